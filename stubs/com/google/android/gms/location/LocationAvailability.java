// Stand-in for com.google.android.gms.location.LocationAvailability: whether the provider behind the request is on.
package com.google.android.gms.location;

public final class LocationAvailability {
    LocationAvailability() {
    }
}
