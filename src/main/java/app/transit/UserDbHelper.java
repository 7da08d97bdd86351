/*
 * Keeps the app's user database "new_user.db" at schema version 1, with tables for bookmarks,
 * route history, station history, schedules and notices, and moves rows between them and RouteInfo
 * objects. One shared helper comes from getInstance; its constructor opens the writable database
 * once, and every read and write method goes through that stored handle. Bookmarks and schedules
 * are written from a RouteInfo whose nested route holds the route columns. Readers rebuild that
 * same two-level shape, turning SQL NULLs into empty strings or zero. Most methods catch and print
 * exceptions and return an empty list, false or -1, but updateScheduleUseYn and insertNotice let
 * them propagate.
 */
package app.transit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import model.RouteInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Extends SQLiteOpenHelper, so the framework calls onCreate the first time the database file is
 * opened. After that, every query in this class runs on the one handle kept in the database field.
 */
public class UserDbHelper extends SQLiteOpenHelper {
	/**
	 * Holds the shared helper that getInstance hands out; close() sets it back to null so the next
	 * getInstance builds a fresh helper.
	 */
	public static UserDbHelper instance = null;

	/**
	 * The table name fields are spliced into every CREATE, SELECT, INSERT, UPDATE and DELETE
	 * string, so renaming one changes which table all of these statements touch.
	 */
	public String bookMarkTable = "BookMark";
	public String scheduleTable = "Schedule";
	public String routeHistoryTable = "RouteHistory";
	public String stationHistoryTable = "StationHistory";
	public String noticeTable = "Notice";

	/**
	 * The UNIQUE (region, saveKey) constraint is what lets saveBookMark's "insert or replace"
	 * overwrite an existing bookmark. SQLite treats NULLs in a unique key as distinct, so a row
	 * saved with no region never conflicts and is always added as a new row.
	 */
	public String createBookMarkSql = " CREATE TABLE " + bookMarkTable +  " (" +
			"  id integer PRIMARY KEY autoincrement," +
			"  saveType text," +
			"  saveKey text," +
			"  viewName text," +
			"  region text, " +
			"  routeType text, " +
			"  routeId text, " +
			"  routeIdSub text, " +
			"  routeNumber text, " +
			"  routeNumberSub text, " +
			"  routeClass text, " +
			"  routeDirection text, " +
			"  routeArea text, " +
			"  stationId text, " +
			"  stationIdSub text, " +
			"  stationQr text, " +
			"  stationName text, " +
			"  stationArea text, " +
			"  stationType text, " +
			"  stationOrder text, " +
			"  routeTemp text, " +
			"  stationTemp text, " +
			"  sort integer, " +
			"  regdate date, " +
			"  UNIQUE (region,saveKey) )";

	// 루트 히스토리
	public String createRouteHistorySql = " CREATE TABLE " + routeHistoryTable +  " (" +
			"  id integer PRIMARY KEY autoincrement," +
			"  region text, " +
			"  routeType text, " +
			"  routeId text, " +
			"  routeIdSub text, " +
			"  routeNumber text, " +
			"  routeNumberSub text, " +
			"  routeClass text, " +
			"  routeDirection text, " +
			"  routeArea text, " +
			"  distance text, " +
			"  drivingCount text, " +
			"  weekInterval text, " +
			"  saturInterval text, " +
			"  holiInterval text, " +
			"  startStationId text, " +
			"  startStation text, " +
			"  lastStationId text, " +
			"  lastStation text, " +
			"  turnStationId text, " +
			"  turnStation text, " +
			"  weekStartTime text, " +
			"  weekLastTime text, " +
			"  saturStartTime text, " +
			"  saturLastTime text, " +
			"  holiStartTime text, " +
			"  holiLastTime text, " +
			"  company text, " +
			"  tel text,  " +
			"  fax text,  " +
			"  routeTemp text,  " +
			"  regdate date," +
			" UNIQUE (region,routeId,routeIdSub)  )";

	// 정류장 히스토리
	public String createStationHistorySql = " CREATE TABLE " + stationHistoryTable +  "(" +
			" id integer PRIMARY KEY autoincrement, " +
			" region text, " +
			" stationId text, " +
			" stationIdSub text, " +
			" stationQr text, " +
			" stationName text, " +
			" stationArea text, " +
			" stationType text, " +
			" latX NUMERIC, " +
			" longY NUMERIC, " +
			" cosLatX NUMERIC, " +
			" sinLatX NUMERIC, " +
			" cosLongY NUMERIC, " +
			" sinLongY NUMERIC, " +
			" stationTemp text, " +
			" regdate date," +
			" UNIQUE (region,stationId, stationIdSub) )";

	// 알람테이블
	public String createScheduleSql = " CREATE TABLE " + scheduleTable +  " (" +
			"  id integer PRIMARY KEY autoincrement," +
			"  viewName text," +
			"  region text, " +
			"  stationId text , " +
			"  stationIdSub text , " +
			"  stationQr text, " +
			"  stationName text, " +
			"  stationArea text, " +
			"  stationType text, " +
			"  stationOrder text, " +
			"  stationtemp text, " +
			"  routeType text, " +
			"  routeId text , " +
			"  routeIdSub text , " +
			"  routeNumber text, " +
			"  routeNumberSub text, " +
			"  routeClass text, " +
			"  routeDirection text, " +
			"  routeArea text, " +
			"  distance text, " +
			"  drivingCount text, " +
			"  weekInterval text, " +
			"  saturInterval text, " +
			"  holiInterval text, " +
			"  startStationId text, " +
			"  startStation text, " +
			"  lastStationId text, " +
			"  lastStation text, " +
			"  turnStationId text, " +
			"  turnStation text, " +
			"  routeTemp text, " +
			"  alarmTime Time, " +
			"  day1 text, " +
			"  day2 text, " +
			"  day3 text, " +
			"  day4 text, " +
			"  day5 text, " +
			"  day6 text, " +
			"  day7 text, " +
			"  useYn text, " +
			"  scheduleTemp text, " +
			"  sort integer, " +
			"  regdate date " +
			"  )";


	// 공지사항 테이블
	public String createNoticeSql = " CREATE TABLE " + noticeTable +  " (" +
			"  id integer PRIMARY KEY autoincrement," +
			"  title text," +
			"  content text," +
			"  url text," +
			"  readYn text," +
			"  regdate date" +
			"  )";


	// 공지사항 기본데이터
	public String insertNoticeSql =
			    "insert or replace into " + "Notice" +
		        "  (  title, content, url, readYn, regdate )" +
		        "  values " +
		        " ('밀양버스 스마트입니다.'  " +
							", '안녕하세요. 밀양버스 스마트입니다. \n\n" +
							"다양한 기능을 제공합니다. \n\n" +
							"빠르고 정확한 정보를 제공합니다. \n\n" +
							"앞으로 똑똑한 동반자가 되겠습니다. \n\n" +
							"자세한 내용은 구글 플레이에서 확인하세요.' " +
							",''" +
		              "  ,'Y'" +
		              "  , datetime('now', 'localtime'));";

	/**
	 * Indexes the same two columns as the bookmark unique key. SQLite matches column names without
	 * regard to case, so "savekey" refers to saveKey.
	 */
	public String createBookMarkIndexSql =  "CREATE INDEX Bookmark_idx01 ON " + bookMarkTable + " (region, savekey);";

	/**
	 * The writable handle opened in the constructor; every method in this class reads or writes
	 * through it rather than asking the helper again.
	 */
	public SQLiteDatabase database;

	/**
	 * Fixes the file name and schema version for the superclass. Raising the version leads to
	 * onUpgrade, whose body makes no schema change.
	 */
	public UserDbHelper(Context context) {
		super(context, "new_user.db", null, 1);
		// Opening the database here, rather than on first use, makes the framework run onCreate
		// during construction when the file is new, so the tables exist before any other method
		// runs.
		database = getWritableDatabase();
	}

	/**
	 * Synchronized so that two threads cannot both see a null instance and build two helpers. The
	 * application context is passed so the helper does not hold on to the caller's activity.
	 */
	public static synchronized UserDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new UserDbHelper(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * The statements run in order: the five tables, then one seed notice row, then the bookmark
	 * index. The notice row must come after its table and the index after the bookmark table. If
	 * any statement throws, the remaining ones are skipped and the stack trace is printed.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL(createBookMarkSql);
			db.execSQL(createRouteHistorySql);
			db.execSQL(createStationHistorySql);
			db.execSQL(createScheduleSql);
			db.execSQL(createNoticeSql);
			db.execSQL(insertNoticeSql);
			db.execSQL(createBookMarkIndexSql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Left empty, so moving to a higher version number changes nothing in an existing file.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Overridden with an empty body, so opening the database does no extra work.
	 */
	@Override
	public void onOpen(SQLiteDatabase db) {
	}

    /**
     * Closes the stored handle and clears the shared instance, but only while an instance is
     * registered; a second call does nothing. Any helper reference a caller kept still points at
     * the closed handle.
     */
    @Override
	public synchronized void close() {
		//db를 close하게 될 경우 자원을 반환한다.
		if (instance != null) {
			database.close();
			instance = null;
		}
	}


	//================================================================
	// BOOKMARK
	//================================================================

	// 즐겨찾기 추가
	public void saveBookMark(String saveType, String saveKey, String viewName, RouteInfo stInfo, Boolean regDateYn) {
		// An exception anywhere, including a null stInfo or a null stInfo.route, is printed and
		// the save is silently dropped.
		try {
			// Route columns come from the nested route object; station columns, region and sort
			// come from stInfo itself.
			RouteInfo routeInfo = stInfo.route;
			// Builds a literal INSERT OR REPLACE statement. Each text value has its single quotes
			// doubled before it is wrapped in quotes: for example ab'c becomes 'ab''c'. Empty or
			// null optional fields are written as SQL NULL. A sort of 0 is also stored as NULL.
			// When regDateYn is true, stInfo.regDate is kept as given; otherwise SQLite's local
			// now is stored. A repeat of an existing region and saveKey pair replaces the old row,
			// and the new row gets a new id.
			String sql =
					"insert or replace into " + bookMarkTable +
					" (  saveType, saveKey, viewName, region" +
					", routeType" +
					", routeId" +
					", routeIdSub " +
					", routeNumber" +
					", routeNumberSub" +
					", routeClass" +
					", routeDirection" +
					", routeArea" +
					", stationId" +
					", stationIdSub" +
					", stationQr" +
					", stationName" +
					", stationArea" +
					", stationType" +
					", stationOrder" +
					", routeTemp" +
					", stationTemp" +
					", sort" +
					", regdate" +
					") values ('"+ String.valueOf(saveType).replace("'", "''") + "' ,'" + String.valueOf(saveKey).replace("'", "''")  + "' ,'" + viewName.replaceAll("'", "''")  +"' " +
					"," +(TextUtils.isEmpty(stInfo.region) ? null : "'" + stInfo.region.replace("'", "''") + "'") +
					"," +(TextUtils.isEmpty(routeInfo.routeType) ? null : "'" + routeInfo.routeType.replace("'", "''") + "'") +
					"," +(TextUtils.isEmpty(routeInfo.routeId) ? null : "'" + routeInfo.routeId.replace("'", "''") + "'") +
					"," +(TextUtils.isEmpty(routeInfo.routeIdSub) ? null : "'" + routeInfo.routeIdSub.replace("'", "''") + "'") +
					"," +(TextUtils.isEmpty(routeInfo.routeNumber) ? null : "'" + routeInfo.routeNumber.replace("'", "''") + "'") +
					"," +(TextUtils.isEmpty(routeInfo.routeNumberSub) ? null : "'" + routeInfo.routeNumberSub.replace("'", "''") + "'") +
					"," +(TextUtils.isEmpty(routeInfo.routeClass) ? null : "'" + routeInfo.routeClass.replace("'", "''") + "'") +
					"," +(TextUtils.isEmpty(routeInfo.routeDirection) ? null : "'" + routeInfo.routeDirection.replace("'", "''") + "'") +
					"," +(TextUtils.isEmpty(routeInfo.routeArea) ? null : "'" + routeInfo.routeArea.replace("'", "''") + "'") +
					"," +(TextUtils.isEmpty(stInfo.stationId) ? null : "'" + stInfo.stationId.replace("'", "''") + "'") +
					"," +(TextUtils.isEmpty(stInfo.stationIdSub) ? null : "'" + stInfo.stationIdSub.replace("'", "''") + "'") +
					"," +(TextUtils.isEmpty(stInfo.stationQr) ? null : "'" + stInfo.stationQr.replace("'", "''") + "'") +
					"," +(TextUtils.isEmpty(stInfo.stationName) ? null : "'" + stInfo.stationName.replace("'", "''") + "'") +
					"," +(TextUtils.isEmpty(stInfo.stationArea) ? null : "'" + stInfo.stationArea.replace("'", "''") + "'") +
					"," +(TextUtils.isEmpty(stInfo.stationType) ? null : "'" + stInfo.stationType.replace("'", "''") + "'") +
					"," +(TextUtils.isEmpty(routeInfo.stationOrder) ? null : "'" + routeInfo.stationOrder.replace("'", "''") + "'") +
					"," +(TextUtils.isEmpty(routeInfo.routeTemp) ? null : "'" + routeInfo.routeTemp.replace("'", "''") + "'") +
					"," +(TextUtils.isEmpty(stInfo.stationTemp) ? null : "'" + stInfo.stationTemp.replace("'", "''") + "'") +
					"," +(stInfo.sort == 0 ? null : "'" + stInfo.sort + "'") +
					"," + (regDateYn ? "'" + String.valueOf(stInfo.regDate).replace("'", "''") + "'" : "datetime('now', 'localtime')" )+ ");";
			// execSQL returns nothing, so the caller cannot tell an insert from a replacement.
			database.execSQL(sql);
		}  catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 즐겨찾기 가져오기
	public ArrayList<RouteInfo> getBookMarks(String _saveType) {
		// Every text column is wrapped in ifnull(...,'') so fields saved as NULL come back as
		// empty strings, and sort comes back as 0. The two strftime columns split regdate, stored
		// as "yyyy-MM-dd HH:mm:ss", into an "MM-dd" part and an "HH:mm" part for display.
		String sql =
				"select " +
				"id, " +
				" ifnull(saveType,'') saveType, ifnull(saveKey,'') saveKey, " +
				" ifnull(viewName,'') viewName, " +
				" ifnull(region, '') region, " +
				" ifnull(routeType, '') routeType, " +
				" ifnull(routeId, '') routeId, " +
				" ifnull(routeIdSub, '') routeIdSub, " +
				" ifnull(routeNumber, '') routeNumber, " +
				" ifnull(routeNumberSub, '') routeNumberSub, " +
				" ifnull(routeClass, '') routeClass, " +
				" ifnull(routeDirection, '') routeDirection, " +
				" ifnull(routeArea, '') routeArea, " +
				" ifnull(stationId, '') stationId, " +
				" ifnull(stationIdSub, '') stationIdSub, " +
				" ifnull(stationQr, '') stationQr, " +
				" ifnull(stationName, '') stationName, " +
				" ifnull(stationArea, '') stationArea, " +
				" ifnull(stationType, '') stationType, " +
				" ifnull(stationOrder,'') stationOrder, " +
				" ifnull(routeTemp,'') routeTemp, " +
				" ifnull(stationTemp,'') stationTemp, " +
				" ifnull(sort,0) sort, " +
				" regdate regdate " +
				", strftime('%m-%d', regdate) regSelectDate " +
				", strftime('%H:%M', regdate) regSelectTime " +
				"from " + bookMarkTable;

		// An empty or null _saveType leaves selectionArgs null and returns bookmarks of every
		// type; otherwise the type is bound as a parameter.
		String[] selectionArgs = null;
		if (!TextUtils.isEmpty(_saveType)) {
			sql +=  " where saveType = ?";
			selectionArgs = new String[] { _saveType };
		}
		// Rows are sorted by sort ascending, so rows with sort 0 (stored as NULL) come first. Rows
		// with equal sort are listed newest id first.
		sql += " order by sort asc, id desc";


		ArrayList<RouteInfo> resultList = new ArrayList<RouteInfo>();
		RouteInfo resultInfo = null;

		Cursor rs = null;
		try {
			rs = database.rawQuery(sql, selectionArgs);

			// Each row becomes one outer RouteInfo for the station fields, plus a nested route
			// built from the route columns, mirroring the shape saveBookMark reads from.
			while (rs.moveToNext()) {
				resultInfo = new RouteInfo();
				resultInfo.id = rs.getInt(rs.getColumnIndex("id"));

				resultInfo.saveType = rs.getString(rs.getColumnIndex("saveType"));
				resultInfo.saveKey = rs.getString(rs.getColumnIndex("saveKey"));
				resultInfo.viewName = rs.getString(rs.getColumnIndex("viewName"));
				resultInfo.region = rs.getString(rs.getColumnIndex("region"));
				resultInfo.stationId = rs.getString(rs.getColumnIndex("stationId"));
				resultInfo.stationIdSub = rs.getString(rs.getColumnIndex("stationIdSub"));
				resultInfo.stationQr = rs.getString(rs.getColumnIndex("stationQr"));
				resultInfo.stationName = rs.getString(rs.getColumnIndex("stationName"));
				resultInfo.stationArea = rs.getString(rs.getColumnIndex("stationArea"));
				resultInfo.stationType = rs.getString(rs.getColumnIndex("stationType"));
				resultInfo.stationTemp = rs.getString(rs.getColumnIndex("stationTemp"));

				resultInfo.sort = rs.getInt(rs.getColumnIndex("sort"));
				resultInfo.regDate = rs.getString(rs.getColumnIndex("regdate"));
				resultInfo.regSelectDate = rs.getString(rs.getColumnIndex("regSelectDate"));
				resultInfo.regSelectTime = rs.getString(rs.getColumnIndex("regSelectTime"));


				// Every bookmark read here gets the same bookmarkState marker, whatever its
				// saveType.
				resultInfo.bookmarkState = "BOOKMARK_FIRST" ;
				RouteInfo route = new RouteInfo();
				// Region is copied into both the outer object and the nested route, so code
				// reading either level sees it.
				route.region = rs.getString(rs.getColumnIndex("region"));
				route.routeType = rs.getString(rs.getColumnIndex("routeType"));
				route.routeId = rs.getString(rs.getColumnIndex("routeId"));
				route.routeIdSub = rs.getString(rs.getColumnIndex("routeIdSub"));
				route.routeNumber = rs.getString(rs.getColumnIndex("routeNumber"));
				route.routeNumberSub = rs.getString(rs.getColumnIndex("routeNumberSub"));
				route.routeClass = rs.getString(rs.getColumnIndex("routeClass"));
				route.routeDirection = rs.getString(rs.getColumnIndex("routeDirection"));
				route.routeArea = rs.getString(rs.getColumnIndex("routeArea"));

				route.routeTemp = rs.getString(rs.getColumnIndex("routeTemp"));
				route.stationOrder = rs.getString(rs.getColumnIndex("stationOrder"));

				resultInfo.route = route;
				resultList.add(resultInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				rs.close();
			}
		}

		return resultList;
	}

	// 북마크 확인
	public boolean existsBookMark(String region, String viewName, String saveKey) {
		// The second argument, viewName, is matched against the saveType column, not the viewName
		// column; deleteBookMark uses the same pairing.
		String sql = "select id from " + bookMarkTable +
				" where region = ? and saveType = ? and savekey = ?";

		Cursor rs = null;
		boolean result = false;
		try {
			rs = database.rawQuery(sql, new String[]{region, viewName, saveKey});
			// Any matching row counts; because region and saveKey are unique together, at most one
			// row per saveType is expected for non-null regions.
			if (rs.getCount() > 0) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				rs.close();
			}
		}
		return result;
	}

	//	 즐겨찾기 삭제
	public boolean deleteBookMark(String region, String viewName, String saveKey) {
		try {
			// Column names in SQLite are case-insensitive, so Region and savekey match the region
			// and saveKey columns.
			String sql = "delete from " + bookMarkTable + " where Region= ? and saveType= ? and savekey = ?;";
			database.execSQL(sql, new Object[] { region, viewName, saveKey });
			// Returns true whenever the statement runs, even if no row matched, since execSQL
			// reports no count.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}


	//================================================================
	// STATION HISTORY
	//================================================================


	// 정류장 이력 가져오기
	public ArrayList<RouteInfo> getStationHistory(int cType) {
		// Reads station history newest first. NULL coordinates come back as 0, so a missing
		// position reads as latitude and longitude 0.0.
		String sql =
				"select " +
						"id, " +
						" ifnull(region,'') region, " +
						" ifnull(stationId,'') stationId, " +
						" ifnull(stationIdSub,'') stationIdSub, " +
						" ifnull(stationQr,'') " +
						" stationQr, " +
						" ifnull(stationName,'') stationName, " +
						" ifnull(stationArea,'') stationArea, " +
						" ifnull(stationType,'') stationType, " +
						" ifnull(latX,0) latX,  " +
						" ifnull(longY,0) longY,  " +
						" ifnull(stationTemp,'') stationTemp, " +
						" ifnull(regdate,'') regdate " +
						", strftime('%m-%d', regdate) regSelectDate " +
						", strftime('%H:%M', regdate) regSelectTime " +
						"from " + stationHistoryTable;

		// Only cType 2 adds a filter, dropping rows whose region is '000'; any other value returns
		// every row.
		if (cType == 2) {
			sql += " where region != '000' ";
		}

		sql += " order by id desc";

		ArrayList<RouteInfo> resultList = new ArrayList<RouteInfo>();
		RouteInfo resultInfo = null;

		Cursor rs = null;
		try {
			// The filter value is written into the SQL text, so no selection arguments are needed.
			rs = database.rawQuery(sql, null);

			while (rs.moveToNext()) {
				resultInfo = new RouteInfo();
				resultInfo.id = rs.getInt(rs.getColumnIndex("id"));
				resultInfo.region = rs.getString(rs.getColumnIndex("region"));
				resultInfo.stationId = rs.getString(rs.getColumnIndex("stationId"));
				resultInfo.stationIdSub = rs.getString(rs.getColumnIndex("stationIdSub"));
				resultInfo.stationQr = rs.getString(rs.getColumnIndex("stationQr"));
				resultInfo.stationName = rs.getString(rs.getColumnIndex("stationName"));
				resultInfo.stationArea = rs.getString(rs.getColumnIndex("stationArea"));
				resultInfo.stationType = rs.getString(rs.getColumnIndex("stationType"));
				resultInfo.latX = rs.getDouble(rs.getColumnIndex("latX"));
				resultInfo.longY = rs.getDouble(rs.getColumnIndex("longY"));
				resultInfo.stationTemp = rs.getString(rs.getColumnIndex("stationTemp"));
				resultInfo.regDate = rs.getString(rs.getColumnIndex("regdate"));
				resultInfo.regSelectDate = rs.getString(rs.getColumnIndex("regSelectDate"));
				resultInfo.regSelectTime = rs.getString(rs.getColumnIndex("regSelectTime"));
				resultList.add(resultInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				rs.close();
			}
		}

		return resultList;
	}




	//================================================================
	// SCHEDULE
	//================================================================

	// 알람 저장
	public long saveSchedule(int id, RouteInfo stInfo) {
		// Result meanings: when updating, the number of rows changed (0 if no row has that id);
		// when inserting, the new row id; -1 on an exception or a failed insert.
		long result = 0;
		try {
			ContentValues cv = new ContentValues();
			cv.put("alarmTime",
					(TextUtils.isEmpty(stInfo.alarmTime) ? "" : stInfo.alarmTime));
			// The seven day flags and useYn default to "N" when empty, so a schedule saved without
			// them is stored as inactive on every day.
			cv.put("day1", (TextUtils.isEmpty(stInfo.day1) ? "N" : stInfo.day1));
			cv.put("day2", (TextUtils.isEmpty(stInfo.day2) ? "N" : stInfo.day2));
			cv.put("day3", (TextUtils.isEmpty(stInfo.day3) ? "N" : stInfo.day3));
			cv.put("day4", (TextUtils.isEmpty(stInfo.day4) ? "N" : stInfo.day4));
			cv.put("day5", (TextUtils.isEmpty(stInfo.day5) ? "N" : stInfo.day5));
			cv.put("day6", (TextUtils.isEmpty(stInfo.day6) ? "N" : stInfo.day6));
			cv.put("day7", (TextUtils.isEmpty(stInfo.day7) ? "N" : stInfo.day7));
			cv.put("useYn", (TextUtils.isEmpty(stInfo.useYn) ? "N" : stInfo.useYn));

			cv.put("scheduleTemp",
					(TextUtils.isEmpty(stInfo.scheduleTemp) ? "" : stInfo.scheduleTemp));

			cv.put("sort", stInfo.sort);

			// The timestamp is formatted to the same "yyyy-MM-dd HH:mm:ss" shape that
			// datetime('now','localtime') produces elsewhere, so the strftime calls in
			// getSchedules can split it. Locale.KOREA only affects how the digits are written.
			String df = "yyyy-MM-dd HH:mm:ss";
			SimpleDateFormat dateFormat = new SimpleDateFormat(df, Locale.KOREA);
			// The key "regDate" reaches the regdate column because SQLite matches column names
			// regardless of case.
			cv.put("regDate", dateFormat.format(new Date()));

			cv.put("viewName",
					(TextUtils.isEmpty(stInfo.viewName) ? "" : stInfo.viewName));
			cv.put("region",
					(TextUtils.isEmpty(stInfo.region) ? "" : stInfo.region));
			cv.put("stationId",
					(TextUtils.isEmpty(stInfo.stationId) ? "" : stInfo.stationId));
			cv.put("stationIdSub",
					(TextUtils.isEmpty(stInfo.stationIdSub) ? "" : stInfo.stationIdSub));
			cv.put("stationQr",
					(TextUtils.isEmpty(stInfo.stationQr) ? "" : stInfo.stationQr));
			cv.put("stationName",
					(TextUtils.isEmpty(stInfo.stationName) ? "" : stInfo.stationName));
			cv.put("stationArea",
					(TextUtils.isEmpty(stInfo.stationArea) ? "" : stInfo.stationArea));
			cv.put("stationType",
					(TextUtils.isEmpty(stInfo.stationType) ? "" : stInfo.stationType));

			cv.put("stationTemp",
					(TextUtils.isEmpty(stInfo.stationTemp) ? "" : stInfo.stationTemp));

			// stInfo.route must be set. If it is null, the dereference below throws, the exception
			// is caught, the method returns -1, and nothing is written.
			RouteInfo route = stInfo.route;
			cv.put("stationOrder",
					(TextUtils.isEmpty(route.stationOrder) ? "" : route.stationOrder));

			cv.put("routeType",
					(TextUtils.isEmpty(route.routeType) ? "" : route.routeType));
			cv.put("routeId",
					(TextUtils.isEmpty(route.routeId) ? "" : route.routeId));
			cv.put("routeIdSub",
					(TextUtils.isEmpty(route.routeIdSub) ? "" : route.routeIdSub));
			cv.put("routeNumber",
					(TextUtils.isEmpty(route.routeNumber) ? "" : route.routeNumber));
			cv.put("routeNumberSub",
					(TextUtils.isEmpty(route.routeNumberSub) ? "" : route.routeNumberSub));
			cv.put("routeClass",
					(TextUtils.isEmpty(route.routeClass) ? "" : route.routeClass));
			cv.put("routeDirection",
					(TextUtils.isEmpty(route.routeDirection) ? "" : route.routeDirection));
			cv.put("routeArea",
					(TextUtils.isEmpty(route.routeArea) ? "" : route.routeArea));

			cv.put("distance",
					(TextUtils.isEmpty(route.distance) ? "" : route.distance));
			cv.put("drivingCount",
					(TextUtils.isEmpty(route.drivingCount) ? "" : route.drivingCount));
			cv.put("weekInterval",
					(TextUtils.isEmpty(route.weekInterval) ? "" : route.weekInterval));
			cv.put("saturInterval",
					(TextUtils.isEmpty(route.saturInterval) ? "" : route.saturInterval));
			cv.put("holiInterval",
					(TextUtils.isEmpty(route.holiInterval) ? "" : route.holiInterval));

			cv.put("startStationId",
					(TextUtils.isEmpty(route.startStationId) ? "" : route.startStationId));
			cv.put("startStation",
					(TextUtils.isEmpty(route.startStation) ? "" : route.startStation));
			cv.put("lastStationId",
					(TextUtils.isEmpty(route.lastStationId) ? "" : route.lastStationId));
			cv.put("lastStation",
					(TextUtils.isEmpty(route.lastStation) ? "" : route.lastStation));
			cv.put("turnStationId",
					(TextUtils.isEmpty(route.turnStationId) ? "" : route.turnStationId));
			cv.put("turnStation",
					(TextUtils.isEmpty(route.turnStation) ? "" : route.turnStation));
			cv.put("routeTemp",
					(TextUtils.isEmpty(route.routeTemp) ? "" : route.routeTemp));

			// A positive id rewrites every column of that row; 0 or a negative id inserts a new
			// row, so callers pass 0 for a new schedule.
			if (id > 0) {
				String where = " id = " + id;
				result = database.update(scheduleTable, cv, where, null);
			} else {
				// The empty string is passed as the null-column hack. Because cv always has many
				// values, the insert never needs to use it.
				result = database.insert(scheduleTable, "", cv);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = -1;
		}
		return result;
	}

	// 알람-"schedule" 테이블을 ArrayList(resultList)의 형태로 return - SCHEDULE ALARM 리스트
	public ArrayList<RouteInfo> getSchedules() {
		// Selects every schedule column, with NULLs turned into empty strings or 0 and regdate
		// split into date and time parts. Ordering follows the same sort-then-newest-id rule as
		// bookmarks.
		String sql =
				"select " +
						" id, " +
						" ifnull(viewName,'') viewName, " +
						" ifnull(region,'') region, " +
						" ifnull(stationId,'') stationId, " +
						" ifnull(stationIdSub,'') stationIdSub, " +
						" ifnull(stationQr,'')  stationQr, " +
						" ifnull(stationName,'') stationName, " +
						" ifnull(stationArea,'') stationArea, " +
						" ifnull(stationType,'') stationType, " +
						" ifnull(stationTemp,'') stationTemp, " +

						" ifnull(routeType,'') routeType, " +
						" ifnull(routeId,'') routeId, " +
						" ifnull(routeIdSub,'') routeIdSub, " +
						" ifnull(routeNumber,'') routeNumber, " +
						" ifnull(routeNumberSub,'') routeNumberSub, " +
						" ifnull(routeClass,'') routeClass, " +
						" ifnull(routeDirection,'') routeDirection, " +
						" ifnull(routeArea,'') routeArea, " +

						" ifnull(distance,'') distance, " +
						" ifnull(drivingCount,'') drivingCount, " +
						" ifnull(weekInterval,'') weekInterval, " +
						" ifnull(saturInterval,'') saturInterval, " +
						" ifnull(holiInterval,'') holiInterval, " +

						" ifnull(startStationId,'') startStationId, " +
						" ifnull(startStation,'') startStation, " +
						" ifnull(lastStationId,'') lastStationId, " +
						" ifnull(lastStation,'') lastStation, " +
						" ifnull(turnStationId,'') turnStationId, " +
						" ifnull(turnStation,'') turnStation, " +
						" ifnull(routeTemp,'') routeTemp, " +
						" ifnull(stationOrder,'') stationOrder, " +

						" ifnull(alarmTime,'') alarmTime, " +
						" ifnull(day1,'') day1, " +
						" ifnull(day2,'') day2, " +
						" ifnull(day3,'') day3, " +
						" ifnull(day4,'') day4, " +
						" ifnull(day5,'') day5, " +
						" ifnull(day6,'') day6, " +
						" ifnull(day7,'') day7, " +
						" ifnull(useYn,'') useYn, " +
						" ifnull(scheduleTemp,'') scheduleTemp, " +
						" ifnull(sort,0) sort, " +
						" regdate regdate " +
						", strftime('%m-%d', regdate) regSelectDate " +
						", strftime('%H:%M', regdate) regSelectTime " +
						"from " + scheduleTable + " order by sort asc, id desc";

		ArrayList<RouteInfo> resultList = new ArrayList<RouteInfo>();
		RouteInfo resultInfo = null;

		Cursor rs = null;
		try {
			rs = database.rawQuery(sql, null);
			// Each row yields an outer RouteInfo with station, alarm and day fields, plus a nested
			// route with all the route-detail columns that saveSchedule writes from stInfo.route.
			while (rs.moveToNext()) {

				resultInfo = new RouteInfo();
				resultInfo.id = rs.getInt(rs.getColumnIndex("id"));
				resultInfo.viewName = rs.getString(rs.getColumnIndex("viewName"));

				resultInfo.region = rs.getString(rs.getColumnIndex("region"));
				resultInfo.stationId = rs.getString(rs.getColumnIndex("stationId"));
				resultInfo.stationIdSub = rs.getString(rs.getColumnIndex("stationIdSub"));
				resultInfo.stationQr = rs.getString(rs.getColumnIndex("stationQr"));
				resultInfo.stationName = rs.getString(rs.getColumnIndex("stationName"));
				resultInfo.stationArea = rs.getString(rs.getColumnIndex("stationArea"));
				resultInfo.stationType = rs.getString(rs.getColumnIndex("stationType"));
				resultInfo.stationTemp = rs.getString(rs.getColumnIndex("stationTemp"));


				resultInfo.alarmTime = rs.getString(rs.getColumnIndex("alarmTime"));
				resultInfo.day1 = rs.getString(rs.getColumnIndex("day1"));
				resultInfo.day2 = rs.getString(rs.getColumnIndex("day2"));
				resultInfo.day3 = rs.getString(rs.getColumnIndex("day3"));
				resultInfo.day4 = rs.getString(rs.getColumnIndex("day4"));
				resultInfo.day5 = rs.getString(rs.getColumnIndex("day5"));
				resultInfo.day6 = rs.getString(rs.getColumnIndex("day6"));
				resultInfo.day7 = rs.getString(rs.getColumnIndex("day7"));
				resultInfo.useYn = rs.getString(rs.getColumnIndex("useYn"));
				resultInfo.scheduleTemp = rs.getString(rs.getColumnIndex("scheduleTemp"));
				resultInfo.sort = rs.getInt(rs.getColumnIndex("sort"));

				resultInfo.regDate = rs.getString(rs.getColumnIndex("regdate"));
				resultInfo.regSelectDate = rs.getString(rs.getColumnIndex("regSelectDate"));
				resultInfo.regSelectTime = rs.getString(rs.getColumnIndex("regSelectTime"));


				RouteInfo route = new RouteInfo();
				// Region is copied into the nested route as well, matching getBookMarks.
				route.region = rs.getString(rs.getColumnIndex("region"));
				route.routeType = rs.getString(rs.getColumnIndex("routeType"));
				route.routeId = rs.getString(rs.getColumnIndex("routeId"));
				route.routeIdSub = rs.getString(rs.getColumnIndex("routeIdSub"));
				route.routeNumber = rs.getString(rs.getColumnIndex("routeNumber"));
				route.routeNumberSub = rs.getString(rs.getColumnIndex("routeNumberSub"));
				route.routeClass = rs.getString(rs.getColumnIndex("routeClass"));
				route.routeDirection = rs.getString(rs.getColumnIndex("routeDirection"));
				route.routeArea = rs.getString(rs.getColumnIndex("routeArea"));

				route.distance = rs.getString(rs.getColumnIndex("distance"));
				route.drivingCount = rs.getString(rs.getColumnIndex("drivingCount"));
				route.weekInterval = rs.getString(rs.getColumnIndex("weekInterval"));
				route.saturInterval = rs.getString(rs.getColumnIndex("saturInterval"));
				route.holiInterval = rs.getString(rs.getColumnIndex("holiInterval"));

				route.startStationId = rs.getString(rs.getColumnIndex("startStationId"));
				route.startStation = rs.getString(rs.getColumnIndex("startStation"));
				route.lastStationId = rs.getString(rs.getColumnIndex("lastStationId"));
				route.lastStation = rs.getString(rs.getColumnIndex("lastStation"));
				route.turnStationId = rs.getString(rs.getColumnIndex("turnStationId"));
				route.turnStation = rs.getString(rs.getColumnIndex("turnStation"));
				route.routeTemp = rs.getString(rs.getColumnIndex("routeTemp"));
				route.stationOrder = rs.getString(rs.getColumnIndex("stationOrder"));
				resultInfo.route = route;


				resultList.add(resultInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				rs.close();
			}
		}
		return resultList;
	}


	// 알람 사용여부
	public void updateScheduleUseYn(int id, String UseYn) {
		// Toggling useYn also resets regdate to now, so the time shown for a schedule in
		// getSchedules becomes the time it was last switched. Only the flag is a bound argument;
		// the id is part of the SQL text.
		String sql = "update " + scheduleTable + " set  useYn = ?, regDate = datetime('now', 'localtime') where id = " + id + ";";
		// No try/catch here, so a database error is thrown to the caller.
		database.execSQL(sql, new Object[] { UseYn });
	}



	//================================================================
	// NOTICE
	//================================================================
	// 공지사항 추가
	public void insertNotice(String title, String content, String url) {
		// New notices always start with readYn 'N' and the current local time. The Notice table
		// has no unique key besides id, so "or replace" never finds a conflict, and each call adds
		// a row.
		String sql =
				"insert or replace into " + noticeTable +
				" ( title, content, url, readYn, regdate ) values (" +
				"?, ?, ?" +
				", 'N' " +
				", datetime('now', 'localtime')" +
				");";
		// Empty strings are bound as NULL, so an empty title, content or url is stored as NULL
		// rather than as an empty string.
		database.execSQL(sql, new Object[] {
				TextUtils.isEmpty(title) ? null : title,
				TextUtils.isEmpty(content) ? null : content,
				TextUtils.isEmpty(url) ? null : url });
	}


	// 공지사항 읽음처리
	public boolean updateNoticeReadYn(int id, String readYn) {
		try {
			// Besides changing readYn, this moves regdate to the moment the notice was marked,
			// overwriting the time it was added.
			String sql = "update " + noticeTable + " set" +
					"  readYn = ?" +
					", regdate = datetime('now', 'localtime')" +
					" where id = " + id + ";";

			database.execSQL(sql, new Object[] { readYn });
			// True means only that the statement ran; an id with no matching notice still returns
			// true.
			return true;
		} catch (Exception e) {
			// Errors are printed and turned into false instead of being thrown.
			e.printStackTrace();
			return false;
		}
	}

}
