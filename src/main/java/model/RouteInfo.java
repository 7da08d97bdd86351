package model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 노선/정류장/도착 정보를 담는 값 객체. Public fields, no getters; Strings are null until set.
 * Some fields carry the decompiler's short names (G, j1, p1 ...); they are fields of their own.
 * The parcel holds the whole object in its serialized form, so every field declared here travels
 * in an Intent without a parcel line per field.
 */
public class RouteInfo implements Parcelable, Cloneable, Serializable {
    private static final long serialVersionUID = 1L;

    // int
    public int id;
    public int sort;
    public int a1;

    // double
    public double latX;
    public double longY;
    public double distanceFromCenter;
    public double p1;
    public double q1;

    // linked objects
    public RouteInfo route;

    // String
    public String region;
    public String routeType;
    public String routeId;
    public String routeIdSub;
    public String routeNumber;
    public String routeNumberSub;
    public String routeClass;
    public String routeDirection;
    public String routeArea;
    public String distance;
    public String drivingCount;
    public String weekInterval;
    public String saturInterval;
    public String holiInterval;
    public String startStationId;
    public String startStation;
    public String lastStationId;
    public String lastStation;
    public String turnStationId;
    public String turnStation;
    public String weekStartTime;
    public String weekLastTime;
    public String saturStartTime;
    public String saturLastTime;
    public String holiStartTime;
    public String holiLastTime;
    public String company;
    public String tel;
    public String fax;
    public String routeTemp;
    public String useYn;
    public String stationId;
    public String stationIdSub;
    public String stationQr;
    public String stationName;
    public String stationArea;
    public String stationType;
    public String stationTemp;
    public String stationOrder;
    public String viewName;
    public String saveType;
    public String saveKey;
    public String scheduleTemp;
    public String alarmTime;
    public String day1;
    public String day2;
    public String day3;
    public String day4;
    public String day5;
    public String day6;
    public String day7;
    public String regDate;
    public String regSelectDate;
    public String regSelectTime;
    public String itemType;
    public String positionType;
    public String arrivalText;

    // String, short names
    public String G, H, I, J, K, L, M, N, O, R, V, X, Y;
    public String a0, b0, k0, p0, q0, r0, s0, v0, w0, x0, y0, z0;
    public String A0, B0, C0, D0, E0, F0, G0, H0, I0, J0, K0, L0, M0, R0, S0, V0, W0;
    public String e1, f1, g1, j1, k1, l1, m1, n1, o1, v1, w1;

    public RouteInfo() {
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<RouteInfo> CREATOR = new Parcelable.Creator<RouteInfo>() {
        @Override
        public RouteInfo createFromParcel(Parcel in) {
            return (RouteInfo) in.readSerializable();
        }

        @Override
        public RouteInfo[] newArray(int size) {
            return new RouteInfo[size];
        }
    };
}
