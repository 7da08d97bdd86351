// Stand-in for com.google.maps.android.clustering.view.DefaultClusterRenderer (android-maps-utils 2.x): draws each group as one cluster marker or as its items' markers, at once and without animation.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DefaultClusterRenderer<T extends ClusterItem> {
    private final ClusterManager<T> clusterManager;
    private final Map<Marker, T> markerToItem = new HashMap<>();
    private final Map<Marker, Cluster<T>> markerToCluster = new HashMap<>();
    private static final int MIN_CLUSTER_SIZE = 4;
    private ClusterManager.OnClusterClickListener<T> clickListener;
    private ClusterManager.OnClusterItemInfoWindowClickListener<T> itemInfoWindowClickListener;

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.clusterManager = clusterManager;
    }

    public void onAdd() {
        // The library also handles item marker clicks and cluster info-window clicks here; this
        // stub handles only item info-window clicks and cluster marker clicks.
        clusterManager.getMarkerCollection().setOnInfoWindowClickListener(marker -> {
            if (itemInfoWindowClickListener != null) {
                itemInfoWindowClickListener.onClusterItemInfoWindowClick(markerToItem.get(marker));
            }
        });
        clusterManager.getClusterMarkerCollection().setOnMarkerClickListener(
                marker -> clickListener != null && clickListener.onClusterClick(markerToCluster.get(marker)));
    }

    public void onRemove() {
        clusterManager.getMarkerCollection().setOnInfoWindowClickListener(null);
        clusterManager.getClusterMarkerCollection().setOnMarkerClickListener(null);
    }

    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        clusterManager.getMarkerCollection().clear();
        clusterManager.getClusterMarkerCollection().clear();
        markerToItem.clear();
        markerToCluster.clear();
        for (Cluster<T> cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                // The library gives a cluster marker a count icon and calls
                // onBeforeClusterRendered and onClusterRendered; here it is a plain default marker
                // and no hook is called.
                Marker marker = clusterManager.getClusterMarkerCollection()
                        .addMarker(new MarkerOptions().position(cluster.getPosition()));
                markerToCluster.put(marker, cluster);
            } else {
                for (T item : cluster.getItems()) {
                    MarkerOptions options = new MarkerOptions().position(item.getPosition());
                    onBeforeClusterItemRendered(item, options);
                    Marker marker = clusterManager.getMarkerCollection().addMarker(options);
                    markerToItem.put(marker, item);
                    onClusterItemRendered(item, marker);
                }
            }
        }
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
        if (item.getTitle() != null && item.getSnippet() != null) {
            markerOptions.title(item.getTitle());
            markerOptions.snippet(item.getSnippet());
        } else if (item.getTitle() != null) {
            markerOptions.title(item.getTitle());
        } else if (item.getSnippet() != null) {
            markerOptions.title(item.getSnippet());
        }
    }

    protected void onClusterItemRendered(T clusterItem, Marker marker) {
    }

    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() >= MIN_CLUSTER_SIZE;
    }

    /**
     * Ignored in this stub; the library animates markers between clusterings when this is on.
     */
    public void setAnimation(boolean animate) {
    }

    public void setOnClusterClickListener(ClusterManager.OnClusterClickListener<T> listener) {
        clickListener = listener;
    }

    public void setOnClusterItemInfoWindowClickListener(ClusterManager.OnClusterItemInfoWindowClickListener<T> listener) {
        itemInfoWindowClickListener = listener;
    }
}
