/*
 * Wraps one station as a map marker for the clustering library, which reads position, title and
 * snippet through the ClusterItem getters, while station keeps the RouteInfo behind the marker.
 */
package model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * 지도 클러스터의 정류장 마커.
 */
public class StationClusterItem implements ClusterItem {

    public final LatLng position;
    public final String title;
    public final String snippet;
    public final RouteInfo station;

    /**
     * Stores each argument as given; none is checked for null.
     */
    public StationClusterItem(LatLng position, String title, String snippet, RouteInfo station) {
        this.position = position;
        this.title = title;
        this.snippet = snippet;
        this.station = station;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSnippet() {
        return snippet;
    }
}
