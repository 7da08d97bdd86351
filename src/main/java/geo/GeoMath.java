package geo;

import android.graphics.PointF;

/**
 * Great-circle helpers. A PointF holds latitude in x and longitude in y, in degrees; distances
 * are metres.
 */
public class GeoMath {
    public static final double EARTH_RADIUS = 6371000.0;

    /**
     * The point reached from center after distance metres on the given bearing (0 = north).
     */
    public static PointF destinationPoint(PointF center, double distance, int bearing) {
        double lat1 = deg2rad(center.x);
        double lon1 = deg2rad(center.y);
        double brng = deg2rad(bearing);
        double d = distance / EARTH_RADIUS;

        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(d) + Math.cos(lat1) * Math.sin(d) * Math.cos(brng));
        double lon2 = lon1 + Math.atan2(Math.sin(brng) * Math.sin(d) * Math.cos(lat1),
                Math.cos(d) - Math.sin(lat1) * Math.sin(lat2));

        return new PointF((float) rad2deg(lat2), (float) rad2deg(lon2));
    }

    /**
     * True when point lies within radius metres of center.
     */
    public static boolean isWithinRadius(PointF center, PointF point, double radius) {
        double dLat = deg2rad(point.x - center.x);
        double dLon = deg2rad(point.y - center.y);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(deg2rad(center.x)) * Math.cos(deg2rad(point.x)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double distance = 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return distance <= radius;
    }

    public static double deg2rad(double deg) {
        return deg * Math.PI / 180.0;
    }

    public static double rad2deg(double rad) {
        return rad * 180.0 / Math.PI;
    }
}
