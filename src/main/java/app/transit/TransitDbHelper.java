/*
 * Keeps one shared SQLite database of transit routes and stations and answers lookups against it.
 * getInstance builds a single helper whose constructor opens the database, and on first creation
 * that runs onCreate to build the Route, Station and Warning tables and their indexes. Every query
 * method reads through the shared db handle and selects only useYn = 'Y' rows, with NULL columns
 * replaced by '' or 0. Each copies rows into RouteInfo objects and closes its cursor in a finally
 * block. Single-record lookups return the last matching row or an empty RouteInfo; list lookups
 * return an ArrayList, and the nearby-station search also filters by a circle and sorts by
 * distance. close() clears the singleton so the next getInstance opens a fresh helper.
 */
package app.transit;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.PointF;
import android.location.Location;
import android.text.TextUtils;

import geo.GeoMath;

import model.RouteInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * Uses SQLiteOpenHelper at schema version 1; onUpgrade and onOpen have empty bodies, so the schema
 * built in onCreate is the only one this helper creates.
 */
public class TransitDbHelper extends SQLiteOpenHelper
{
	// SingleTon instance
	public static TransitDbHelper instance = null;

	// Parameters
	public Context context = null;
	/**
	 * Opened once by the constructor and shared by every query method; close() closes it and
	 * nothing in this class reopens it.
	 */
	public SQLiteDatabase db;

	// Table 명
	public String routeTable = "Route";
	/**
	 * The SQL string fields below read these table names while they are being initialized, so
	 * these declarations must stay above them: Java runs instance field initializers in textual
	 * order, and a later declaration would concatenate null into the SQL.
	 */
	public String stationTable = "Station";
	/**
	 * Holds the single fixed text row that insertWarningSql adds in onCreate.
	 */
	public String warningTable = "Warning";

	// Table Creation Script
	public String createRouteSql = "CREATE TABLE "
					+ routeTable
					+ " ( region TEXT, routeType TEXT, routeId TEXT, routeIdSub TEXT, routeNumber TEXT, routeNumberSub TEXT, routeClass TEXT"
					+ ", routeDirection TEXT, routeArea TEXT, distance TEXT, drivingCount TEXT"
					+ ", weekInterval TEXT, saturInterval TEXT, holiInterval TEXT"
					+ ", startStationId TEXT, startStation TEXT, lastStationId TEXT, lastStation TEXT, turnStationId TEXT, turnStation TEXT"
					+ ", weekStartTime TEXT, weekLastTime TEXT"
					+ ", saturStartTime TEXT, saturLastTime TEXT"
					+ ", holiStartTime TEXT, holiLastTime TEXT"
					+ ", company TEXT, tel TEXT,  fax TEXT,  routeTemp TEXT,  useYn TEXT)";

	/**
	 * Coordinates use NUMERIC affinity so the range tests in findNearbyStations compare numbers
	 * rather than text; latX holds the latitude and longY the longitude, matching how
	 * findNearbyStations passes them to Location.
	 */
	public String createStationSql = "CREATE TABLE "
					+ stationTable
					+ " ( region TEXT, stationId TEXT, stationIdSub TEXT, stationQr TEXT, stationName TEXT, stationArea TEXT, stationType TEXT"
					+ ", latX NUMERIC, longY NUMERIC"
					+ ", cosLatX NUMERIC, sinLatX NUMERIC, cosLongY NUMERIC, sinLongY NUMERIC"
					+ ",  stationTemp TEXT,  useYn TEXT)";

	/**
	 * The single-quoted column name is accepted by SQLite as an identifier here; insertWarningSql
	 * names the column Warning, which matches because SQLite column names are case-insensitive.
	 */
	public String createWarningSql = "CREATE TABLE " + warningTable + " ( 'warning'\tTEXT)";

	/**
	 * Runs once from onCreate, right after the Warning table is created; the table has no key, so
	 * insert or replace here just adds one row.
	 */
	public String insertWarningSql = "insert or replace into Warning  ("
					+ "  Warning"
					+ " ) "
					+ " values "
					+ " ('DB의 모든 문구 및 데이터에 대한 무단 도용 및 복제 사용을 금지합니다. 무단 복제 사용시  관계 법령에 의거 처벌을 받을 수 있습니다.' )";


	// INDEX 생성 Script
	public String routeIdIndexSql = "CREATE INDEX Route_idx01 ON " + routeTable + " (region, routeId, routeIdSub, useYn);";
	/**
	 * Every index starts with region and ends with useYn, mirroring the queries that test region
	 * by equality together with useYn = 'Y'; Route_idx01 lines up with the
	 * region/routeId/routeIdSub lookups in findRouteById and findRouteDetail.
	 */
	public String routeNumberIndexSql = "CREATE INDEX Route_idx02 ON " + routeTable + " (region, routeNumber, routeNumberSub, useYn);";
	public String stationIdIndexSql = "CREATE INDEX Station_idx01 ON " + stationTable + " (region, stationId, stationIdSub, useYn);";
	/**
	 * UseYn differs from useYn only in case; SQLite matches column names case-insensitively, so
	 * this indexes the same column.
	 */
	public String stationQrIndexSql = "CREATE INDEX Station_idx02 ON " + stationTable + " (region, stationQr, UseYn);";

	// 거리순 sort
	public static final Comparator<RouteInfo> byDistance = new Comparator<RouteInfo>()
	{
		@Override
		public int compare(RouteInfo lhs, RouteInfo rhs)
		{
			// Sorts ascending by the distance that findNearbyStations stores on each row;
			// Double.compare gives a total order, so a NaN distance sorts after every number
			// instead of breaking the sort contract.
			return Double.compare(lhs.distanceFromCenter, rhs.distanceFromCenter);
		}
	};

	/**
	 * local SQLite DB를 Open 한다.
	 */
	public static synchronized  TransitDbHelper getInstance(Context context)
	{
		// The method is synchronized on the class, so two threads cannot both see null here and
		// build two helpers.
		if (instance == null)
		{
			// The application context lives as long as the process, so the static instance does
			// not keep an activity alive.
			instance = new TransitDbHelper(context.getApplicationContext());
		}

		return instance;
	}

	/**
	 * constructor
	 */
	public TransitDbHelper(Context context)
	{
		// Database file name and schema version 1; raising the version would only reach the empty
		// onUpgrade, which leaves existing tables untouched.
		super(context, "new_info.db", null, 1);

		// Kept for findNearbyStations, which reads the search radius from SharedPreferences
		// through it.
		this.context = context;

		// Opening here makes the constructor do disk work. When the file does not exist yet,
		// SQLiteOpenHelper runs onCreate before returning, so the tables are built before any
		// query method can use db.
		this.db = getReadableDatabase();    // onCreate() 호출하면서 Table 들은 생성된다
	}

	/**
	 * local SQLite DB를 Close 한다.
	 */
	@Override
	public synchronized void close()
	{
		// Tests the static singleton, not this object's own handle: if instance is already null,
		// as after an earlier close(), this call closes nothing.
		if (instance != null)
		{
			this.db.close();
			// Clearing the singleton makes the next getInstance construct a new helper and open
			// the database again.
			instance = null;
		}
	}

	/**
	 * SQLite DB 동작시 가장 먼저 실행되는 코드로서, Table 과 Index 및 Warning Data 들을 생성한다
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// All statements share one try, so the first failing statement skips every later one and
		// the error is only printed. The tables come first because each CREATE INDEX and the
		// insert need their table to exist.
		try
		{
			db.execSQL(createRouteSql);
			db.execSQL(createStationSql);
			db.execSQL(createWarningSql);
			// Seeds the Warning table with its single text row before the indexes are built.
			db.execSQL(insertWarningSql);

			db.execSQL(routeIdIndexSql);
			db.execSQL(routeNumberIndexSql);
			db.execSQL(stationIdIndexSql);
			db.execSQL(stationQrIndexSql);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * DB 업그레이드 또는 새로 업데이트할 필요가 있을 때 호출된다.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int iOld, int iNew)
	{
	}

	/**
	 * 호출기능이 없음
	 */
	@Override
	public void onOpen(SQLiteDatabase db)
	{
	}

	/**
	 * 정류장 하나를 DB 에서 검색한다. kind 1 은 stationId, kind 2 는 stationName 과 stationType 으로 검색한다.
	 */
	public RouteInfo findStation(int kind, String region, String Key1, String Key2)
	{
		// ifnull turns NULL text into '' and NULL coordinates into 0, so the getString calls below
		// never return null for these columns and a station without coordinates reads as 0,0.
		String query = "select ifnull(region,'') region, ifnull(stationId,'') stationId, ifnull(stationIdSub,'') stationIdSub"
						+ ", ifnull(stationQr,'')  stationQr, ifnull(stationName,'') stationName, ifnull(stationArea,'') stationArea"
						+ ", ifnull(stationType,'') stationType"
						+ ", ifnull(latX,0) latX,  ifnull(longY,0) longY,  ifnull(stationTemp,'') stationTemp ";

		query += " from " + stationTable;
		// Inactive rows are excluded no matter which kind is used.
		query += " where useYn = 'Y'";

		// Stays null for a kind other than 1 or 2; the query then runs with no bound values,
		// matches every active station, and the loop keeps only the last one.
		String[] args = null;

		if (kind == 1)
		{
			query += " and region = ?  and stationId = ?";

			// An empty or null Key2 drops the stationIdSub filter, so any sub-id of that station
			// can match; with Key2 "2" the query adds stationIdSub = ? and binds three values.
			if (!TextUtils.isEmpty(Key2))
			{
				query += " and stationIdSub = ?";
				args = new String[] { region, Key1, Key2 };
			}
			else
			{
				args = new String[] { region, Key1 };
			}
		}
		else if (kind == 2)
		{
			// Key1 is matched as the station name and Key2 as the station type, both by exact
			// equality.
			query += " and region = ? and stationName = ? and stationType = ?";
			args = new String[] { region, Key1, Key2 };
		}

		// Returned unchanged when no row matches, so callers get an empty RouteInfo rather than
		// null.
		RouteInfo rtn = new RouteInfo();

		Cursor cur = null;

		try
		{
			cur = db.rawQuery(query, args);

			// Each row replaces rtn with a fresh object, so with several matches the last row in
			// cursor order is returned.
			while (cur.moveToNext())
			{
				String region1 = cur.getString(cur.getColumnIndex("region"));
				String stationId = cur.getString(cur.getColumnIndex("stationId"));
				String stationIdSub = cur.getString(cur.getColumnIndex("stationIdSub"));
				String stationQr = cur.getString(cur.getColumnIndex("stationQr"));
				String stationName = cur.getString(cur.getColumnIndex("stationName"));
				String stationArea = cur.getString(cur.getColumnIndex("stationArea"));
				String stationType = cur.getString(cur.getColumnIndex("stationType"));
				double latX = cur.getDouble(cur.getColumnIndex("latX"));
				double longY = cur.getDouble(cur.getColumnIndex("longY"));
				String stationTemp = cur.getString(cur.getColumnIndex("stationTemp"));

				rtn = new RouteInfo();

				rtn.region = region1;
				rtn.stationId = stationId;
				rtn.stationIdSub = stationIdSub;
				rtn.stationQr = stationQr;
				rtn.stationName = stationName;
				rtn.stationArea = stationArea;
				rtn.stationType = stationType;
				rtn.latX = latX;
				rtn.longY = longY;
				rtn.stationTemp = stationTemp;
			}
		}
		catch (Exception e)
		{
			// After a failure rtn is still the empty object or the last row read before the error,
			// and that is what gets returned.
			e.printStackTrace();
		}
		finally
		{
			if (cur != null)
			{
				// Closed in finally so the cursor is released on both the normal and the failing
				// path.
				cur.close();
			}
		}

		return rtn;
	}

	/**
	 * 좌표기준 정류장 검색
	 */
	public ArrayList<RouteInfo> findNearbyStations(double y, double x)
	{
		// y is the latitude and x the longitude; this Location is only used by the distanceTo call
		// in the row loop.
		Location centerLocation = new Location("centerLocation");
		centerLocation.setLatitude(y);
		centerLocation.setLongitude(x);

		// Read on every call, so a changed preference takes effect on the next search without
		// rebuilding the helper.
		SharedPreferences pref = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
		// The search radius comes from preferences and defaults to 500 when unset. The circle
		// test below uses it without the widening.
		int radius = pref.getInt("RADIUS", 500);

		// PointF.x carries the latitude and PointF.y the longitude, the reverse of the parameter
		// names; the bounds below read the points in that same order.
		PointF pCenter = new PointF((float) y, (float) x);
		// Each edge of the box is pushed out to 1.1 times the radius. With the default 500, each
		// edge sits 550 from the center. The box only pre-filters rows, and the exact circle test
		// below trims the extra.
		PointF pUpper = GeoMath.destinationPoint(pCenter, radius * 1.1, 0);
		// pUpper (bearing 0) and pDown (180) supply only latitude bounds, and pRight (90) and
		// pLeft (270) supply only longitude bounds, as the assignments below read them.
		PointF pRight = GeoMath.destinationPoint(pCenter, radius * 1.1, 90);
		PointF pDown = GeoMath.destinationPoint(pCenter, radius * 1.1, 180);
		PointF pLeft = GeoMath.destinationPoint(pCenter, radius * 1.1, 270);

		// 검색 위치값을 넓게 잡는다.
		float lowerY = pDown.x;
		// Only the latitude of the upper and lower points and the longitude of the left and right
		// points are used, which gives a box around the center.
		float upperY = pUpper.x;
		float lowerX = pLeft.y;
		float upperX = pRight.y;

		// Same column list and NULL defaults as findStation, so each row maps the same way.
		String query = "select ifnull(region,'') region, ifnull(stationId,'') stationId, ifnull(stationIdSub,'') stationIdSub"
						+ ", ifnull(stationQr,'')  stationQr, ifnull(stationName,'') stationName, ifnull(stationArea,'') stationArea"
						+ ", ifnull(stationType,'') stationType"
						+ ", ifnull(latX,0) latX,  ifnull(longY,0) longY,  ifnull(stationTemp,'') stationTemp ";

		query += " from " + stationTable;
		query += " where useYn = 'Y' ";

		// Stations with a NULL stationQr are left out of the nearby results only; the other
		// lookups here do not apply this filter.
		query += " and stationQr is not null ";
		// The float bounds are written into the SQL text instead of being bound, and the strict <
		// and > leave out a station lying exactly on an edge of the box.
		query += " and  latX  > " + lowerY + " and  latX  < " + upperY;
		query += " and  longY  < " + upperX + " and  longY  > " + lowerX + " ";

		// arraylist 에 집어넣었다가 'dist' 기준으로 sort 를 시켜야 된다
		ArrayList<RouteInfo> infos = new ArrayList<RouteInfo>();

		Cursor cur = null;

		try
		{
			// No arguments are bound because the bounds are already part of the query text.
			cur = db.rawQuery(query, null);

			// One Location is reused for every row; distanceTo reads it right away, so overwriting
			// it on the next row does not change earlier distances.
			Location endLocation = new Location("targetLocation");

			while (cur.moveToNext())
			{
				String region = cur.getString(cur.getColumnIndex("region"));
				String stationId = cur.getString(cur.getColumnIndex("stationId"));
				String stationIdSub = cur.getString(cur.getColumnIndex("stationIdSub"));
				String stationQr = cur.getString(cur.getColumnIndex("stationQr"));
				String stationName = cur.getString(cur.getColumnIndex("stationName"));
				String stationArea = cur.getString(cur.getColumnIndex("stationArea"));
				String stationType = cur.getString(cur.getColumnIndex("stationType"));
				double latX = cur.getDouble(cur.getColumnIndex("latX"));
				double longY = cur.getDouble(cur.getColumnIndex("longY"));
				String stationTemp = cur.getString(cur.getColumnIndex("stationTemp"));

				endLocation.setLatitude(latX);
				endLocation.setLongitude(longY);

				// distanceTo returns meters; this value is only stored for sorting, while the
				// keep-or-drop decision further down comes from GeoMath.isWithinRadius.
				double distance = centerLocation.distanceTo(endLocation);

				RouteInfo info = new RouteInfo();

				info.region = region;
				info.stationId = stationId;
				info.stationIdSub = stationIdSub;
				info.stationQr = stationQr;
				info.stationName = stationName;
				info.stationArea = stationArea;
				info.stationType = stationType;
				info.latX = latX;
				info.longY = longY;
				info.stationTemp = stationTemp;
				info.distanceFromCenter = distance;

				infos.add(info);
			}
		}
		catch (Exception e)
		{
			// A failure part way through the cursor keeps the rows already added, and the circle
			// filter and sort still run on them.
			e.printStackTrace();
		}
		finally
		{
			if (cur != null)
			{
				cur.close();
			}
		}

		// 원형으로 필터
		int size1 = infos.size();

		// Walks from the end so that remove(i) only shifts elements that were already checked;
		// with three rows, removing index 2 leaves indexes 1 and 0 in place for the next steps.
		for (int i = size1 - 1; i >= 0; i--)
		{
			try
			{
				// 검색 위치가 원형의 가장 끝에서 직선으로 실제 보다 더 멀게 잡혀 있기 때문에 다시 정확히 한번 거른다
				RouteInfo rec = infos.get(i);

				double latX2 = rec.latX;
				double longY2 = rec.longY;

				// Built in the same latitude-in-x order as pCenter so isWithinRadius compares
				// matching coordinates.
				PointF pTarget = new PointF((float) latX2, (float) longY2);

				boolean isInCircle = GeoMath.isWithinRadius(pCenter, pTarget, radius);

				// 원형외부이면 삭제
				if (!isInCircle)
				{
					infos.remove(i);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();

				// A row whose check throws is dropped, the same as a row outside the circle.
				infos.remove(i);
			}
		}

		// 검색결과가 중심 좌표에서 가까운 순으로 sort
		size1 = infos.size();
		// Puts the remaining stations nearest first using byDistance; Collections.sort is stable,
		// so stations at equal distance keep their cursor order.
		Collections.sort(infos, byDistance);

		// Empty when nothing lies within the radius or the query fails; this method never returns
		// null.
		return infos;
	}

	/**
	 * Route List 검색, kind 로 검색 조건을 구분
	 */
	public ArrayList<RouteInfo> findRoutes(int kind, String region)
	{
		// Every route column is selected with NULL mapped to '', so all RouteInfo route fields
		// filled below are non-null strings.
		String query = "select ifnull(region,'') region, ifnull(routeType,'') routeType"
						+ ", ifnull(routeId,'') routeId, ifnull(routeIdSub,'') routeIdSub"
						+ ", ifnull(routeNumber,'') routeNumber, ifnull(routeNumberSub,'') routeNumberSub, ifnull(routeClass,'') routeClass"
						+ ", ifnull(routeDirection,'') routeDirection, ifnull(routeArea,'') routeArea"
						+ ", ifnull(distance,'') distance, ifnull(drivingCount,'') drivingCount"
						+ ", ifnull(weekInterval,'') weekInterval, ifnull(saturInterval,'') saturInterval, ifnull(holiInterval,'') holiInterval"
						+ ", ifnull(startStationId,'') startStationId, ifnull(startStation,'') startStation"
						+ ", ifnull(lastStationId,'') lastStationId, ifnull(lastStation,'') lastStation"
						+ ", ifnull(turnStationId,'') turnStationId, ifnull(turnStation,'') turnStation"
						+ ", ifnull(weekStartTime,'') weekStartTime, ifnull(weekLastTime,'') weekLastTime"
						+ ", ifnull(saturStartTime,'') saturStartTime, ifnull(saturLastTime,'') saturLastTime"
						+ ", ifnull(holiStartTime,'') holiStartTime, ifnull(holiLastTime,'') holiLastTime"
						+ ", ifnull(company,'') company, ifnull(tel,'') tel, ifnull(fax,'') fax, ifnull(routeTemp,'') routeTemp ";

		query += " from " + routeTable;
		query += " where useYn = 'Y' ";

		String[] args = null;

		// kind 1 lists active routes minus the excluded region '001' types, kind 2 narrows that
		// list by route number, kind 3 lists region '000' only, and any other kind runs with no
		// extra filter, no bound values and no order.
		if (kind == 1)
		{
			// The parenthesised test is 1 for a region '001' route whose routeType is '7' or '8',
			// and 1 != 1 drops it; other regions give 0 and are kept. CAST takes the leading
			// digits, so "9", "20", "100" sort numerically, and the plain routenumber key breaks
			// ties such as "12" and "12-1", which both cast to 12.
			query += " and 1 != (region = '001' and routetype in ('7','8')) order by region, routeType, CAST(routenumber AS INTEGER), routenumber";
		}
		else if (kind == 2)
		{
			// The value passed as region is matched anywhere inside routeNumber, so "10" finds
			// "10", "110" and "100-1"; LIKE also treats % and _ in it as wildcards and ignores
			// ASCII case.
			query += " and routeNumber like '%'|| ? ||'%' and 1 != (region = '001' and routetype in ('7','8')) order by region, routeType, CAST(routenumber AS INTEGER), routenumber";
			args = new String[] { region };
		}
		else if (kind == 3)
		{
			// Region '000' routes are listed only here, ordered by drivingCount read as an
			// integer, so "9" comes before "12".
			query += " and region = '000' ";
			query += " order by region, CAST(drivingCount AS INTEGER)";
		}

		String argsString = Arrays.toString(args);

		ArrayList<RouteInfo> infos = new ArrayList<RouteInfo>();

		Cursor cur = null;

		try
		{
			cur = db.rawQuery(query, args);

			// One RouteInfo is added per row in query order; the list is empty, not null, when no
			// row matches or the query fails.
			while (cur.moveToNext())
			{
				String region1 = cur.getString(cur.getColumnIndex("region"));
				String routeType = cur.getString(cur.getColumnIndex("routeType"));
				String routeId = cur.getString(cur.getColumnIndex("routeId"));
				String routeIdSub = cur.getString(cur.getColumnIndex("routeIdSub"));
				String routeNumber = cur.getString(cur.getColumnIndex("routeNumber"));
				String routeNumberSub = cur.getString(cur.getColumnIndex("routeNumberSub"));
				String routeClass = cur.getString(cur.getColumnIndex("routeClass"));
				String routeDirection = cur.getString(cur.getColumnIndex("routeDirection"));
				String routeArea = cur.getString(cur.getColumnIndex("routeArea"));
				String distance = cur.getString(cur.getColumnIndex("distance"));
				String drivingCount = cur.getString(cur.getColumnIndex("drivingCount"));
				String weekInterval = cur.getString(cur.getColumnIndex("weekInterval"));
				String saturInterval = cur.getString(cur.getColumnIndex("saturInterval"));
				String holiInterval = cur.getString(cur.getColumnIndex("holiInterval"));
				String startStationId = cur.getString(cur.getColumnIndex("startStationId"));
				String startStation = cur.getString(cur.getColumnIndex("startStation"));
				String lastStationId = cur.getString(cur.getColumnIndex("lastStationId"));
				String lastStation = cur.getString(cur.getColumnIndex("lastStation"));
				String turnStationId = cur.getString(cur.getColumnIndex("turnStationId"));
				String turnStation = cur.getString(cur.getColumnIndex("turnStation"));
				String weekStartTime = cur.getString(cur.getColumnIndex("weekStartTime"));
				String weekLastTime = cur.getString(cur.getColumnIndex("weekLastTime"));
				String saturStartTime = cur.getString(cur.getColumnIndex("saturStartTime"));
				String saturLastTime = cur.getString(cur.getColumnIndex("saturLastTime"));
				String holiStartTime = cur.getString(cur.getColumnIndex("holiStartTime"));
				String holiLastTime = cur.getString(cur.getColumnIndex("holiLastTime"));
				String company = cur.getString(cur.getColumnIndex("company"));
				String tel = cur.getString(cur.getColumnIndex("tel"));
				String fax = cur.getString(cur.getColumnIndex("fax"));
				String routeTemp = cur.getString(cur.getColumnIndex("routeTemp"));

				RouteInfo info = new RouteInfo();

				info.region = region1;
				info.routeType = routeType;
				info.routeId = routeId;
				info.routeIdSub = routeIdSub;
				info.routeNumber = routeNumber;
				info.routeNumberSub = routeNumberSub;
				info.routeClass = routeClass;
				info.routeDirection = routeDirection;
				info.routeArea = routeArea;
				info.distance = distance;
				info.drivingCount = drivingCount;
				info.weekInterval = weekInterval;
				info.saturInterval = saturInterval;
				info.holiInterval = holiInterval;
				info.startStationId = startStationId;
				info.startStation = startStation;
				info.lastStationId = lastStationId;
				info.lastStation = lastStation;
				info.turnStationId = turnStationId;
				info.turnStation = turnStation;
				info.weekStartTime = weekStartTime;
				info.weekLastTime = weekLastTime;
				info.saturStartTime = saturStartTime;
				info.saturLastTime = saturLastTime;
				info.holiStartTime = holiStartTime;
				info.holiLastTime = holiLastTime;
				info.company = company;
				info.tel = tel;
				info.fax = fax;
				info.routeTemp = routeTemp;

				infos.add(info);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cur != null)
			{
				cur.close();
			}
		}

		return infos;
	}

	/**
	 * kind 와 검색어를 가지고 정류장 리스트를 검색한다.
	 */
	public ArrayList<RouteInfo> searchStations(int kind, String keyword, String region1, String stationId, String stationIdSub)
	{
		// Same column list and NULL defaults as findStation, so the row mapping below reads the
		// same names.
		String query = "select  ifnull(region,'') region, ifnull(stationId,'') stationId"
						+ ", ifnull(stationIdSub,'') stationIdSub, ifnull(stationQr,'')  stationQr, ifnull(stationName,'') stationName"
						+ ", ifnull(stationArea,'') stationArea, ifnull(stationType,'') stationType"
						+ ", ifnull(latX,0) latX,  ifnull(longY,0) longY,  ifnull(stationTemp,'') stationTemp";

		query += " from " + stationTable;
		query += " where UseYn = 'Y' ";

		String[] args = null;

		// kind 2 searches every region, kinds 3 to 5 leave out region '000', 6 lists every station
		// outside region '000', and 7 looks one station up by id; any other kind leaves args null
		// and returns every active station unordered.
		if (kind == 2)
		{
			// The same keyword is bound three times: the name contains it, the QR value starts
			// with it, or, in region '000' only, the QR value contains it anywhere. With keyword
			// "12", a region '000' QR of "0123" matches, but the same QR in another region matches
			// only if the name contains "12".
			query += " and (stationName like '%'|| ? ||'%' or stationQr like ? ||'%' or (region = '000' and stationQr like '%' || ? ||'%' ))";
			query += " order by region, stationName ";

			args = new String[] { keyword, keyword, keyword };
		}
		else if (kind == 3)
		{
			// Region '000' stations are removed before the keyword test is applied.
			query += " and region != '000' ";
			query += " and (stationName like '%'|| ? ||'%' or stationQr like ? ||'%' or (region = '000' and stationQr like '%' || ? ||'%' ))";
			query += " order by region, stationName ";
			args = new String[] { keyword, keyword, keyword };
		}
		else if (kind == 4)
		{
			query += " and region != '000' ";
			// Prefix match only: keyword "10" finds QR "105" but not "2105".
			query += " and stationQr like ? ||'%' ";
			query += " order by region, stationQr ";

			args = new String[] { keyword };
		}
		else if (kind == 5)
		{
			query += " and region != '000' ";
			// Substring match on the name, ordered by region and then name.
			query += " and stationName like '%'|| ? ||'%' ";
			query += " order by region, stationName ";

			args = new String[] { keyword };
		}
		else if (kind == 6)
		{
			// No keyword, no order and no bound values: every active station outside region '000'
			// is returned.
			query += " and region != '000' ";
		}
		else if (kind == 7)
		{
			// kind 7 ignores keyword and uses region1, stationId and the optional stationIdSub
			// with the same empty-sub rule as findStation, but returns every match as a list
			// instead of only the last.
			query += " and region = ?  and stationId = ? ";

			if (!TextUtils.isEmpty(stationIdSub))
			{
				query += " and stationIdSub = ?";
				args = new String[] { region1, stationId, stationIdSub };
			}
			else
			{
				args = new String[] { region1, stationId };
			}
		}

		String argsString = Arrays.toString(args);

		ArrayList<RouteInfo> infos = new ArrayList<RouteInfo>();

		Cursor cur = null;

		try
		{
			cur = db.rawQuery(query, args);

			// The locals end in r so they do not shadow the stationId and stationIdSub parameters.
			while (cur.moveToNext())
			{
				String region = cur.getString(cur.getColumnIndex("region"));
				String stationIdr = cur.getString(cur.getColumnIndex("stationId"));
				String stationIdSubr = cur.getString(cur.getColumnIndex("stationIdSub"));
				String stationQr = cur.getString(cur.getColumnIndex("stationQr"));
				String stationName = cur.getString(cur.getColumnIndex("stationName"));
				String stationArea = cur.getString(cur.getColumnIndex("stationArea"));
				String stationType = cur.getString(cur.getColumnIndex("stationType"));
				double latX = cur.getDouble(cur.getColumnIndex("latX"));
				double longY = cur.getDouble(cur.getColumnIndex("longY"));
				String stationTemp = cur.getString(cur.getColumnIndex("stationTemp"));

				RouteInfo info = new RouteInfo();

				info.region = region;
				info.stationId = stationIdr;
				info.stationIdSub = stationIdSubr;
				info.stationQr = stationQr;
				info.stationName = stationName;
				info.stationArea = stationArea;
				info.stationType = stationType;
				info.latX = latX;
				info.longY = longY;
				info.stationTemp = stationTemp;

				infos.add(info);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cur != null)
			{
				cur.close();
			}
		}

		// Empty when nothing matches or the query fails; this method never returns null.
		return infos;
	}

	/**
	 * region 과 routeId (routeIdSub) 로 노선을 검색한다.
	 */
	public RouteInfo findRouteById(String region, String routeId, String routeIdSub)
	{
		// Selects every route column with NULL mapped to '', the same list as findRoutes.
		String query = "select ifnull(region,'') region, ifnull(routeType,'') routeType"
						+ ", ifnull(routeId,'') routeId, ifnull(routeIdSub,'') routeIdSub"
						+ ", ifnull(routeNumber,'') routeNumber, ifnull(routeNumberSub,'') routeNumberSub, ifnull(routeClass,'') routeClass"
						+ ", ifnull(routeDirection,'') routeDirection, ifnull(routeArea,'') routeArea"
						+ ", ifnull(distance,'') distance, ifnull(drivingCount,'') drivingCount"
						+ ", ifnull(weekInterval,'') weekInterval, ifnull(saturInterval,'') saturInterval, ifnull(holiInterval,'') holiInterval"
						+ ", ifnull(startStationId,'') startStationId, ifnull(startStation,'') startStation"
						+ ", ifnull(lastStationId,'') lastStationId, ifnull(lastStation,'') lastStation"
						+ ", ifnull(turnStationId,'') turnStationId, ifnull(turnStation,'') turnStation"
						+ ", ifnull(weekStartTime,'') weekStartTime, ifnull(weekLastTime,'') weekLastTime"
						+ ", ifnull(saturStartTime,'') saturStartTime, ifnull(saturLastTime,'') saturLastTime"
						+ ", ifnull(holiStartTime,'') holiStartTime, ifnull(holiLastTime,'') holiLastTime"
						+ ", ifnull(company,'') company, ifnull(tel,'') tel, ifnull(fax,'') fax, ifnull(routeTemp,'') routeTemp ";

		query += " from " + routeTable;
		// Region and routeId are always bound; useYn = 'Y' hides an inactive route even when its
		// id matches.
		query += " where region = ? and routeId = ? and useYn = 'Y' ";

		String args[] = null;

		// An empty routeIdSub drops the sub filter, so every active sub-route of routeId matches
		// and the loop keeps the last one.
		if (!TextUtils.isEmpty(routeIdSub))
		{
			query += " and routeIdSub = ?";
			args = new String[] { region, routeId, routeIdSub };
		}
		else
		{
			args = new String[] { region, routeId };
		}

		// Returned unchanged when no row matches, so a missing route comes back as a RouteInfo
		// with its default field values instead of null.
		RouteInfo info = new RouteInfo();

		Cursor cur = null;

		try
		{
			cur = db.rawQuery(query, args);

			while (cur.moveToNext())
			{
				// routeId1 and routeIdSub1 hold the stored values so they stay apart from the
				// caller's parameters.
				String region1 = cur.getString(cur.getColumnIndex("region"));
				String routeType = cur.getString(cur.getColumnIndex("routeType"));
				String routeId1 = cur.getString(cur.getColumnIndex("routeId"));
				String routeIdSub1 = cur.getString(cur.getColumnIndex("routeIdSub"));
				String routeNumber = cur.getString(cur.getColumnIndex("routeNumber"));
				String routeNumberSub = cur.getString(cur.getColumnIndex("routeNumberSub"));
				String routeClass = cur.getString(cur.getColumnIndex("routeClass"));
				String routeDirection = cur.getString(cur.getColumnIndex("routeDirection"));
				String routeArea = cur.getString(cur.getColumnIndex("routeArea"));
				String distance = cur.getString(cur.getColumnIndex("distance"));
				String drivingCount = cur.getString(cur.getColumnIndex("drivingCount"));
				String weekInterval = cur.getString(cur.getColumnIndex("weekInterval"));
				String saturInterval = cur.getString(cur.getColumnIndex("saturInterval"));
				String holiInterval = cur.getString(cur.getColumnIndex("holiInterval"));
				String startStationId = cur.getString(cur.getColumnIndex("startStationId"));
				String startStation = cur.getString(cur.getColumnIndex("startStation"));
				String lastStationId = cur.getString(cur.getColumnIndex("lastStationId"));
				String lastStation = cur.getString(cur.getColumnIndex("lastStation"));
				String turnStationId = cur.getString(cur.getColumnIndex("turnStationId"));
				String turnStation = cur.getString(cur.getColumnIndex("turnStation"));
				String weekStartTime = cur.getString(cur.getColumnIndex("weekStartTime"));
				String weekLastTime = cur.getString(cur.getColumnIndex("weekLastTime"));
				String saturStartTime = cur.getString(cur.getColumnIndex("saturStartTime"));
				String saturLastTime = cur.getString(cur.getColumnIndex("saturLastTime"));
				String holiStartTime = cur.getString(cur.getColumnIndex("holiStartTime"));
				String holiLastTime = cur.getString(cur.getColumnIndex("holiLastTime"));
				String company = cur.getString(cur.getColumnIndex("company"));
				String tel = cur.getString(cur.getColumnIndex("tel"));
				String fax = cur.getString(cur.getColumnIndex("fax"));
				String routeTemp = cur.getString(cur.getColumnIndex("routeTemp"));

				// Each row builds a fresh object, so only the last row read is returned.
				info = new RouteInfo();

				info.region = region1;
				info.routeType = routeType;
				info.routeId = routeId1;
				info.routeIdSub = routeIdSub1;
				info.routeNumber = routeNumber;
				info.routeNumberSub = routeNumberSub;
				info.routeClass = routeClass;
				info.routeDirection = routeDirection;
				info.routeArea = routeArea;
				info.distance = distance;
				info.drivingCount = drivingCount;
				info.weekInterval = weekInterval;
				info.saturInterval = saturInterval;
				info.holiInterval = holiInterval;
				info.startStationId = startStationId;
				info.startStation = startStation;
				info.lastStationId = lastStationId;
				info.lastStation = lastStation;
				info.turnStationId = turnStationId;
				info.turnStation = turnStation;
				info.weekStartTime = weekStartTime;
				info.weekLastTime = weekLastTime;
				info.saturStartTime = saturStartTime;
				info.saturLastTime = saturLastTime;
				info.holiStartTime = holiStartTime;
				info.holiLastTime = holiLastTime;
				info.company = company;
				info.tel = tel;
				info.fax = fax;
				info.routeTemp = routeTemp;
			}
		}
		catch (Exception e)
		{
			// After a failure the empty object, or the last row read before the error, is
			// returned.
			e.printStackTrace();
		}
		finally
		{
			if (cur != null)
			{
				cur.close();
			}
		}

		return info;
	}

	/**
	 * region 과 routeId (routeIdSub) 로 노선 상세 정보를 검색한다.
	 */
	public RouteInfo findRouteDetail(String region, String routeId, String routeIdSub)
	{
		// Same query, binding and row mapping as findRouteById, so the two methods return the same
		// result for the same arguments.
		String query = "select ifnull(region,'') region, ifnull(routeType,'') routeType"
						+ ", ifnull(routeId,'') routeId, ifnull(routeIdSub,'') routeIdSub"
						+ ", ifnull(routeNumber,'') routeNumber, ifnull(routeNumberSub,'') routeNumberSub, ifnull(routeClass,'') routeClass"
						+ ", ifnull(routeDirection,'') routeDirection, ifnull(routeArea,'') routeArea"
						+ ", ifnull(distance,'') distance, ifnull(drivingCount,'') drivingCount"
						+ ", ifnull(weekInterval,'') weekInterval, ifnull(saturInterval,'') saturInterval, ifnull(holiInterval,'') holiInterval"
						+ ", ifnull(startStationId,'') startStationId, ifnull(startStation,'') startStation"
						+ ", ifnull(lastStationId,'') lastStationId, ifnull(lastStation,'') lastStation"
						+ ", ifnull(turnStationId,'') turnStationId, ifnull(turnStation,'') turnStation"
						+ ", ifnull(weekStartTime,'') weekStartTime, ifnull(weekLastTime,'') weekLastTime"
						+ ", ifnull(saturStartTime,'') saturStartTime, ifnull(saturLastTime,'') saturLastTime"
						+ ", ifnull(holiStartTime,'') holiStartTime, ifnull(holiLastTime,'') holiLastTime"
						+ ", ifnull(company,'') company, ifnull(tel,'') tel, ifnull(fax,'') fax, ifnull(routeTemp,'') routeTemp ";

		query += " from " + routeTable;
		query += " where region = ? and routeId = ? and useYn = 'Y' ";

		String args[] = null;

		// As in findRouteById, an empty routeIdSub matches every active sub-route, and the last
		// one read is returned.
		if (!TextUtils.isEmpty(routeIdSub))
		{
			query += " and routeIdSub = ?";
			args = new String[] { region, routeId, routeIdSub };
		}
		else
		{
			args = new String[] { region, routeId };
		}

		// Returned unchanged when no row matches, so callers never get null.
		RouteInfo info = new RouteInfo();

		Cursor cur = null;

		try
		{
			cur = db.rawQuery(query, args);

			while (cur.moveToNext())
			{
				String region1 = cur.getString(cur.getColumnIndex("region"));
				String routeType = cur.getString(cur.getColumnIndex("routeType"));
				String routeId1 = cur.getString(cur.getColumnIndex("routeId"));
				String routeIdSub1 = cur.getString(cur.getColumnIndex("routeIdSub"));
				String routeNumber = cur.getString(cur.getColumnIndex("routeNumber"));
				String routeNumberSub = cur.getString(cur.getColumnIndex("routeNumberSub"));
				String routeClass = cur.getString(cur.getColumnIndex("routeClass"));
				String routeDirection = cur.getString(cur.getColumnIndex("routeDirection"));
				String routeArea = cur.getString(cur.getColumnIndex("routeArea"));
				String distance = cur.getString(cur.getColumnIndex("distance"));
				String drivingCount = cur.getString(cur.getColumnIndex("drivingCount"));
				String weekInterval = cur.getString(cur.getColumnIndex("weekInterval"));
				String saturInterval = cur.getString(cur.getColumnIndex("saturInterval"));
				String holiInterval = cur.getString(cur.getColumnIndex("holiInterval"));
				String startStationId = cur.getString(cur.getColumnIndex("startStationId"));
				String startStation = cur.getString(cur.getColumnIndex("startStation"));
				String lastStationId = cur.getString(cur.getColumnIndex("lastStationId"));
				String lastStation = cur.getString(cur.getColumnIndex("lastStation"));
				String turnStationId = cur.getString(cur.getColumnIndex("turnStationId"));
				String turnStation = cur.getString(cur.getColumnIndex("turnStation"));
				String weekStartTime = cur.getString(cur.getColumnIndex("weekStartTime"));
				String weekLastTime = cur.getString(cur.getColumnIndex("weekLastTime"));
				String saturStartTime = cur.getString(cur.getColumnIndex("saturStartTime"));
				String saturLastTime = cur.getString(cur.getColumnIndex("saturLastTime"));
				String holiStartTime = cur.getString(cur.getColumnIndex("holiStartTime"));
				String holiLastTime = cur.getString(cur.getColumnIndex("holiLastTime"));
				String company = cur.getString(cur.getColumnIndex("company"));
				String tel = cur.getString(cur.getColumnIndex("tel"));
				String fax = cur.getString(cur.getColumnIndex("fax"));
				String routeTemp = cur.getString(cur.getColumnIndex("routeTemp"));

				// Each row replaces info, so only the last match survives.
				info = new RouteInfo();

				info.region = region1;
				info.routeType = routeType;
				info.routeId = routeId1;
				info.routeIdSub = routeIdSub1;
				info.routeNumber = routeNumber;
				info.routeNumberSub = routeNumberSub;
				info.routeClass = routeClass;
				info.routeDirection = routeDirection;
				info.routeArea = routeArea;
				info.distance = distance;
				info.drivingCount = drivingCount;
				info.weekInterval = weekInterval;
				info.saturInterval = saturInterval;
				info.holiInterval = holiInterval;
				info.startStationId = startStationId;
				info.startStation = startStation;
				info.lastStationId = lastStationId;
				info.lastStation = lastStation;
				info.turnStationId = turnStationId;
				info.turnStation = turnStation;
				info.weekStartTime = weekStartTime;
				info.weekLastTime = weekLastTime;
				info.saturStartTime = saturStartTime;
				info.saturLastTime = saturLastTime;
				info.holiStartTime = holiStartTime;
				info.holiLastTime = holiLastTime;
				info.company = company;
				info.tel = tel;
				info.fax = fax;
				info.routeTemp = routeTemp;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cur != null)
			{
				cur.close();
			}
		}

		return info;
	}

	/**
	 * region 과 routeNumberSub 로 노선을 검색한다.
	 */
	public RouteInfo findRouteByNumberSub(String region, String routeNumberSub)
	{
		// Selects the same route columns as findRouteById but matches on routeNumberSub instead of
		// routeId.
		String query = "select ifnull(region,'') region, ifnull(routeType,'') routeType"
						+ ", ifnull(routeId,'') routeId, ifnull(routeIdSub,'') routeIdSub"
						+ ", ifnull(routeNumber,'') routeNumber, ifnull(routeNumberSub,'') routeNumberSub, ifnull(routeClass,'') routeClass"
						+ ", ifnull(routeDirection,'') routeDirection, ifnull(routeArea,'') routeArea"
						+ ", ifnull(distance,'') distance, ifnull(drivingCount,'') drivingCount"
						+ ", ifnull(weekInterval,'') weekInterval, ifnull(saturInterval,'') saturInterval, ifnull(holiInterval,'') holiInterval"
						+ ", ifnull(startStationId,'') startStationId, ifnull(startStation,'') startStation"
						+ ", ifnull(lastStationId,'') lastStationId, ifnull(lastStation,'') lastStation"
						+ ", ifnull(turnStationId,'') turnStationId, ifnull(turnStation,'') turnStation"
						+ ", ifnull(weekStartTime,'') weekStartTime, ifnull(weekLastTime,'') weekLastTime"
						+ ", ifnull(saturStartTime,'') saturStartTime, ifnull(saturLastTime,'') saturLastTime"
						+ ", ifnull(holiStartTime,'') holiStartTime, ifnull(holiLastTime,'') holiLastTime"
						+ ", ifnull(company,'') company, ifnull(tel,'') tel, ifnull(fax,'') fax, ifnull(routeTemp,'') routeTemp ";

		query += " from " + routeTable;
		// Both values are always bound and compared by equality; there is no optional part, so an
		// empty routeNumberSub only matches rows stored with an empty routeNumberSub.
		query += " where region = ? and routeNumberSub = ? and useYn = 'Y' ";

		String args[] = null;

		args = new String[] { region, routeNumberSub };

		// Returned unchanged when no active route has this region and routeNumberSub.
		RouteInfo info = new RouteInfo();

		Cursor cur = null;

		try
		{
			cur = db.rawQuery(query, args);

			while (cur.moveToNext())
			{
				String region1 = cur.getString(cur.getColumnIndex("region"));
				String routeType = cur.getString(cur.getColumnIndex("routeType"));
				String routeId1 = cur.getString(cur.getColumnIndex("routeId"));
				String routeIdSub1 = cur.getString(cur.getColumnIndex("routeIdSub"));
				String routeNumber = cur.getString(cur.getColumnIndex("routeNumber"));
				// routeNumberSub1 keeps the stored value apart from the parameter of the same
				// name.
				String routeNumberSub1 = cur.getString(cur.getColumnIndex("routeNumberSub"));
				String routeClass = cur.getString(cur.getColumnIndex("routeClass"));
				String routeDirection = cur.getString(cur.getColumnIndex("routeDirection"));
				String routeArea = cur.getString(cur.getColumnIndex("routeArea"));
				String distance = cur.getString(cur.getColumnIndex("distance"));
				String drivingCount = cur.getString(cur.getColumnIndex("drivingCount"));
				String weekInterval = cur.getString(cur.getColumnIndex("weekInterval"));
				String saturInterval = cur.getString(cur.getColumnIndex("saturInterval"));
				String holiInterval = cur.getString(cur.getColumnIndex("holiInterval"));
				String startStationId = cur.getString(cur.getColumnIndex("startStationId"));
				String startStation = cur.getString(cur.getColumnIndex("startStation"));
				String lastStationId = cur.getString(cur.getColumnIndex("lastStationId"));
				String lastStation = cur.getString(cur.getColumnIndex("lastStation"));
				String turnStationId = cur.getString(cur.getColumnIndex("turnStationId"));
				String turnStation = cur.getString(cur.getColumnIndex("turnStation"));
				String weekStartTime = cur.getString(cur.getColumnIndex("weekStartTime"));
				String weekLastTime = cur.getString(cur.getColumnIndex("weekLastTime"));
				String saturStartTime = cur.getString(cur.getColumnIndex("saturStartTime"));
				String saturLastTime = cur.getString(cur.getColumnIndex("saturLastTime"));
				String holiStartTime = cur.getString(cur.getColumnIndex("holiStartTime"));
				String holiLastTime = cur.getString(cur.getColumnIndex("holiLastTime"));
				String company = cur.getString(cur.getColumnIndex("company"));
				String tel = cur.getString(cur.getColumnIndex("tel"));
				String fax = cur.getString(cur.getColumnIndex("fax"));
				String routeTemp = cur.getString(cur.getColumnIndex("routeTemp"));

				// Each row replaces info, so when several routes share a routeNumberSub only the
				// last one read is returned.
				info = new RouteInfo();

				info.region = region1;
				info.routeType = routeType;
				info.routeId = routeId1;
				info.routeIdSub = routeIdSub1;
				info.routeNumber = routeNumber;
				info.routeNumberSub = routeNumberSub1;
				info.routeClass = routeClass;
				info.routeDirection = routeDirection;
				info.routeArea = routeArea;
				info.distance = distance;
				info.drivingCount = drivingCount;
				info.weekInterval = weekInterval;
				info.saturInterval = saturInterval;
				info.holiInterval = holiInterval;
				info.startStationId = startStationId;
				info.startStation = startStation;
				info.lastStationId = lastStationId;
				info.lastStation = lastStation;
				info.turnStationId = turnStationId;
				info.turnStation = turnStation;
				info.weekStartTime = weekStartTime;
				info.weekLastTime = weekLastTime;
				info.saturStartTime = saturStartTime;
				info.saturLastTime = saturLastTime;
				info.holiStartTime = holiStartTime;
				info.holiLastTime = holiLastTime;
				info.company = company;
				info.tel = tel;
				info.fax = fax;
				info.routeTemp = routeTemp;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cur != null)
			{
				cur.close();
			}
		}

		return info;
	}
}
