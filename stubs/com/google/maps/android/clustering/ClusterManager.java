// Stand-in for com.google.maps.android.clustering.ClusterManager (android-maps-utils 2.x): keeps the items, groups them by distance at the camera's zoom and has the renderer draw the groups.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.collections.MarkerManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {
    /** Items closer than this many dp on screen (at 256 dp per world at zoom 0) share a cluster. */
    private static final int MAX_DISTANCE_AT_ZOOM = 100;

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {
        void onClusterItemInfoWindowClick(T item);
    }

    private final GoogleMap map;
    private final MarkerManager markerManager;
    private final MarkerManager.Collection markers;
    private final MarkerManager.Collection clusterMarkers;
    private final Set<T> items = new LinkedHashSet<>();
    private DefaultClusterRenderer<T> renderer;
    private Float previousZoom;
    private OnClusterClickListener<T> onClusterClickListener;
    private OnClusterItemInfoWindowClickListener<T> onClusterItemInfoWindowClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        markerManager = new MarkerManager(map);
        markers = markerManager.newCollection();
        clusterMarkers = markerManager.newCollection();
        renderer = new DefaultClusterRenderer<>(context, map, this);
        renderer.onAdd();
    }

    public MarkerManager getMarkerManager() {
        return markerManager;
    }

    public MarkerManager.Collection getMarkerCollection() {
        return markers;
    }

    public MarkerManager.Collection getClusterMarkerCollection() {
        return clusterMarkers;
    }

    public void setRenderer(DefaultClusterRenderer<T> newRenderer) {
        renderer.setOnClusterClickListener(null);
        renderer.setOnClusterItemInfoWindowClickListener(null);
        clusterMarkers.clear();
        markers.clear();
        renderer.onRemove();
        renderer = newRenderer;
        renderer.onAdd();
        renderer.setOnClusterClickListener(onClusterClickListener);
        renderer.setOnClusterItemInfoWindowClickListener(onClusterItemInfoWindowClickListener);
        cluster();
    }

    public void setAnimation(boolean animate) {
        renderer.setAnimation(animate);
    }

    public boolean addItem(T item) {
        return items.add(item);
    }

    public void clearItems() {
        items.clear();
    }

    /** Regroups the items at the current zoom and redraws them (here at once, on the calling thread). */
    public void cluster() {
        renderer.onClustersChanged(clusters((int) map.getCameraPosition().zoom));
    }

    @Override
    public void onCameraIdle() {
        float zoom = map.getCameraPosition().zoom;
        if (previousZoom == null || previousZoom != zoom) {
            previousZoom = zoom;
            cluster();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return markerManager.onMarkerClick(marker);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        markerManager.onInfoWindowClick(marker);
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        onClusterClickListener = listener;
        renderer.setOnClusterClickListener(listener);
    }

    public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener<T> listener) {
        onClusterItemInfoWindowClickListener = listener;
        renderer.setOnClusterItemInfoWindowClickListener(listener);
    }

    /** Each not yet grouped item, in insertion order, takes every free item within the span around it. */
    private Set<Cluster<T>> clusters(int zoom) {
        double half = MAX_DISTANCE_AT_ZOOM / Math.pow(2, zoom) / 256.0 / 2.0;
        Set<Cluster<T>> result = new LinkedHashSet<>();
        Set<T> taken = new HashSet<>();
        for (T candidate : items) {
            if (taken.contains(candidate)) continue;
            double cx = worldX(candidate.getPosition());
            double cy = worldY(candidate.getPosition());
            List<T> members = new ArrayList<>();
            // The library's distance-based algorithm moves an item to a later cluster whose centre
            // is nearer, but here an item stays with the first candidate whose span reached it.
            for (T item : items) {
                if (!taken.contains(item) && Math.abs(worldX(item.getPosition()) - cx) <= half
                        && Math.abs(worldY(item.getPosition()) - cy) <= half) {
                    members.add(item);
                    taken.add(item);
                }
            }
            result.add(new StaticCluster<>(candidate.getPosition(), members));
        }
        return result;
    }

    private static double worldX(LatLng p) {
        return p.longitude / 360.0 + 0.5;
    }

    private static double worldY(LatLng p) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /**
     * The library's StaticCluster is equal to another with the same centre and items; this one
     * keeps identity equality.
     */
    private static final class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        private final LatLng center;
        private final List<T> members;

        StaticCluster(LatLng center, List<T> members) {
            this.center = center;
            this.members = members;
        }

        @Override
        public LatLng getPosition() {
            return center;
        }

        @Override
        public Collection<T> getItems() {
            return members;
        }

        @Override
        public int getSize() {
            return members.size();
        }
    }
}
