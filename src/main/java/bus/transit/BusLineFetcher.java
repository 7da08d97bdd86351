/*
 * Fetches bus-line and arrival data from the server at AppState.busServerBase, parses the HTML or
 * XML reply into RouteInfo records, and fills in station or route details from the local
 * TransitDbHelper database. The three line-stop methods share the same first step. They POST the
 * line id, retry once after 500 ms, and parse every bus_line element into stops. A direction pass
 * then marks stops up or down around the first turn stop. After that, fetchLineStops drops stops
 * without coordinates, fetchLineStopsWithDistance also adds section and cumulative distances to a
 * reference stop, and fetchLineStopsSimple keeps every stop. fetchArrivals reads arrival entries
 * from an XML reply, enriches them from the database and sorts them, while fetchArrivalsChecked
 * wraps it with fixed timeouts and an ApiException.
 */
package bus.transit;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import api.ApiException;
import app.transit.TransitDbHelper;
import app.util.AppUtils;
import common.AppState;
import dom.HtmlElement;
import geo.GeoMath;
import html.HtmlParser;
import model.RouteInfo;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Every method is static and keeps no state between calls. Each fetch calls the inherited request
 * method with EUC-KR as the response charset.
 */
public class BusLineFetcher extends HttpUtil {
    public static final int SUCCESS = 0;

    /**
     * 밀양 BIS 노선 정류장 목록 (좌표가 없는 정류장은 제외)
     */
    public static ArrayList fetchLineStops(Context context, int connectTimeout, int readTimeout,
                                           String lineId, String lineNumber) throws Exception {
        // The form body carries only the line id. lineNumber is used later only to fill routeType
        // on each stop.
        String postData = "lineID=" + lineId;
        // Stops go into this raw list of RouteInfo in parse order, and every later pass updates
        // the same objects in place.
        ArrayList routeInfos = new ArrayList();
        String content = null;
        ArrayList bus_lines = null;

        // If request or parsing fails on attempt i=1, isTryAgain is set, the loop waits 500 ms and
        // tries again. A failure on attempt i=2 is rethrown, so at most two requests are made. A
        // success breaks out with bus_lines set.
        for (int i = 1; ; i++) {
            try {
                boolean isTryAgain = false;
                try {
                    content = request(connectTimeout, readTimeout, AppState.busServerBase + "/bus_map/04.asp", postData, null, null, "EUC-KR");
                    // Every element named bus_line in the page becomes one block of stops, and the
                    // blocks are read in alternating directions below.
                    bus_lines = HtmlParser.parse(content).findAll("bus_line");
                } catch (Exception e) {
                    if (i >= 2) {
                        throw e;
                    } else {
                        isTryAgain = true;
                    }
                }

                if (!isTryAgain) break;
                SystemClock.sleep(500);
            } catch (Exception e) {
                throw e;
            }
        }

        // Even-index blocks (0, 2, ...) read their dl rows top to bottom, and odd-index blocks
        // read them bottom to top. All stops go into one list in that order, so two blocks with
        // rows A,B and C,D give the list A,B,D,C.
        for (int j = 0; j < bus_lines.size(); j++) {
            HtmlElement bus_line = (HtmlElement) bus_lines.get(j);
            String stopId, stopName, remark;
            switch (j % 2) {
                case 0:
                    for (int k = 0; k < bus_line.select("dl").size(); k++) {
                        HtmlElement dl = bus_line.select("dl").get(k);
                        // A dl row with no span carries neither a stop nor an end marker, so it
                        // adds nothing to the list.
                        if (dl.select("span").isEmpty()) {
                            continue;
                        }
                        // Failures stay within one row. The catch prints the trace and the loop
                        // moves to the next dl, so one bad row never aborts the whole fetch.
                        try {
                            String text = "";
                            String spanId = "";
                            // With two spans the first is a remark and the second is the stop; a
                            // non-empty remark is put in vehicleNumber of this stop below.
                            if (dl.select("span").size() > 1) {
                                text = dl.select("span").item(1).text();
                                spanId = dl.select("span").item(1).attr("id");
                                remark = dl.select("span").item(0).text();
                            } else {
                                text = dl.select("span").item(0).text();
                                spanId = dl.select("span").item(0).attr("id");
                                // A lone span with no id but with a class is an end marker, not a
                                // stop. Its text goes on the stop added just before, which gets
                                // hasRealtime "true", positionCode "0" and busCount 1. If no stop
                                // has been added yet, the marker is dropped.
                                if (TextUtils.isEmpty(spanId) && !TextUtils.isEmpty(dl.select("span").item(0).attr("class"))) {
                                    //노선 종료 구간은 포함하지 않음.
                                    String endMark = dl.select("span").item(0).text();
                                    if (routeInfos.size() > 0) {
                                        ((RouteInfo) (routeInfos.get(routeInfos.size() - 1))).hasRealtime = ((RouteInfo) (routeInfos.get(routeInfos.size() - 1))).realtime = ((RouteInfo) (routeInfos.get(routeInfos.size() - 1))).driving = "true";
                                        ((RouteInfo) (routeInfos.get(routeInfos.size() - 1))).vehicleNumber = ((RouteInfo) (routeInfos.get(routeInfos.size() - 1))).vehicleNo = endMark;
                                        ((RouteInfo) (routeInfos.get(routeInfos.size() - 1))).positionCode = "0";
                                        ((RouteInfo) (routeInfos.get(routeInfos.size() - 1))).busCount = 1;
                                    }
                                    continue;
                                }
                                // A lone span that has an id is a plain stop, and it carries no
                                // remark.
                                remark = "";
                            }
                            // The span id attribute goes to stationId, which is the key for the
                            // station lookup later. The visible text goes to stationName.
                            stopId = spanId;
                            stopName = text;
                            RouteInfo routeInfo = new RouteInfo();
                            // Every stop is tagged with city code 034. The lookup fields start as
                            // empty strings until the station pass below fills stationQr and
                            // stationArea.
                            routeInfo.region = routeInfo.areaCode = "034";        //city_code
                            routeInfo.stationId = routeInfo.stopName = stopId;
                            routeInfo.stationName = stopName;
                            routeInfo.stationQr = "";
                            routeInfo.p0 = "";
                            routeInfo.w1 = "";
                            routeInfo.stationArea = "";

                            // A remark from a two-span row marks this stop as having a vehicle.
                            // The realtime flags become "true" and busCount becomes 1.
                            // positionCode is left empty here, while an end marker writes "0".
                            if (!TextUtils.isEmpty(remark)) {
                                routeInfo.hasRealtime = routeInfo.realtime = routeInfo.driving = "true";
                                routeInfo.vehicleNumber = routeInfo.vehicleNo = remark;
                                routeInfo.positionCode = "";
                                routeInfo.busCount = 1;
                            }

                            // A dt with class st_20 copies the stop key into turnStationId. The
                            // first stop with one is where the direction flips below. A dl without
                            // a dt throws here, and that stop is only logged and skipped.
                            if ("st_20".equals(dl.select("dt").item(0).attr("class"))) {
                                // turnStationId and returnStationId always get the same value, but
                                // only turnStationId is read by the direction pass.
                                routeInfo.turnStationId = routeInfo.returnStationId = stopId;
                            } else {
                                routeInfo.turnStationId = routeInfo.returnStationId = "";
                            }
                            routeInfos.add(routeInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Odd blocks mirror case 0 step for step, but k runs from the last dl down to 0.
                // An end marker therefore attaches to the stop read just before it in that
                // reversed order, which is the row below it on the page.
                case 1:
                    for (int k = bus_line.select("dl").size() - 1; k >= 0; k--) {
                        HtmlElement dl = bus_line.select("dl").get(k);
                        if (dl.select("span").isEmpty()) {
                            continue;
                        }
                        try {
                            String text = "";
                            String spanId = "";
                            if (dl.select("span").size() > 1) {
                                text = dl.select("span").item(1).text();
                                spanId = dl.select("span").item(1).attr("id");
                                remark = dl.select("span").item(0).text();
                            } else {
                                text = dl.select("span").item(0).text();
                                spanId = dl.select("span").item(0).attr("id");
                                if (TextUtils.isEmpty(spanId) && !TextUtils.isEmpty(dl.select("span").item(0).attr("class"))) {
                                    //노선 종료 구간은 포함하지 않음.
                                    String endMark = dl.select("span").item(0).text();
                                    if (routeInfos.size() > 0) {
                                        ((RouteInfo) (routeInfos.get(routeInfos.size() - 1))).hasRealtime = ((RouteInfo) (routeInfos.get(routeInfos.size() - 1))).realtime = ((RouteInfo) (routeInfos.get(routeInfos.size() - 1))).driving = "true";
                                        ((RouteInfo) (routeInfos.get(routeInfos.size() - 1))).vehicleNumber = ((RouteInfo) (routeInfos.get(routeInfos.size() - 1))).vehicleNo = endMark;
                                        ((RouteInfo) (routeInfos.get(routeInfos.size() - 1))).positionCode = "0";
                                        ((RouteInfo) (routeInfos.get(routeInfos.size() - 1))).busCount = 1;
                                    }
                                    continue;
                                }
                                remark = "";
                            }
                            stopId = spanId;
                            stopName = text;
                            RouteInfo routeInfo = new RouteInfo();
                            routeInfo.region = routeInfo.areaCode = "034";        //city_code
                            routeInfo.stationId = routeInfo.stopName = stopId;
                            routeInfo.stationName = stopName;
                            routeInfo.stationQr = "";
                            routeInfo.p0 = "";
                            routeInfo.w1 = "";
                            routeInfo.stationArea = "";

                            if (!TextUtils.isEmpty(remark)) {
                                routeInfo.hasRealtime = routeInfo.realtime = routeInfo.driving = "true";
                                routeInfo.vehicleNumber = routeInfo.vehicleNo = remark;
                                routeInfo.positionCode = "";
                                routeInfo.busCount = 1;
                            }

                            if ("st_20".equals(dl.select("dt").item(0).attr("class"))) {
                                routeInfo.turnStationId = routeInfo.returnStationId = stopId;
                            } else {
                                routeInfo.turnStationId = routeInfo.returnStationId = "";
                            }
                            routeInfos.add(routeInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
        int j = 1;
        String updown = "up";
        // Stops before the first one with a non-empty turnStationId are marked "up", and that stop
        // and every later one "down". j is a one-shot flag, so later turn stops change nothing.
        for (Iterator iterator = routeInfos.iterator(); iterator.hasNext(); ) {
            RouteInfo routeInfo = (RouteInfo) iterator.next();
            routeInfo.region = routeInfo.areaCode = "034";
            routeInfo.routeType = lineNumber;
            // For turn ids "", "", X, "", Y the directions come out as up, up, down, down, down.
            if (!TextUtils.isEmpty(routeInfo.turnStationId) && j != 0) {
                updown = "down";
                j = 0;
            }
            // upDown and direction always hold the same value, either up or down.
            routeInfo.upDown = routeInfo.direction = updown;
        }

        // Walks backwards so remove(k) never shifts an index not yet visited. A stop whose
        // looked-up latX or longY is 0 is dropped, so the result only holds stops with both
        // coordinates. The direction pass already ran, so upDown of the remaining stops stays.
        for (int k = routeInfos.size() - 1; k >= 0; k--) {
            RouteInfo routeInfo = (RouteInfo) routeInfos.get(k);
            String stnId = routeInfo.stationId;
            // findStation looks up the stop key under city code 034 with first argument 1. Its
            // stationIdSub fills both stationIdSub and stationCode.
            RouteInfo stnInfo = TransitDbHelper.getInstance(context).findStation(1, "034", stnId, "");
            routeInfo.stationQr = stnInfo.stationQr;
            routeInfo.stationIdSub = routeInfo.stationCode = stnInfo.stationIdSub;
            routeInfo.stationArea = stnInfo.stationArea;
            routeInfo.stationType = stnInfo.stationType;
            routeInfo.stationTemp = stnInfo.stationTemp;
            // A coordinate of exactly 0 on either axis counts as missing. For example, latX 35.5
            // with longY 0 removes the stop.
            if (stnInfo.latX != 0 && stnInfo.longY != 0) {
                routeInfo.latX = stnInfo.latX;
                routeInfo.longY = stnInfo.longY;
            } else {
                routeInfos.remove(k);
            }
        }
        // The list is empty when no bus_line yields a stop or no stop has both coordinates.
        return routeInfos;
    }


    /**
     * 밀양 BIS 노선 정류장 목록과 기준 정류장으로부터의 누적 거리
     */
    public static ArrayList fetchLineStopsWithDistance(Context context, int connectTimeout, int readTimeout,
                                                       String lineId, String lineNumber, String stnId) throws Exception {
        // stnId names the reference stop for the two distance passes at the end. Up to the
        // coordinate pass, this method matches fetchLineStops step for step.
        String postData = "lineID=" + lineId;
        ArrayList routeInfos = new ArrayList();
        String content = null;
        ArrayList bus_lines = null;

        // This is the same two-attempt loop as in fetchLineStops: one retry after 500 ms, after
        // which the second failure propagates to the caller.
        for (int i = 1; ; i++) {
            try {
                boolean isTryAgain = false;
                try {
                    content = request(connectTimeout, readTimeout, AppState.busServerBase + "/bus_map/04.asp", postData, null, null, "EUC-KR");
                    bus_lines = HtmlParser.parse(content).findAll("bus_line");
                } catch (Exception e) {
                    if (i >= 2) {
                        throw e;
                    } else {
                        isTryAgain = true;
                    }
                }

                if (!isTryAgain) break;
                SystemClock.sleep(500);
            } catch (Exception e) {
                throw e;
            }
        }

        // Blocks are read in alternating directions exactly as in fetchLineStops. The stop order,
        // and so the neighbours used for every distance below, follows that combined list.
        for (int j = 0; j < bus_lines.size(); j++) {
            HtmlElement bus_line = (HtmlElement) bus_lines.get(j);
            String stopId, stopName, remark;
            switch (j % 2) {
                case 0:
                    for (int k = 0; k < bus_line.select("dl").size(); k++) {
                        HtmlElement dl = bus_line.select("dl").get(k);
                        if (dl.select("span").isEmpty()) {
                            continue;
                        }
                        try {
                            String text = "";
                            String spanId = "";
                            if (dl.select("span").size() > 1) {
                                text = dl.select("span").item(1).text();
                                spanId = dl.select("span").item(1).attr("id");
                                remark = dl.select("span").item(0).text();
                            } else {
                                text = dl.select("span").item(0).text();
                                spanId = dl.select("span").item(0).attr("id");
                                if (TextUtils.isEmpty(spanId) && !TextUtils.isEmpty(dl.select("span").item(0).attr("class"))) {
                                    //노선 종료 구간은 포함하지 않음.
                                    String endMark = dl.select("span").item(0).text();
                                    if (routeInfos.size() > 0) {
                                        ((RouteInfo) (routeInfos.get(routeInfos.size() - 1))).hasRealtime = ((RouteInfo) (routeInfos.get(routeInfos.size() - 1))).realtime = ((RouteInfo) (routeInfos.get(routeInfos.size() - 1))).driving = "true";
                                        ((RouteInfo) (routeInfos.get(routeInfos.size() - 1))).vehicleNumber = ((RouteInfo) (routeInfos.get(routeInfos.size() - 1))).vehicleNo = endMark;
                                        ((RouteInfo) (routeInfos.get(routeInfos.size() - 1))).positionCode = "0";
                                        ((RouteInfo) (routeInfos.get(routeInfos.size() - 1))).busCount = 1;
                                    }
                                    continue;
                                }
                                remark = "";
                            }
                            stopId = spanId;
                            stopName = text;
                            RouteInfo routeInfo = new RouteInfo();
                            routeInfo.region = routeInfo.areaCode = "034";        //city_code
                            routeInfo.stationId = routeInfo.stopName = stopId;
                            routeInfo.stationName = stopName;
                            routeInfo.stationQr = "";
                            routeInfo.p0 = "";
                            routeInfo.w1 = "";
                            routeInfo.stationArea = "";

                            if (!TextUtils.isEmpty(remark)) {
                                routeInfo.hasRealtime = routeInfo.realtime = routeInfo.driving = "true";
                                routeInfo.vehicleNumber = routeInfo.vehicleNo = remark;
                                routeInfo.positionCode = "";
                                routeInfo.busCount = 1;
                            }

                            if ("st_20".equals(dl.select("dt").item(0).attr("class"))) {
                                routeInfo.turnStationId = routeInfo.returnStationId = stopId;
                            } else {
                                routeInfo.turnStationId = routeInfo.returnStationId = "";
                            }
                            routeInfos.add(routeInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 1:
                    for (int k = bus_line.select("dl").size() - 1; k >= 0; k--) {
                        HtmlElement dl = bus_line.select("dl").get(k);
                        if (dl.select("span").isEmpty()) {
                            continue;
                        }
                        try {
                            String text = "";
                            String spanId = "";
                            if (dl.select("span").size() > 1) {
                                text = dl.select("span").item(1).text();
                                spanId = dl.select("span").item(1).attr("id");
                                remark = dl.select("span").item(0).text();
                            } else {
                                text = dl.select("span").item(0).text();
                                spanId = dl.select("span").item(0).attr("id");
                                if (TextUtils.isEmpty(spanId) && !TextUtils.isEmpty(dl.select("span").item(0).attr("class"))) {
                                    //노선 종료 구간은 포함하지 않음.
                                    String endMark = dl.select("span").item(0).text();
                                    if (routeInfos.size() > 0) {
                                        ((RouteInfo) (routeInfos.get(routeInfos.size() - 1))).hasRealtime = ((RouteInfo) (routeInfos.get(routeInfos.size() - 1))).realtime = ((RouteInfo) (routeInfos.get(routeInfos.size() - 1))).driving = "true";
                                        ((RouteInfo) (routeInfos.get(routeInfos.size() - 1))).vehicleNumber = ((RouteInfo) (routeInfos.get(routeInfos.size() - 1))).vehicleNo = endMark;
                                        ((RouteInfo) (routeInfos.get(routeInfos.size() - 1))).positionCode = "0";
                                        ((RouteInfo) (routeInfos.get(routeInfos.size() - 1))).busCount = 1;
                                    }
                                    continue;
                                }
                                remark = "";
                            }
                            stopId = spanId;
                            stopName = text;
                            RouteInfo routeInfo = new RouteInfo();
                            routeInfo.region = routeInfo.areaCode = "034";        //city_code
                            routeInfo.stationId = routeInfo.stopName = stopId;
                            routeInfo.stationName = stopName;
                            routeInfo.stationQr = "";
                            routeInfo.p0 = "";
                            routeInfo.w1 = "";
                            routeInfo.stationArea = "";

                            if (!TextUtils.isEmpty(remark)) {
                                routeInfo.hasRealtime = routeInfo.realtime = routeInfo.driving = "true";
                                routeInfo.vehicleNumber = routeInfo.vehicleNo = remark;
                                routeInfo.positionCode = "";
                                routeInfo.busCount = 1;
                            }

                            if ("st_20".equals(dl.select("dt").item(0).attr("class"))) {
                                routeInfo.turnStationId = routeInfo.returnStationId = stopId;
                            } else {
                                routeInfo.turnStationId = routeInfo.returnStationId = "";
                            }
                            routeInfos.add(routeInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
        // j is the one-shot flag, and the first non-empty turnStationId switches updown to down
        // for all later stops.
        int j = 1;
        String updown = "up";
        for (Iterator iterator = routeInfos.iterator(); iterator.hasNext(); ) {
            RouteInfo routeInfo = (RouteInfo) iterator.next();
            routeInfo.region = routeInfo.areaCode = "034";
            routeInfo.routeType = lineNumber;
            if (!TextUtils.isEmpty(routeInfo.turnStationId) && j != 0) {
                updown = "down";
                j = 0;
            }
            routeInfo.upDown = routeInfo.direction = updown;
        }
        // Stops without both coordinates are removed before any distance is computed. Every pair
        // measured below therefore has real coordinates, and neighbours are the stops left after
        // removal.
        for (int k = routeInfos.size() - 1; k >= 0; k--) {
            RouteInfo routeInfo = (RouteInfo) routeInfos.get(k);
            String stnId2 = routeInfo.stationId;
            RouteInfo stnInfo = TransitDbHelper.getInstance(context).findStation(1, "034", stnId2, "");
            routeInfo.stationQr = stnInfo.stationQr;
            routeInfo.stationIdSub = routeInfo.stationCode = stnInfo.stationIdSub;
            routeInfo.stationArea = stnInfo.stationArea;
            routeInfo.stationType = stnInfo.stationType;
            routeInfo.stationTemp = stnInfo.stationTemp;
            if (stnInfo.latX != 0 && stnInfo.longY != 0) {
                routeInfo.latX = stnInfo.latX;
                routeInfo.longY = stnInfo.longY;
            } else {
                routeInfos.remove(k);
            }
        }
        // 이전 정류장과의 거리(m)
        for (int k = 1; k < routeInfos.size(); k++) {
            try {
                // sectDistance of stop k is the straight-line distance from stop k-1 to stop k.
                // The first stop gets none, and with fewer than two stops the loop does not run.
                double lat1 = ((RouteInfo) routeInfos.get(k - 1)).latX;
                double lon1 = ((RouteInfo) routeInfos.get(k - 1)).longY;
                double lat2 = ((RouteInfo) routeInfos.get(k)).latX;
                double lon2 = ((RouteInfo) routeInfos.get(k)).longY;
                double theta = lon1 - lon2;
                double dist = 0.0;
                try {
                    // This is the spherical law of cosines: the cosine of the central angle
                    // between the two points, built from both latitudes and the longitude
                    // difference theta.
                    dist = Math.sin(GeoMath.deg2rad(lat1)) * Math.sin(GeoMath.deg2rad(lat2)) + Math.cos(GeoMath.deg2rad(lat1)) * Math.cos(GeoMath.deg2rad(lat2)) * Math.cos(GeoMath.deg2rad(theta));
                    // For two identical points, rounding can push the cosine slightly above 1,
                    // where acos would return NaN. The clamp holds it at 1, so the distance
                    // becomes 0.
                    dist = Math.acos(Math.min(1.0, dist));
                    // The angle is converted from radians to degrees, then to 60 nautical miles
                    // per degree of arc and 1.1515 statute miles per nautical mile. An arc of 0.01
                    // degree gives 0.6 nm, which is 0.6909 miles, or about 1111.9 m with the
                    // factor below.
                    dist = dist * 180.0 / Math.PI;
                    dist = dist * 60 * 1.1515;
                    // The two literals differ, so the comparison is false and the miles are
                    // multiplied by 1609.344. sectDistance is therefore in metres.
                    dist = "meter" == "kilometer" ? dist * 1.609344 : dist * 1609.344;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((RouteInfo) routeInfos.get(k)).sectDistance = dist + "";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // distance accumulates within each pass and is reset between the two passes. isUp records
        // that the reference stop has been passed in the current direction of travel.
        double distance = 0.0;
        boolean isUp = false;
        // Backward pass. Once the reference stop stnId is reached, each earlier stop adds the
        // sectDistance of the stop after it, so totalDistance is the distance in whole metres along
        // the route to the reference stop. k+1 is always in range because the flag can only be set
        // at a higher index.
        for (int k = routeInfos.size() - 1; k >= 0; k--) {
            try {
                RouteInfo routeInfo = (RouteInfo) routeInfos.get(k);
                if (stnId.equals(routeInfo.stationId)) {
                    isUp = true;
                } else {
                    if (isUp) {
                        // For stops A, B, C with C as the reference, sectDistance B=300.4 and
                        // C=200.7: at B the distance is 200.7, stored as "200", and at A it is
                        // 501.1, stored as "501". The int cast truncates rather than rounds.
                        distance += Double.parseDouble(((RouteInfo) routeInfos.get(k + 1)).sectDistance);
                        routeInfo.totalDistance = (int) (distance) + "";
                        routeInfo.g1 = "";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        isUp = false;
        distance = 0.0;
        // Forward pass. Stops after the first match of stnId add their own sectDistance. If stnId
        // occurs more than once, this pass overwrites totalDistance for the stops between the
        // occurrences. The reference stop gets none, and no stop gets one if stnId is not listed.
        for (int k = 0; k < routeInfos.size(); k++) {
            try {
                RouteInfo routeInfo = (RouteInfo) routeInfos.get(k);
                if (stnId.equals(routeInfo.stationId)) {
                    isUp = true;
                } else {
                    if (isUp) {
                        // Here each stop adds its own sectDistance, because that value measures
                        // the gap back toward the reference. With reference A, sectDistance B=300
                        // and C=200, B gets "300" and C gets "500".
                        distance += Double.parseDouble(routeInfo.sectDistance);
                        routeInfo.totalDistance = (int) (distance) + "";
                        routeInfo.g1 = "";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return routeInfos;
    }


    /**
     * 밀양 BIS 노선 정류장 목록 (좌표 여부와 관계없이 모두 포함)
     */
    public static ArrayList fetchLineStopsSimple(Context context, int connectTimeout, int readTimeout,
                                                 String lineId, String lineNumber) throws Exception {
        // The request and parse are the same as in fetchLineStops, and only the final station pass
        // differs.
        String postData = "lineID=" + lineId;
        ArrayList routeInfos = new ArrayList();
        String content = null;
        ArrayList bus_lines = null;

        for (int i = 1; ; i++) {
            try {
                boolean isTryAgain = false;
                try {
                    content = request(connectTimeout, readTimeout, AppState.busServerBase + "/bus_map/04.asp", postData, null, null, "EUC-KR");
                    bus_lines = HtmlParser.parse(content).findAll("bus_line");
                } catch (Exception e) {
                    if (i >= 2) {
                        throw e;
                    } else {
                        isTryAgain = true;
                    }
                }

                if (!isTryAgain) break;
                // SystemClock.sleep ignores interrupts, so the 500 ms pause always completes
                // before the second attempt.
                SystemClock.sleep(500);
            } catch (Exception e) {
                throw e;
            }
        }

        // Block parity decides the reading order here as well: even blocks are read forward and
        // odd blocks backward.
        for (int j = 0; j < bus_lines.size(); j++) {
            HtmlElement bus_line = (HtmlElement) bus_lines.get(j);
            String stopId, stopName, remark;
            switch (j % 2) {
                case 0:
                    for (int k = 0; k < bus_line.select("dl").size(); k++) {
                        HtmlElement dl = bus_line.select("dl").get(k);
                        if (dl.select("span").isEmpty()) {
                            continue;
                        }
                        try {
                            String text = "";
                            String spanId = "";
                            if (dl.select("span").size() > 1) {
                                text = dl.select("span").item(1).text();
                                spanId = dl.select("span").item(1).attr("id");
                                remark = dl.select("span").item(0).text();
                            } else {
                                text = dl.select("span").item(0).text();
                                spanId = dl.select("span").item(0).attr("id");
                                if (TextUtils.isEmpty(spanId) && !TextUtils.isEmpty(dl.select("span").item(0).attr("class"))) {
                                    String endMark = dl.select("span").item(0).text();
                                    if (routeInfos.size() > 0) {
                                        ((RouteInfo) (routeInfos.get(routeInfos.size() - 1))).hasRealtime = ((RouteInfo) (routeInfos.get(routeInfos.size() - 1))).realtime = ((RouteInfo) (routeInfos.get(routeInfos.size() - 1))).driving = "true";
                                        ((RouteInfo) (routeInfos.get(routeInfos.size() - 1))).vehicleNumber = ((RouteInfo) (routeInfos.get(routeInfos.size() - 1))).vehicleNo = endMark;
                                        ((RouteInfo) (routeInfos.get(routeInfos.size() - 1))).positionCode = "0";
                                        ((RouteInfo) (routeInfos.get(routeInfos.size() - 1))).busCount = 1;
                                    }
                                    continue;
                                }
                                remark = "";
                            }
                            stopId = spanId;
                            stopName = text;
                            RouteInfo routeInfo = new RouteInfo();
                            routeInfo.region = routeInfo.areaCode = "034";        //city_code
                            routeInfo.stationId = routeInfo.stopName = stopId;
                            routeInfo.stationName = stopName;
                            routeInfo.stationQr = "";
                            routeInfo.p0 = "";
                            routeInfo.w1 = "";
                            routeInfo.stationArea = "";

                            if (!TextUtils.isEmpty(remark)) {
                                routeInfo.hasRealtime = routeInfo.realtime = routeInfo.driving = "true";
                                routeInfo.vehicleNumber = routeInfo.vehicleNo = remark;
                                routeInfo.positionCode = "";
                                routeInfo.busCount = 1;
                            }

                            if ("st_20".equals(dl.select("dt").item(0).attr("class"))) {
                                routeInfo.turnStationId = routeInfo.returnStationId = stopId;

                            } else {
                                routeInfo.turnStationId = routeInfo.returnStationId = "";
                            }
                            routeInfos.add(routeInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 1:
                    for (int k = bus_line.select("dl").size() - 1; k >= 0; k--) {
                        HtmlElement dl = bus_line.select("dl").get(k);
                        if (dl.select("span").isEmpty()) {
                            continue;
                        }
                        try {
                            String text = "";
                            String spanId = "";
                            if (dl.select("span").size() > 1) {
                                text = dl.select("span").item(1).text();
                                spanId = dl.select("span").item(1).attr("id");
                                remark = dl.select("span").item(0).text();
                            } else {
                                text = dl.select("span").item(0).text();
                                spanId = dl.select("span").item(0).attr("id");
                                if (TextUtils.isEmpty(spanId) && !TextUtils.isEmpty(dl.select("span").item(0).attr("class"))) {
                                    String endMark = dl.select("span").item(0).text();
                                    if (routeInfos.size() > 0) {
                                        ((RouteInfo) (routeInfos.get(routeInfos.size() - 1))).hasRealtime = ((RouteInfo) (routeInfos.get(routeInfos.size() - 1))).realtime = ((RouteInfo) (routeInfos.get(routeInfos.size() - 1))).driving = "true";
                                        ((RouteInfo) (routeInfos.get(routeInfos.size() - 1))).vehicleNumber = ((RouteInfo) (routeInfos.get(routeInfos.size() - 1))).vehicleNo = endMark;
                                        ((RouteInfo) (routeInfos.get(routeInfos.size() - 1))).positionCode = "0";
                                        ((RouteInfo) (routeInfos.get(routeInfos.size() - 1))).busCount = 1;
                                    }
                                    continue;
                                }
                                remark = "";
                            }
                            stopId = spanId;
                            stopName = text;
                            RouteInfo routeInfo = new RouteInfo();
                            routeInfo.region = routeInfo.areaCode = "034";        //city_code
                            routeInfo.stationId = routeInfo.stopName = stopId;
                            routeInfo.stationName = stopName;
                            routeInfo.stationQr = "";
                            routeInfo.p0 = "";
                            routeInfo.w1 = "";
                            routeInfo.stationArea = "";

                            if (!TextUtils.isEmpty(remark)) {
                                routeInfo.hasRealtime = routeInfo.realtime = routeInfo.driving = "true";
                                routeInfo.vehicleNumber = routeInfo.vehicleNo = remark;
                                routeInfo.positionCode = "";
                                routeInfo.busCount = 1;
                            }

                            if ("st_20".equals(dl.select("dt").item(0).attr("class"))) {
                                routeInfo.turnStationId = routeInfo.returnStationId = stopId;
                            } else {
                                routeInfo.turnStationId = routeInfo.returnStationId = "";
                            }
                            routeInfos.add(routeInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
        // j acts as the one-shot flag for the switch from up to down at the first turn stop.
        int j = 1;
        String updown = "up";

        for (Iterator iterator = routeInfos.iterator(); iterator.hasNext(); ) {
            RouteInfo routeInfo = (RouteInfo) iterator.next();
            routeInfo.region = routeInfo.areaCode = "034";
            routeInfo.routeType = lineNumber;
            if (!TextUtils.isEmpty(routeInfo.turnStationId) && j != 0) {
                updown = "down";
                j = 0;
            }
            routeInfo.upDown = routeInfo.direction = updown;
        }

        // Unlike fetchLineStops, no stop is removed here, so stops without coordinates stay and
        // latX and longY are not copied.
        for (RouteInfo routeInfo : (ArrayList<RouteInfo>) routeInfos) {
            // The lookup uses the same arguments as fetchLineStops (1, city code 034, the stop
            // key). The fields filled match that method, except that latX and longY are left as
            // parsed.
            String stnId = routeInfo.stationId;
            RouteInfo stnInfo = TransitDbHelper.getInstance(context).findStation(1, "034", stnId, "");
            routeInfo.stationQr = stnInfo.stationQr;
            routeInfo.stationIdSub = routeInfo.stationCode = stnInfo.stationIdSub;
            routeInfo.stationArea = stnInfo.stationArea;
            routeInfo.stationType = stnInfo.stationType;
            routeInfo.stationTemp = stnInfo.stationTemp;
        }
        return routeInfos;
    }

    /**
     * Fetches arrival entries for the search text word, parses each result2 element of the XML
     * reply into a RouteInfo, fills route details from the database and returns the list sorted by
     * AppUtils.ArrivalTimeComparator.
     */
    public static ArrayList fetchArrivals(Context context, int connectTimeout, int readTimeout, String word)
            throws Exception {
        // The search text goes into keyword1 of the query string, and request is given null in
        // place of a form body.
        String url = AppState.busServerBase + "/bus_map/ajax/station_list.asp?schType=arrive_info_main&keyword1=" + word;
        ArrayList routeInfos = new ArrayList();

        String content = null;
        XmlPullParser xpp = null;

        try {
            // Each attempt builds a fresh namespace-aware pull parser over the reply text. A
            // failure on the first attempt retries after 500 ms, and a failure on the second
            // propagates.
            for (int i = 1; ; i++) {
                boolean isTryAgain = false;
                try {
                    content = request(connectTimeout, readTimeout, url, null, null, null, "EUC-KR");
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    xpp = factory.newPullParser();
                    xpp.setInput(new StringReader(content));
                } catch (Exception e) {
                    if (i >= 2) {
                        throw e;
                    } else {
                        isTryAgain = true;
                    }
                }

                if (!isTryAgain) break;
                SystemClock.sleep(500);
            }

            // These five values hold the attributes of the current result2 element between its
            // start and end tags. They start empty and are cleared after each entry.
            int eventType = xpp.getEventType();
            String lineNo, busId, busStop, remainTime, remainBus;
            remainTime = "";
            busStop = "";
            busId = "";
            remainBus = "";
            lineNo = "";

            // Only result2 start and end tags have an effect. Text, other tags and START_DOCUMENT
            // pass through unchanged until END_DOCUMENT stops the loop.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.END_TAG:
                        if (xpp.getName().equals("result2")) {
                            // A trailing 번 is cut from the line name, so "7번" becomes "7" before
                            // it is stored and used for the route lookup.
                            if (lineNo.endsWith("번")) {
                                lineNo = lineNo.substring(0, lineNo.length() - 1);
                            }

                            String sFlag, sTime;
                            // Remaining-time text that contains 출발대기 gives state START with no
                            // time. Any other text gives state OK and the last run of digits as
                            // the time, so a text holding 3 and then 12 yields "12", and a text
                            // with no digits yields "".
                            if (remainTime.contains("출발대기")) {
                                sFlag = "START";
                                sTime = "";
                            } else {
                                sFlag = "OK";
                                Pattern p = Pattern.compile("[0-9]+");
                                Matcher m = p.matcher(remainTime);
                                sTime = "";
                                // 남은 시간 문자열의 마지막 숫자를 사용
                                while (m.find()) {
                                    sTime = m.group();
                                }
                            }

                            // Each result2 becomes one record with only the first arrival filled.
                            // The second-arrival fields and the remaining letter-named fields are
                            // set to empty strings.
                            RouteInfo routeInfo = new RouteInfo();
                            routeInfo.region = routeInfo.busType = "034";
                            routeInfo.routeId = routeInfo.stationId = "";
                            routeInfo.routeIdSub = "";
                            routeInfo.routeNumber = routeInfo.routeName = lineNo;
                            // routeNumberSub is the line name with spaces removed and is the key
                            // for the route lookup after parsing.
                            routeInfo.routeNumberSub = routeInfo.routeSubNumber = lineNo.replace(" ", "");
                            routeInfo.routeClass = "";
                            routeInfo.routeDirection = "";

                            routeInfo.routeType = routeInfo.type = routeInfo.typeCode = "";
                            routeInfo.F0 = "";
                            routeInfo.G0 = "";
                            routeInfo.H0 = "";
                            routeInfo.I0 = "";
                            routeInfo.positionCode = "";
                            routeInfo.K0 = "";

                            // sFlag is written to the state, status, arrival status and
                            // positionType fields alike.
                            routeInfo.state1 = routeInfo.status1 = routeInfo.arriveStatus1 = routeInfo.positionType = sFlag;
                            routeInfo.state2 = routeInfo.status2 = routeInfo.arriveStatus2 = "";
                            routeInfo.message1 = routeInfo.notice1 = "";
                            routeInfo.message2 = routeInfo.notice2 = "";

                            routeInfo.stationName1 = routeInfo.currentStationName1 = routeInfo.stopName1 = busStop;
                            routeInfo.stationName2 = routeInfo.currentStationName2 = routeInfo.stopName2 = "";
                            // sTime goes to all four time fields, and remainBus (the REMAIN_CNT
                            // attribute) goes to the four remaining-stop fields.
                            routeInfo.time1 = routeInfo.arrivalTime1 = routeInfo.remainTime1 = routeInfo.arrivalText = sTime;
                            routeInfo.place1 = routeInfo.remainStops1 = routeInfo.position1 = routeInfo.stationsBefore1 = remainBus;

                            routeInfo.time2 = routeInfo.arrivalTime2 = routeInfo.remainTime2 = "";
                            routeInfo.place2 = routeInfo.remainStops2 = routeInfo.position2 = routeInfo.stationsBefore2 = "";
                            routeInfo.L0 = "";
                            routeInfo.M0 = "";

                            routeInfo.k0 = "";
                            routeInfo.V0 = "";
                            routeInfo.p0 = "";
                            // The bus id is stored in both vehicleNumber1 and vehicleNumber.
                            routeInfo.vehicleNumber1 = busId;
                            routeInfo.vehicleNumber2 = "";
                            routeInfo.vehicleNumber = busId;

                            routeInfo.E0 = "";
                            routeInfos.add(routeInfo);

                            // Clearing the captured values keeps one entry's attributes from
                            // carrying into the next result2 element.
                            lineNo = "";
                            busId = "";
                            busStop = "";
                            remainTime = "";
                            remainBus = "";
                        }
                        break;
                    case XmlPullParser.START_TAG:
                        if (xpp.getName().equals("result2")) {
                            // Attributes are read with an empty namespace, and getAttributeValue
                            // returns null for an attribute that is absent.
                            lineNo = xpp.getAttributeValue("", "LINE_NAME");
                            xpp.getAttributeValue("", "sLowBus");
                            busId = xpp.getAttributeValue("", "BUS_ID");
                            busStop = xpp.getAttributeValue("", "BUSSTOP_NAME");
                            remainBus = xpp.getAttributeValue("", "REMAIN_CNT");
                            remainTime = xpp.getAttributeValue("", "REMAIN_TIME");
                        }
                        break;
                }
                eventType = xpp.next();
            }
        } catch (Exception e) {
            throw e;
        }

        // Route details come from the local database by routeNumberSub. Empty values fall back to
        // routeType "9", drivingTime "0" and "" for the other fields.
        for (RouteInfo routeInfo : (ArrayList<RouteInfo>) routeInfos) {
            String lineNo = routeInfo.routeNumberSub;
            // routeNumberSub is the space-free line name set during parsing. The route's id then
            // overwrites both routeId and stationId.
            RouteInfo rInfo = TransitDbHelper.getInstance(context).findRouteByNumberSub("034", lineNo);
            routeInfo.routeType = routeInfo.type = routeInfo.typeCode = TextUtils.isEmpty(rInfo.routeType) ? "9" : rInfo.routeType;
            routeInfo.routeId = routeInfo.stationId = TextUtils.isEmpty(rInfo.routeId) ? "" : rInfo.routeId;
            routeInfo.drivingTime = TextUtils.isEmpty(rInfo.weekInterval) ? "0" : rInfo.weekInterval;
            routeInfo.startStation = TextUtils.isEmpty(rInfo.startStation) ? "" : rInfo.startStation;
            // direction and destinationName both take the route's last station, and drivingTime
            // comes from weekInterval.
            routeInfo.direction = routeInfo.destinationName = TextUtils.isEmpty(rInfo.lastStation) ? "" : rInfo.lastStation;
            routeInfo.routeArea = TextUtils.isEmpty(rInfo.routeArea) ? "" : rInfo.routeArea;
            routeInfo.timeFrom = routeInfo.firstTime = TextUtils.isEmpty(rInfo.weekStartTime) ? "" : rInfo.weekStartTime;
            routeInfo.timeTo = routeInfo.lastTime = TextUtils.isEmpty(rInfo.weekLastTime) ? "" : rInfo.weekLastTime;
        }

        // Sorting happens after enrichment, so the comparator sees the final field values. The
        // list is sorted in place, and the same list is returned.
        Collections.sort(routeInfos, new AppUtils.ArrivalTimeComparator());

        return routeInfos;
    }


    /**
     * Calls fetchArrivals with connect timeout 2 and read timeout 10, in whatever units request
     * uses. Any failure is printed and then turned into an ApiException with code 2004.
     */
    public static ArrayList<RouteInfo> fetchArrivalsChecked(Context context, String cityCode, String stnId, String word)
            throws ApiException {
        try {
            return fetchArrivals(context, 2, 10, word);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ApiException("2004");
        }
    }
}
