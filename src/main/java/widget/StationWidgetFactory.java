/*
 * Supplies the rows of a home-screen widget that lists bus arrivals at one saved station, and
 * loads those rows in the background. onDataSetChanged starts a RouteLoadTask, which reads the
 * widget's saved RouteInfo from the file "widget_pref_" + id and fetches the arrivals. While it
 * runs, the task sends progress flags that redraw a shared header RemoteViews. When it ends,
 * onPostExecute stores routeItems, wires the list adapter and the click intents, and tells the
 * AppWidgetManager the list changed. That notice calls onDataSetChanged again, and skipNext
 * absorbs it so the load does not loop; getCount and getViewAt then read routeItems. onCreate must
 * run before any task callback, because it creates appWidgetManager and remoteViews.
 */
package widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import api.ApiException;
import task.AsyncJob;
import androidx.core.content.ContextCompat;
import logging.ErrorLogger;
import model.RouteInfo;
import common.AppState;
import bus.transit.BusLineFetcher;
import app.util.AppUtils;
import app.util.FileUtils;

import com.bravitra.agplove53.y2014.miryangbus.R;
import com.bravitra.agplove53.y2014.miryangbus.widget.WidgetStationThree;
import com.bravitra.agplove53.y2014.miryangbus.widget.WidgetStationThreeService;

import java.util.ArrayList;

public class StationWidgetFactory implements RemoteViewsService.RemoteViewsFactory {

	public static String className = StationWidgetFactory.class.getSimpleName();

	/**
	 * 컨텍스트
	 */
	public Context context = null;

	/**
	 * 뷰관리자
	 */
	public AppWidgetManager appWidgetManager = null;
	/**
	 * 뷰리스트
	 */
	public RemoteViews remoteViews = null;
	/**
	 * 현재 앱위젯ID
	 */
	public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	
	/**
	 * 도착정보 정류장명 최대 길이
	 */
	public int maxNameLength = 9;
	
	/**
	 * The load in flight, if any; onDataSetChanged and onDestroy cancel it before replacing or
	 * dropping it.
	 */
	public RouteLoadTask task;
	
	/**
	 * Rows shown by the list. It is null before the first load, while a load runs
	 * (onDataSetChanged clears it) and after a failed load, and in each case getCount reports 0.
	 */
	public ArrayList<RouteInfo> routeItems;

	/**
	 * onPostExecute()에서 갱신을 알린 뒤
	 * onDataSetChanged()에서 다시 로드하는 것을 막기위해 사용
	 */
	public boolean skipNext;

	/**
	 * The widget id comes from EXTRA_APPWIDGET_ID; without that extra it stays
	 * INVALID_APPWIDGET_ID, and onPostExecute then never pushes updates to the widget.
	 */
	public StationWidgetFactory(Context context, Intent intent) {
		this.context = context;
		
		if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
			appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		
	}

	/**
	 * 리스트 아이템 뷰 생성
	 */
	@Override
	public RemoteViews getViewAt(int position) {
		
		// Gives null instead of throwing when there is no data or the position is outside the
		// current list.
		if(routeItems == null || position < 0 || position >= routeItems.size()) {
			return null;
		}
		
		RouteInfo route = routeItems.get(position);
		
		// Each call builds a fresh row from the layout, and nothing is cached between positions.
		RemoteViews rView = new RemoteViews(context.getPackageName(), R.layout.adapter_widget_station_three_other);

		// -- Iteam View Start
		
		rView.setTextViewText(R.id.tvRouteNumber, route.routeNumber);
		// The sub-number is always blanked and the route number always drawn in one fixed blue,
		// whatever the data holds.
		rView.setTextViewText(R.id.tvRouteNumberSub, "");
		rView.setInt(R.id.tvRouteNumber, "setTextColor", Color.parseColor("#ff0054ff"));
		
		String firstStatus = "";					// 1번 상태
		String secondStatus = "";					// 2번 상태
		String firstMessage = "";
		String firstNotice = "";
		String firstCurrentPosition = "";
		String firstStationName = "";
		String firstRemainTime = "";
		String secondMessage = "";
		String secondNotice = "";
		String secondCurrentPosition = "";
		String secondStationName = "";
		String secondRemainTime = "";
		
		// Null and empty statuses both become "", so the later firstStatus.equals call cannot
		// throw.
		firstStatus = TextUtils.isEmpty(route.status1) ? "" : route.status1;
		secondStatus = TextUtils.isEmpty(route.status2) ? "" : route.status2;
		
		// The status picks which fields get filled. "START", "TURN" and "END" fill only the
		// message and notice. Any other non-empty value except "EMPTY" counts as a running bus and
		// fills station, position and time. Empty or "EMPTY" shows the no-info text. Only the
		// running case sets firstRemainTime, and that later decides whether seat and congestion
		// labels appear.
		if(!TextUtils.isEmpty(firstStatus) && !"EMPTY".equals(firstStatus)) {
			
			if("START".equals(firstStatus)) {
				// A known station name is bracketed before the standby text, giving "[ name ] "
				// plus the message.
				String stationPrefix = TextUtils.isEmpty(route.currentStationName1) ? "" : "[ " + route.currentStationName1 + " ] ";
				firstMessage = stationPrefix + context.getString(R.string.msg_route_start_stand_by);			// 출발지 대기
				firstNotice = TextUtils.isEmpty(route.notice1) ? "" : "[ " + route.notice1 + " ]";
			} else if("TURN".equals(firstStatus)) {
				String stationPrefix = TextUtils.isEmpty(route.currentStationName1) ? "" : "[ " + route.currentStationName1 + " ] ";
				firstMessage = stationPrefix + context.getString(R.string.msg_route_turn_waiting);					// 회차지 대기
				firstNotice = TextUtils.isEmpty(route.notice1) ? "" : "[ " + route.notice1 + " ]";
			} else if("END".equals(firstStatus)) {
				firstMessage = context.getResources().getString(R.string.msg_route_end);				// 운행종료
				firstNotice = TextUtils.isEmpty(route.notice1) ? "" : "[ " + route.notice1 + " ]";
			} else {
				// A running bus is spread over three views that read together as "[ name |
				// N<before-text> ]". With a name but no stop count the result is "[ name" and "
				// ]". A name longer than 10 characters keeps its first maxNameLength (9)
				// characters plus "..": a 10-character name shows whole, and an 11-character one
				// shows 9 characters and "..".
				String stationName = route.currentStationName1;
				if(TextUtils.isEmpty(stationName)) {
					firstStationName = "[ ";
				} else {
					// 10자를 넘는 정류장명은 잘라서 표시
					firstStationName = "[ " + (stationName.length() > 10 ? stationName.substring(0, maxNameLength) + ".." : stationName);
				}
				
				// " | " goes in only when both the station name and the stop count exist, so a
				// lone part is never left with a dangling separator.
				String separator = (!TextUtils.isEmpty(stationName) && !TextUtils.isEmpty(route.remainStops1)) ? " | " : "";
				if(TextUtils.isEmpty(route.remainStops1)) {
					firstCurrentPosition = " ]";
				} else {
					firstCurrentPosition = separator + route.remainStops1 + context.getString(R.string.msg_place_before) + " ]";
				}
				
				// busType must not be null, since a switch on a null String throws
				// NullPointerException. "001" formats arrivalTime1 through
				// AppUtils.formatMinutesToText, "003" shows it unchanged, and any other type
				// appends the minute unit. Each result starts with a space.
				switch(route.busType) {
					case "001":
						firstRemainTime = " " + AppUtils.formatMinutesToText(route.arrivalTime1);
						break;
					case "003":
						firstRemainTime = " " + route.arrivalTime1;
						break;
					default:
						firstRemainTime = " " + route.arrivalTime1 + context.getResources().getString(R.string.msg_minute);
						break;
				}
			}
		} else {
			firstMessage = context.getResources().getString(R.string.msg_arrive_no_info);			// 운행정보 없음
		}
		
		// Same rules as the first bus, applied to the second bus with the *2 fields; a change to
		// one block usually belongs in the other too.
		if(!TextUtils.isEmpty(secondStatus) && !"EMPTY".equals(secondStatus)) {
			
			if("START".equals(secondStatus)) {
				String stationPrefix = TextUtils.isEmpty(route.currentStationName2) ? "" : "[ " + route.currentStationName2 + " ] ";
				secondMessage = stationPrefix + context.getString(R.string.msg_route_start_stand_by);			// 출발지 대기
				secondNotice = TextUtils.isEmpty(route.notice2) ? "" : "[ " + route.notice2 + " ]";
			} else if("TURN".equals(secondStatus)) {
				String stationPrefix = TextUtils.isEmpty(route.currentStationName2) ? "" : "[ " + route.currentStationName2 + " ] ";
				secondMessage = stationPrefix + context.getString(R.string.msg_route_turn_waiting);					// 회차지 대기
				secondNotice = TextUtils.isEmpty(route.notice2) ? "" : "[ " + route.notice2 + " ]";
			} else if("END".equals(secondStatus)) {
				secondMessage = context.getResources().getString(R.string.msg_route_end);				// 운행종료
				secondNotice = TextUtils.isEmpty(route.notice2) ? "" : "[ " + route.notice2 + " ]";
			} else {
				// Same truncation as the first bus: more than 10 characters is cut to 9 plus "..".
				String stationName = route.currentStationName2;
				if(TextUtils.isEmpty(stationName)) {
					secondStationName = "[ ";
				} else {
					// 10자를 넘는 정류장명은 잘라서 표시
					secondStationName = "[ " + (stationName.length() > 10 ? stationName.substring(0, maxNameLength) + ".." : stationName);
				}
				
				String separator = (!TextUtils.isEmpty(stationName) && !TextUtils.isEmpty(route.remainStops2)) ? " | " : "";
				if(TextUtils.isEmpty(route.remainStops2)) {
					secondCurrentPosition = " ]";
				} else {
					secondCurrentPosition = separator + route.remainStops2 + context.getString(R.string.msg_place_before) + " ]";
				}
				
				switch(route.busType) {
					case "001":
						secondRemainTime = " " + AppUtils.formatMinutesToText(route.arrivalTime2);
						break;
					case "003":
						secondRemainTime = " " + route.arrivalTime2;
						break;
					default:
						secondRemainTime = " " + route.arrivalTime2 + context.getResources().getString(R.string.msg_minute);
						break;
				}
			}
		} else {
			secondMessage = context.getResources().getString(R.string.msg_arrive_no_info);			// 운행정보 없음
		}


		// Only the exact value "1" marks a last bus; any other value, null included, shows no
		// label.
		String lastLabel = "";
		if("1".equals(route.lastBus1)) {
		    lastLabel = "[ " + context.getString(R.string.msg_last_route) + " ] ";
        }
		
		String lastLabel2 = "";
		if("1".equals(route.lastBus2)) {
		    lastLabel2 = "[ " + context.getString(R.string.msg_last_route) + " ] ";
        }

        // busCategory "1" gives the low-floor label and "4" a fixed literal label; any other value
        // gives nothing.
        String lowLabel = "";
        if("1".equals(route.busCategory1)) {
            lowLabel = "[ " + context.getString(R.string.msg_low_floor) + " ] ";
        } else if("4".equals(route.busCategory1)) {
            lowLabel = "[ 2층 ] ";
        }
        
        String lowLabel2 = "";
        if("1".equals(route.busCategory2)) {
            lowLabel2 = "[ " + context.getString(R.string.msg_low_floor) + " ] ";
        } else if("4".equals(route.busCategory2)) {
            lowLabel2 = "[ 2층 ] ";
        }

        // The seat count shows only when present, not "-1", and the bus is running. For example,
        // remainSeat1 "12" gives "[12" + the seat label for the bus type + "] ".
        String remainSeat1 = "";
        if(!TextUtils.isEmpty(route.remainSeat1)) {
			if(!"-1".equals(route.remainSeat1) && !TextUtils.isEmpty(firstRemainTime)) {
				remainSeat1 = "[" + route.remainSeat1 + AppUtils.getSeatLabel(context, route.busType) + "] ";
			}
        }
        
        String remainSeat2 = "";
        if(!TextUtils.isEmpty(route.remainSeat2)) {
			if(!"-1".equals(route.remainSeat2) && !TextUtils.isEmpty(secondRemainTime)) {
				remainSeat2 = "[" + route.remainSeat2 + AppUtils.getSeatLabel(context, route.busType) + "] ";
			}
        }

        // Congestion is skipped for "0", "-1" or a bus that is not running; an empty label from
        // AppUtils.getCongestionLevel also suppresses it.
        String congestionText = "";
        if(!TextUtils.isEmpty(route.congestion1)) {
			if(!"0".equals(route.congestion1) && !"-1".equals(route.congestion1) && !TextUtils.isEmpty(firstRemainTime)) {
				String congLabel1 = AppUtils.getCongestionLevel(route.busType, route.congestion1);
				if(!TextUtils.isEmpty(congLabel1)) {
					congestionText = "[ " + congLabel1 + " ] ";
				}
			}
        }
        
        String congestionText2 = "";
        if(!TextUtils.isEmpty(route.congestion2)) {
			if(!"0".equals(route.congestion2) && !"-1".equals(route.congestion2) && !TextUtils.isEmpty(secondRemainTime)) {
				String congLabel2 = AppUtils.getCongestionLevel(route.busType, route.congestion2);
				if(!TextUtils.isEmpty(congLabel2)) {
					congestionText2 = "[ " + congLabel2 + " ] ";
				}
			}
        }

		rView.setTextViewText(R.id.tvCurrentArrivalTime1, firstRemainTime);
		rView.setTextViewText(R.id.tvCurrentPosition1, firstCurrentPosition);
		rView.setTextViewText(R.id.tvCurrentStationName1, firstStationName);

		rView.setTextViewText(R.id.tvRemainSeat1, remainSeat1);			// 남은 좌석 정보
		rView.setTextViewText(R.id.tvCongestion1, congestionText);			// 혼잡도 정보
        rView.setTextViewText(R.id.tvRouteCategory1, lowLabel);
        rView.setTextViewText(R.id.tvIsLast1, lastLabel);
        
        rView.setTextViewText(R.id.tvCurrentStatus1, firstMessage);		// 버스 운행정보
        rView.setTextViewText(R.id.tvMessage1, firstNotice);
        
        rView.setTextViewText(R.id.tvCurrentArrivalTime2, secondRemainTime);
        rView.setTextViewText(R.id.tvCurrentPosition2, secondCurrentPosition);
        rView.setTextViewText(R.id.tvCurrentStationName2, secondStationName);

		rView.setTextViewText(R.id.tvRemainSeat2, remainSeat2);			// 남은 좌석 정보
		rView.setTextViewText(R.id.tvCongestion2, congestionText2);			// 혼잡도 정보
        rView.setTextViewText(R.id.tvRouteCategory2, lowLabel2);
        rView.setTextViewText(R.id.tvIsLast2, lastLabel2);
        
        rView.setTextViewText(R.id.tvCurrentStatus2, secondMessage);		// 버스 운행정보
        rView.setTextViewText(R.id.tvMessage2, secondNotice);

        // A destination longer than 10 characters is cut to 9 characters plus ".." and gets no
        // direction word. A shorter one gets " " plus the direction word. An empty one hides the
        // view.
        String routeEnd = route.destinationName;
        if(TextUtils.isEmpty(routeEnd)) {
            routeEnd = "";
        } else {
            if(routeEnd.length() > 10) {
                routeEnd = new StringBuilder().append(routeEnd.substring(0, maxNameLength)).append("..").toString();
            } else {
				routeEnd = routeEnd + " " + context.getString(R.string.msg_direction);
            }
        }
		rView.setTextViewText(R.id.tvRouteDestName, routeEnd);
        
        if(TextUtils.isEmpty(routeEnd)) {
        	rView.setViewVisibility(R.id.tvRouteDestName, View.GONE);
        } else {
        	rView.setViewVisibility(R.id.tvRouteDestName, View.VISIBLE);
        }
        
        // These four start hidden; only tvStartLastStationName may be shown again below.
        rView.setViewVisibility(R.id.tvNextStationName, View.GONE);
        rView.setViewVisibility(R.id.tvStartLastStationName, View.GONE);
        rView.setViewVisibility(R.id.tvInterval, View.GONE);
        rView.setViewVisibility(R.id.tvDrivingTime, View.GONE);

        String busStartEnd = "";
        
		// Types "001", "002" and "003" show no service hours. Other types join firstTime and
		// lastTime: "A" and "B" give "A ~ B", only "A" gives "A ", and only "B" gives "~ B". The
		// view becomes visible only when at least one time exists.
		switch(route.busType) {
            case "001":
            case "002":
            case "003":
                break;
            default:
                String departureHour = "";
                if(!TextUtils.isEmpty(route.firstTime)) {
                    departureHour = new StringBuilder().append(route.firstTime).append(" ").toString();
                }
                String lastHour = "";
                if(!TextUtils.isEmpty(route.lastTime)) {
                    lastHour = new StringBuilder().append("~ ").append(route.lastTime).toString();
                }
				String startEndHour = departureHour + lastHour;
                if(TextUtils.isEmpty(departureHour) && TextUtils.isEmpty(lastHour)) {
                	busStartEnd = "";
                	rView.setTextViewText(R.id.tvStartLastStationName, busStartEnd);
                } else {
                	busStartEnd = startEndHour;
                	rView.setTextViewText(R.id.tvStartLastStationName, busStartEnd);
                	rView.setViewVisibility(R.id.tvStartLastStationName, View.VISIBLE);
                }
                break;
        }

		// Only the exact status "OK" is drawn in black; every other status, empty included, is
		// gray.
		if("OK".equals(firstStatus)) {
			rView.setInt(R.id.tvCurrentStatus1, "setTextColor", ContextCompat.getColor(context, R.color.black));
		} else {
			rView.setInt(R.id.tvCurrentStatus1, "setTextColor", ContextCompat.getColor(context, R.color.textGray));
		}
		
		if("OK".equals(secondStatus)) {
			rView.setInt(R.id.tvCurrentStatus2, "setTextColor", ContextCompat.getColor(context, R.color.black));
		} else {
			rView.setInt(R.id.tvCurrentStatus2, "setTextColor", ContextCompat.getColor(context, R.color.textGray));
		}
		
        // LLInfo02 holds the second bus. For "001" it shows when the first status is "OK" or
        // differs from the second. For "002" it shows unless both statuses are empty. For any
        // other type it stays hidden, so the second-bus text set above is not seen.
        switch (route.busType) {
            case "001":
            	if("OK".equals(firstStatus) || !firstStatus.equals(secondStatus)) {
            		rView.setViewVisibility(R.id.LLInfo02, View.VISIBLE);
            	} else {
            		rView.setViewVisibility(R.id.LLInfo02, View.GONE);
            	}
                break;
            case "002":
            	if(TextUtils.isEmpty(firstStatus) && TextUtils.isEmpty(secondStatus)) {
            		rView.setViewVisibility(R.id.LLInfo02, View.GONE);
            	} else {
            		rView.setViewVisibility(R.id.LLInfo02, View.VISIBLE);
            	}
                break;
            default:
            	rView.setViewVisibility(R.id.LLInfo02, View.GONE);
                break;
        }

        // 리스트의 아이템을 클릭 했을때
        final Bundle extras = new Bundle();
        // Each row's fill-in carries the widget id and the whole RouteInfo under "VO", wrapped in
        // a "bundle" extra. It merges into the pending intent template set in onPostExecute, so
        // the broadcast receiver must read the same keys.
        extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        extras.putParcelable("VO", route);

        final Intent fillInIntent = new Intent();
        fillInIntent.putExtra("bundle", extras);

		rView.setOnClickFillInIntent(R.id.RLBody, fillInIntent);

        // -- Iteam View End
        return rView;
	}
	

	/**
	 * 앱위젯 생성시, 업데이트시, 구성변경시 호출
	 */
	@Override
	public void onDataSetChanged() {
		// The notice sent from onPostExecute lands here. Clearing the flag lets the very next
		// change, such as a reload, fetch again as normal.
		if(skipNext) {
			skipNext = false;
			return;
		}
		
		// Dropping the old rows makes getCount report 0 until the new task finishes.
		routeItems = null;
		
		// While background data is restricted, no load starts. A SavingModeNotifier is posted to
		// the main thread after 10 ms, and this package's data-restriction settings open.
		// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a context that is not an
		// Activity.
		if(AppUtils.isDataSaverRestricted(context)) {
			Handler handler = new Handler(Looper.getMainLooper());
	        handler.postDelayed(new SavingModeNotifier(this), 10);
			
			Intent showSettingsIntent = new Intent(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
			showSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(showSettingsIntent);
			
			return;
		}
		
		// Any earlier load is cancelled first, so two loads never write to routeItems and the
		// header through this field.
		if(task != null) {
			task.cancel(true);
			task = null;
		}
		
		task = new RouteLoadTask();
		// Runs on AsyncJob's shared pool with an empty parameter array; doInBackground ignores its
		// parameters.
		task.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new String[0]);
	}

	@Override
	public int getCount() {
		return (routeItems == null ? 0 : routeItems.size());
	}

	@Override
	public long getItemId(int position) {
		// Row ids are list positions, which hasStableIds declares stable.
		return position;
	}

	@Override
	public RemoteViews getLoadingView() {
		// With null, the host shows its default loading view for rows that are not ready.
		return null;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * 앱위젯 생성
	 */
	@Override
	public void onCreate() {
		
		// Creates the manager and the header RemoteViews that every progress and completion
		// callback writes to and pushes, so it must run before any load reports.
		routeItems = null;
		appWidgetManager = AppWidgetManager.getInstance(context);								// 앱위젯에 대한 관리정보를 담는다.
		remoteViews = new RemoteViews(context.getPackageName(), R.layout.activity_widget_station_three);
	}

	/**
	 * 앱위젯 종료시 처리
	 */
	@Override
	public void onDestroy() {
		
		// Cancels a running load so its callbacks do not keep touching the widget after the
		// factory is gone.
		if(task != null) {
			task.cancel(true);
			task = null;
		}
	}
	
	/**
	 * As an inner class it reads and writes the factory's fields directly. Progress flags: "1"
	 * loading, "2" rows found, "3" error with its text in values[1], "4" no arrivals.
	 */
	public class RouteLoadTask extends AsyncJob {
		
		/**
		 * Set only when doInBackground fails; onPostExecute then discards the returned list.
		 */
		public Exception exception;
		
		
		@Override
		public void onPreExecute() {
		}
		
		@Override
		public Object doInBackground(Object[] objects) {
			
			ArrayList<RouteInfo> list = null;
			
			// Shows the spinner and loading text before any file or network work.
			publishProgress(new String[]{"1"});
			
			try {
				// The widget's saved station is read from the same file that onPostExecute reads
				// again. A missing record becomes ApiException "1100", which goes down the error
				// path.
				RouteInfo route = (RouteInfo) FileUtils.readObjectFromFile(context, "widget_pref_" + appWidgetId);
				if(route == null) {
					throw new ApiException("1100");
				}
				// Regions "001" to "003" get an empty list with no fetch, which leads to flag "4".
				// Any other region fetches by station id and stationQr.
				switch (route.region) {
					case "001":
					case "002":
					case "003":
						list = new ArrayList<>();
						break;
					default:
						list = BusLineFetcher.fetchArrivalsChecked(context, route.region, route.stationId, route.stationQr);
						break;
				}

				// An empty result shows the no-arrival message, and a non-empty one clears the
				// header message.
				if(list.size() == 0) {
					publishProgress(new String[]{"4"});
				} else {
					publishProgress(new String[]{"2"});
				}

			} catch(Exception e) {
				
				// Any failure is recorded. ErrorLogger.log supplies the returned list, but
				// onPostExecute drops it because exception is set. The message stays generic
				// unless the error is an ApiException, whose message is passed as a code to
				// AppState.getErrorMessage.
				exception = e;
				list = ErrorLogger.log(e);
				
				String errorMessage = context.getString(R.string.msg_data_try_again_later);
				
				if(e instanceof ApiException) {
				    String errorCode = e.getMessage();
					
					errorMessage = AppState.getErrorMessage(errorCode);
				}
				
				publishProgress(new String[]{"3", errorMessage});
				
			}
			
			return list;
		}
		
		@Override
        public void onProgressUpdate(Object[] values) {
			
			// values[0] is the flag. An unknown flag changes nothing but still pushes the header
			// below.
			String flag = (String)values[0];
			
			switch (flag) {
				case "1": {
					remoteViews.setViewVisibility(R.id.pbLoading, View.VISIBLE);
					remoteViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
					remoteViews.setTextViewText(R.id.tvMessage, context.getString(R.string.msg_dataing));
					
					break;
				}
				case "2": {
					remoteViews.setViewVisibility(R.id.pbLoading, View.GONE);
					remoteViews.setViewVisibility(R.id.tvMessage, View.GONE);
					remoteViews.setTextViewText(R.id.tvMessage, "");
					
					break;
				}
				case "3": {
					remoteViews.setViewVisibility(R.id.pbLoading, View.GONE);
					remoteViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
					remoteViews.setTextViewText(R.id.tvMessage, (String) values[1]);
					
					break;
				}
				case "4": {
					remoteViews.setViewVisibility(R.id.pbLoading, View.GONE);
					remoteViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
					remoteViews.setTextViewText(R.id.tvMessage, context.getString(R.string.msg_station_route_no_arrval));
					break;
				}
			}
			// The whole header is pushed on every progress report, so the widget reflects each
			// step at once.
			appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
		}
		
		@Override
		public void onPostExecute(Object result) {
			
			ArrayList<RouteInfo> list = (ArrayList<RouteInfo>)result;
			// Set before the notice sent at the end, so the onDataSetChanged it triggers returns
			// without reloading. With an invalid id no notice is sent, and the flag waits for the
			// next onDataSetChanged.
			skipNext = true;
			
			// A failed load leaves routeItems null, so the list shows its empty view.
			routeItems = (exception != null) ? null : list;
			
			Context context = StationWidgetFactory.this.context;
			
			// tvMessage serves as the list's empty view, so error or no-arrival text shows
			// whenever there are no rows.
			remoteViews.setEmptyView(R.id.list, R.id.tvMessage);
			
			// 어답터 서비스를 연결
			// 이것을 통해, 각각의 항목의 아이템에 대한 정보를 추가할 수 있게 된다.
			final Intent svcIntent = new Intent(context, WidgetStationThreeService.class);
			svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			// Putting the intent's own URI into its data makes intents for different widget ids
			// unequal under Intent.filterEquals, so each widget keeps its own adapter binding.
			svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
			remoteViews.setRemoteAdapter(R.id.list, svcIntent);
			
			
			// Row taps broadcast ACTION_LIST3 to WidgetStationThree. The widget id is the request
			// code, and FLAG_MUTABLE lets the fill-in intent from getViewAt add its extras.
			final Intent toastIntent = new Intent(context, WidgetStationThree.class);
			toastIntent.setAction("com.bravitra.agplove53.y2014.miryangbus.widget.ACTION_LIST3");
			toastIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			toastIntent.setData(Uri.parse(toastIntent.toUri(Intent.URI_INTENT_SCHEME)));
			PendingIntent toastPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, toastIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
			remoteViews.setPendingIntentTemplate(R.id.list, toastPendingIntent);
			
			
			// 새로고침 버튼이 눌렸을시 Intent를 만들어 전송한다.
			final Intent reLoadIntent = new Intent(context, WidgetStationThree.class);
			// The refresh button broadcasts ACTION_RELOAD3 for this widget id, with its data made
			// unique as above.
			reLoadIntent.setAction("com.bravitra.agplove53.y2014.miryangbus.widget.ACTION_RELOAD3");
			reLoadIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			reLoadIntent.setData(Uri.parse(reLoadIntent.toUri(Intent.URI_INTENT_SCHEME)));
			PendingIntent reLoadPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, reLoadIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
			remoteViews.setOnClickPendingIntent(R.id.ibReRoad, reLoadPendingIntent);
			
			
			// Tapping the station title broadcasts ACTION_START3 for this widget id.
			final Intent stationRouteIntent = new Intent(context, WidgetStationThree.class);
			stationRouteIntent.setAction("com.bravitra.agplove53.y2014.miryangbus.widget.ACTION_START3");
			stationRouteIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			stationRouteIntent.setData(Uri.parse(stationRouteIntent.toUri(Intent.URI_INTENT_SCHEME)));
			PendingIntent stationRoutePendingIntent = PendingIntent.getBroadcast(context, appWidgetId, stationRouteIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
			remoteViews.setOnClickPendingIntent(R.id.tvStationTitle, stationRoutePendingIntent);
			
			
			RouteInfo route = (RouteInfo) FileUtils.readObjectFromFile(context, "widget_pref_" + appWidgetId);
			if(route != null) {
				
				// An invalid hex color falls back to "#00ffffff", whose alpha of 00 makes that
				// area transparent.
				int headerBackgroudColor = AppUtils.isHexColor(route.titleColor) ? Color.parseColor(route.titleColor) : Color.parseColor("#00ffffff");			// ListHeader 배경색
				int listBackgroundColor = Color.parseColor(AppUtils.isHexColor(route.contentColor) ? route.contentColor : "#00ffffff");			// Listbody 배경색
				
				remoteViews.setInt(R.id.ibReRoad, "setBackgroundColor", headerBackgroudColor);
				remoteViews.setInt(R.id.tvStationTitle, "setBackgroundColor", headerBackgroudColor);
				remoteViews.setInt(R.id.list, "setBackgroundColor", listBackgroundColor);
				
				// The title joins station name, region name and stationQr: "S", "R" and "Q" give
				// "S[RQ]". A missing name or stationQr becomes "".
				String routeName = TextUtils.isEmpty(route.stationName) ? "" : route.stationName;
				String regionName = AppUtils.getRegionName(route.region);
				String areatrcd = TextUtils.isEmpty(route.stationQr) ? "" : route.stationQr;
				
				remoteViews.setTextViewText(R.id.tvStationTitle, routeName + "[" + regionName + areatrcd + "]");
			} else {
				// Without saved data, the header shows the widget error text in place of a title.
				remoteViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
				remoteViews.setTextViewText(R.id.tvMessage, context.getString(R.string.widget_error));
			}
			
			// Only a valid id gets updates: the list is told to refresh, which calls
			// onDataSetChanged, and then the header is pushed.
			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.list);
				appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
			}
		}
		
		@Override
		public void onCancelled() {
			
			// A cancelled load reports flag "3" with empty text, which hides the spinner and
			// leaves a blank message.
			publishProgress(new String[]{"3", ""});
		}
	}
}
