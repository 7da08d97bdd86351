/*
 * Holds one record as public fields that callers fill and read directly, with links to other
 * RouteInfo objects and a list of them. Each name is its own field, so a writer and its reader
 * must use the same name. clone gives a shallow copy that shares the linked objects. A Parcel
 * round trip through Java serialization gives a deep copy of everything reachable from the object.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 노선/정류장/도착 정보를 담는 값 객체. Public fields, no getters; Strings are null until set.
 * Some fields carry the decompiler's short names (k0, F0, g1 ...); they are fields of their own.
 * The parcel holds the whole object in its serialized form, so every field declared here travels
 * in an Intent without a parcel line per field.
 */
public class RouteInfo implements Parcelable, Cloneable, Serializable {
    /**
     * A fixed id keeps readSerializable from failing when fields are added or removed, and a field
     * missing from the stream reads back as 0, 0.0 or null.
     */
    private static final long serialVersionUID = 1L;

    // int
    public int id;
    public int sort;
    public int busCount;

    // double
    public double latX;
    public double longY;
    public double distanceFromCenter;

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
    public String positionType;
    public String arrivalText;
    // the same values under the names their readers use (line stops, arrival rows)
    public String areaCode, stopName, stationCode, returnStationId, upDown, direction;
    /**
     * Each name in these lists is a separate field and nothing copies one into another, so a value
     * set as time1 reads null under arrivalTime1.
     */
    public String hasRealtime, realtime, driving, vehicleNumber, vehicleNo, positionCode;
    public String sectDistance, totalDistance;
    public String busType, type, typeCode, routeName, routeSubNumber;
    public String drivingTime, destinationName, timeFrom, firstTime, timeTo, lastTime;
    public String state1, status1, arriveStatus1, state2, status2, arriveStatus2;
    public String message1, notice1, message2, notice2;
    public String stationName1, currentStationName1, stopName1, stationName2, currentStationName2, stopName2;
    public String time1, arrivalTime1, remainTime1, time2, arrivalTime2, remainTime2;
    public String place1, remainStops1, position1, stationsBefore1, place2, remainStops2, position2, stationsBefore2;
    public String vehicleNumber1, vehicleNumber2, congestion1;

    // fields the screens, adapters, widgets and services read and write under their own names
    public int stationSequence;
    /**
     * Unset doubles read 0.0, which can't be told apart from a real zero coordinate or distance.
     */
    public double alightLatitude, alightLongitude, currentLatitude, currentLongitude,
            currentSpeed, movedDistance, remainDistance, startLatitude, startLongitude,
            startToTargetDistance;
    /**
     * These links are serialized with this object, so parceling it also copies every linked
     * record, and a reference cycle is written once and restored as the same cycle.
     */
    public RouteInfo childInfo, nextInfo, parentInfo, parentVo, realVo, routeVo,
            selectedInfo, source, station, stationVo, target, widgetInfo;
    /**
     * Serialized together with its RouteInfo elements, and a null list stays null.
     */
    public ArrayList<RouteInfo> locations;
    public String arrivalCount, arrivalTime, boardingFirst, boardingSecond, bookmarkMessage,
            bookmarkState, branch, branchCode, busCategory1, busCategory2, busNo, category,
            categoryCode, cityCode, colorHex, companyId, congestion, congestion2,
            congestionFirst, congestionLevels, congestionSecond, contentColor,
            currentStationId, directionCode, doorState, downTransferCodes,
            downTransferNames, endId, endStation, endStationName, extra, extraFirst,
            extraFirstSub, extraInfo1, extraInfo2, extraName1, extraName2, extraSecond,
            extraSecondSub, flag1, flag2, floorType1, floorType2, headerText, hour, isLast1,
            isLast2, isLastRoute, lastBus1, lastBus2, lastFlag1, lastFlag2, lastRoute,
            lastRouteFirst, lastRouteSecond, lineColor, lineId, lowFloor1, lowFloor2,
            lowFloorFirst, lowFloorSecond, memo, message, name, nextStation,
            nextStationName, operationType, position, previousStationName, primaryName,
            regionCode, regionName, remainSeat1, remainSeat2, remainSeatCnt1,
            remainSeatCnt2, remainSeats, routeCategories, routeCategory, routeCode,
            routeColor, routeDestName, routeDetail, routeDownName, routeIds, routeNo,
            routeSpeed, routeSpeedText, routeTimeEnd, routeTimeStart, routeTypeName,
            routeUpName, seat1, seat2, seatCount, secondaryName, startId, startStationName,
            startTime, stationAlias, stationDetail, stationInfo, stationNameSub, stationNo,
            status, stopCode, stopId, stopType, subId, subInfo, subName,
            tempText, time, titleColor, upDownName, upTransferCodes, upTransferNames,
            vehicleType, widgetUse;

    // String, short names
    public String k0, p0, E0, F0, G0, H0, I0, K0, L0, M0, V0;
    public String g1, w1;

    /**
     * Every field starts at its default, and callers set the public fields afterwards.
     */
    public RouteInfo() {
    }

    @Override
    public Object clone() {
        // Object.clone copies each field's value, so String, RouteInfo and list fields are shared
        // with the source, not duplicated.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable because the class implements Cloneable, and the AssertionError marks
            // that.
            throw new AssertionError(e);
        }
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are carried in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the class name and the full serialized graph, so a new field needs no change
        // here.
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<RouteInfo> CREATOR = new Parcelable.Creator<RouteInfo>() {
        @Override
        public RouteInfo createFromParcel(Parcel in) {
            // Returns a fresh graph, never the sender's instance, and the cast matches what
            // writeToParcel writes.
            return (RouteInfo) in.readSerializable();
        }

        @Override
        public RouteInfo[] newArray(int size) {
            // The array slots start null for the framework to fill.
            return new RouteInfo[size];
        }
    };
}
