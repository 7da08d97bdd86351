// Stand-in for com.google.android.gms.maps.model.Circle: a circle kept on the stand-in GoogleMap, which draws nothing.
package com.google.android.gms.maps.model;

public final class Circle {
}
