// Stand-in for com.google.android.gms.maps.CameraUpdate: a camera move, worked out against the map's size when applied.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;
    private final int width;
    private final int height;
    private final int padding;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds, int width, int height, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    CameraPosition apply(CameraPosition current, int mapWidth, int mapHeight, float density) {
        if (bounds == null) {
            float z = zoom != null ? zoom : current.zoom;
            return new CameraPosition(target != null ? target : current.target,
                    Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z)), current.tilt, current.bearing);
        }
        int w = width > 0 ? width : mapWidth;
        int h = height > 0 ? height : mapHeight;
        if (w == 0 || h == 0) {
            throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0. "
                    + "Most likely, layout has not yet occured for the map view.");
        }
        if (w - 2 * padding <= 0 || h - 2 * padding <= 0) {
            throw new IllegalStateException("View size is too small after padding is applied.");
        }
        // Web Mercator: the world is 256 dp wide at zoom 0 and doubles with each zoom level.
        double dx = ((bounds.northeast.longitude - bounds.southwest.longitude) + 360.0) % 360.0 / 360.0;
        double dy = Math.abs(mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude));
        double world = 256.0 * density;
        double zx = dx == 0 ? MAX_ZOOM : Math.log((w - 2 * padding) / (world * dx)) / Math.log(2);
        double zy = dy == 0 ? MAX_ZOOM : Math.log((h - 2 * padding) / (world * dy)) / Math.log(2);
        float z = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.min(zx, zy)));
        // Keeps the current tilt and bearing, unlike the Maps SDK, whose newLatLngBounds update
        // sets both to 0.
        return new CameraPosition(bounds.getCenter(), z, current.tilt, current.bearing);
    }

    /** Latitude as a fraction of the world's height, 0 at the equator. */
    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
