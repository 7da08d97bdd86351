// Stand-in for com.google.android.gms.maps.model.Marker: a marker kept on the stand-in GoogleMap.
package com.google.android.gms.maps.model;

public final class Marker {
    /** The map holding the marker (the stand-in GoogleMap). */
    public interface Host {
        void showInfoWindow(Marker marker);

        boolean isInfoWindowShown(Marker marker);

        void remove(Marker marker);
    }

    private final Host host;
    private final LatLng position;
    private final String title;
    private Object tag;

    /**
     * Only position and title are kept; snippet, icon and anchor from the options are dropped,
     * unlike the Maps SDK marker.
     */
    public Marker(Host host, MarkerOptions options) {
        this.host = host;
        position = options.position;
        title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return host.isInfoWindowShown(this);
    }

    public void remove() {
        host.remove(this);
    }
}
