/*
 * Shows the details of one bus route. The route passed in under the "VO" argument is looked up
 * through TransitDbHelper on a background job. Each non-empty field of the returned RouteInfo
 * fills one label/value row, and each empty field hides its row. onCreateView binds the views and
 * starts the first loader; onPause cancels the loader and onResume starts a new one, so returning
 * to the screen reads the database again. The context captured in onAttach is shared by the
 * loader, the interstitial ad request and the timetable launch, and onDetach clears it.
 */
package app.route;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import model.RouteInfo;
import task.AsyncJob;
import app.transit.TransitDbHelper;
import com.bravitra.agplove53.y2014.miryangbus.R;
import com.bravitra.agplove53.y2014.miryangbus.RouteTimeTable;

public class RouteInfoFragment extends Fragment
    implements View.OnClickListener {

  public static String TAG = RouteInfoFragment.class.getSimpleName();

  /**
   * Holds at most one loader. onCreateView and onResume start one, and onPause and onDestroy
   * cancel it and set the field to null. A null value is what tells onResume to start a new
   * loader. Trace: on first show, onCreateView starts loader A, and onResume sees A and starts
   * nothing. A pause cancels A and clears the field, so the next resume starts loader B.
   */
  public RouteInfoLoader loadTask;
  /**
   * Read only in onClick. While it is null, a tap on the time row opens the timetable directly.
   */
  public InterstitialAd interstitialAd;
  public Context context;

  /**
   * Row containers that onPostExecute shows or hides as a whole, one per detail field: RLInfo1 to
   * RLInfo9 and RLInfo1a to RLInfo1i give eighteen rows. RLTime is the tappable time row.
   */
  public RelativeLayout RLInfo1, RLInfo2, RLInfo3, RLInfo4, RLInfo5, RLInfo6, RLInfo7, RLInfo8, RLInfo9, RLInfo1a, RLInfo1b, RLInfo1c, RLInfo1d, RLInfo1e, RLInfo1f, RLInfo1g, RLInfo1h, RLInfo1i, RLTime;
  /**
   * Each row uses a pair of text views: tvInfoX holds the fixed label and tvInfoXX, or tvInfo1a1a
   * for the lettered rows, holds the value. For example, tvInfo1 gets the start-point label and
   * tvInfo11 gets the station name.
   */
  public TextView tvInfo1, tvInfo11, tvInfo2, tvInfo22, tvInfo3, tvInfo33, tvInfo4, tvInfo44, tvInfo5, tvInfo55, tvInfo6, tvInfo66, tvInfo7, tvInfo77;
  public TextView tvInfo8, tvInfo88, tvInfo9, tvInfo99, tvInfo1a, tvInfo1a1a, tvInfo1b, tvInfo1b1b, tvInfo1c, tvInfo1c1c, tvInfo1d, tvInfo1d1d, tvInfo1e, tvInfo1e1e, tvInfo1f, tvInfo1f1f, tvInfo1g, tvInfo1g1g, tvInfo1h, tvInfo1h1h, tvInfo1i, tvInfo1i1i;

  /**
   * Starts as an empty RouteInfo until onCreate replaces it from the arguments. Both the loader
   * query and the timetable Intent read it.
   */
  public RouteInfo routeVo = new RouteInfo();


  public RouteInfoFragment() {}

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // routeVo is replaced only when the arguments exist. Whatever "VO" holds becomes the route the
    // loader queries.
    if (getArguments() != null) {
      routeVo = getArguments().getParcelable("VO");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view;
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    view = inflater.inflate(R.layout.fragment_route_info, container, false);

    TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
    // Sets a left and a right drawable, with no top or bottom one. It reads the context field,
    // which onAttach has already set because onAttach runs before onCreateView in the fragment
    // lifecycle.
    tvTime.setCompoundDrawablesWithIntrinsicBounds(
        AppCompatResources.getDrawable(context, R.drawable.ic_mouse_gray600_24dp), null,
        AppCompatResources.getDrawable(context, R.drawable.ic_access_time_gray600_24dp), null);

    tvInfo1 = (TextView) view.findViewById(R.id.tvInfo1);
    tvInfo11 = (TextView) view.findViewById(R.id.tvInfo11);
    tvInfo2 = (TextView) view.findViewById(R.id.tvInfo2);
    tvInfo22 = (TextView) view.findViewById(R.id.tvInfo22);
    tvInfo3 = (TextView) view.findViewById(R.id.tvInfo3);
    tvInfo33 = (TextView) view.findViewById(R.id.tvInfo33);
    // tvInfo4 is bound to the tvMessage id rather than a tvInfo4 id, so the operating-area label
    // that onPostExecute writes lands in that view.
    tvInfo4 = (TextView) view.findViewById(R.id.tvMessage);
    tvInfo44 = (TextView) view.findViewById(R.id.tvInfo44);
    tvInfo5 = (TextView) view.findViewById(R.id.tvInfo5);
    tvInfo55 = (TextView) view.findViewById(R.id.tvInfo55);
    tvInfo6 = (TextView) view.findViewById(R.id.tvInfo6);
    tvInfo66 = (TextView) view.findViewById(R.id.tvInfo66);
    tvInfo7 = (TextView) view.findViewById(R.id.tvInfo7);
    tvInfo77 = (TextView) view.findViewById(R.id.tvInfo77);
    tvInfo8 = (TextView) view.findViewById(R.id.tvInfo8);
    tvInfo88 = (TextView) view.findViewById(R.id.tvInfo88);
    tvInfo9 = (TextView) view.findViewById(R.id.tvInfo9);
    tvInfo99 = (TextView) view.findViewById(R.id.tvInfo99);
    tvInfo1a = (TextView) view.findViewById(R.id.tvInfo1a);
    tvInfo1a1a = (TextView) view.findViewById(R.id.tvInfo1a1a);
    tvInfo1b = (TextView) view.findViewById(R.id.tvInfo1b);
    tvInfo1b1b = (TextView) view.findViewById(R.id.tvInfo1b1b);
    tvInfo1c = (TextView) view.findViewById(R.id.tvInfo1c);
    tvInfo1c1c = (TextView) view.findViewById(R.id.tvInfo1c1c);
    tvInfo1d = (TextView) view.findViewById(R.id.tvInfo1d);
    tvInfo1d1d = (TextView) view.findViewById(R.id.tvInfo1d1d);
    tvInfo1e = (TextView) view.findViewById(R.id.tvInfo1e);
    tvInfo1e1e = (TextView) view.findViewById(R.id.tvInfo1e1e);
    tvInfo1f = (TextView) view.findViewById(R.id.tvInfo1f);
    tvInfo1f1f = (TextView) view.findViewById(R.id.tvInfo1f1f);
    tvInfo1g = (TextView) view.findViewById(R.id.tvInfo1g);
    tvInfo1g1g = (TextView) view.findViewById(R.id.tvInfo1g1g);
    tvInfo1h = (TextView) view.findViewById(R.id.tvInfo1h);
    tvInfo1h1h = (TextView) view.findViewById(R.id.tvInfo1h1h);
    tvInfo1i = (TextView) view.findViewById(R.id.tvInfo1i);
    tvInfo1i1i = (TextView) view.findViewById(R.id.tvInfo1i1i);

    RLTime = (RelativeLayout) view.findViewById(R.id.RLTime);
    // RLTime is the only view given this fragment as its click listener, so onClick only ever
    // receives its id.
    RLTime.setOnClickListener(this);
    RLInfo1 = (RelativeLayout) view.findViewById(R.id.RLInfo1);
    RLInfo2 = (RelativeLayout) view.findViewById(R.id.RLInfo2);
    RLInfo3 = (RelativeLayout) view.findViewById(R.id.RLInfo3);
    RLInfo4 = (RelativeLayout) view.findViewById(R.id.RLInfo4);
    RLInfo5 = (RelativeLayout) view.findViewById(R.id.RLInfo5);
    RLInfo6 = (RelativeLayout) view.findViewById(R.id.RLInfo6);
    RLInfo7 = (RelativeLayout) view.findViewById(R.id.RLInfo7);
    RLInfo8 = (RelativeLayout) view.findViewById(R.id.RLInfo8);
    RLInfo9 = (RelativeLayout) view.findViewById(R.id.RLInfo9);
    RLInfo1a = (RelativeLayout) view.findViewById(R.id.RLInfo1a);
    RLInfo1b = (RelativeLayout) view.findViewById(R.id.RLInfo1b);
    RLInfo1c = (RelativeLayout) view.findViewById(R.id.RLInfo1c);
    RLInfo1d = (RelativeLayout) view.findViewById(R.id.RLInfo1d);
    RLInfo1e = (RelativeLayout) view.findViewById(R.id.RLInfo1e);
    RLInfo1f = (RelativeLayout) view.findViewById(R.id.RLInfo1f);
    RLInfo1g = (RelativeLayout) view.findViewById(R.id.RLInfo1g);
    RLInfo1h = (RelativeLayout) view.findViewById(R.id.RLInfo1h);
    RLInfo1i = (RelativeLayout) view.findViewById(R.id.RLInfo1i);

    // onCreateView can run again for the same fragment when its view is rebuilt. A loader still
    // running against the old views is cancelled before the new one starts, so two runs never fill
    // the rows.
    if (loadTask != null) {
      loadTask.cancel(true);
      loadTask = null;
    }
    loadTask = new RouteInfoLoader();
    // The empty String array is only the params argument; doInBackground ignores it and reads
    // routeVo instead.
    loadTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new String[0]);
    
    // 전면광고 설정 및 가져오기
    if (RLTime != null && RLTime.getVisibility() == View.VISIBLE) {
      // This local shadows the field with the same value, so the request uses the context captured
      // in onAttach.
      Context context = this.context;
      String adUnitId =
          getString(R.string.admob_ad_unit_Interstitial_id);
      AdRequest adRequest = new AdRequest.Builder().build();
      // Both callbacks are built around this fragment, and the result callback also receives the
      // reset callback.
      HostResetCallback hostResetCallback = new HostResetCallback(this);
      ResultCallback cb = new ResultCallback(this, hostResetCallback);
      // The load is asynchronous and reports its outcome to cb, not to this method. Nothing here
      // assigns interstitialAd before onCreateView returns.
      InterstitialAd.load(context, adUnitId, adRequest, cb);
    }
    
    return view;
  }

  @Override
  public void onDestroy() {
    // The load is cancelled and the field cleared, so a later onCreateView always builds a fresh loader.
    super.onDestroy();
    if (loadTask != null) {
      loadTask.cancel(true);
      loadTask = null;
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Cleared so the fragment keeps no reference to the detached host. openRouteTimeTable checks
    // for this null before building its Intent.
    context = null;
  }

  @Override
  public void onPause() {
    super.onPause();
    // Stops the query while the fragment is out of the foreground. Setting the field to null makes
    // the next onResume start a fresh load, so the rows are read again when the user returns.
    if (loadTask != null) {
      loadTask.cancel(true);
      loadTask = null;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // The null check stops onResume from starting a second loader right after onCreateView has
    // started one.
    if (loadTask == null) {
      loadTask = new RouteInfoLoader();
      loadTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new String[0]);
    }
  }

  public void openRouteTimeTable() {
    // The context is null after onDetach has run. Skipping the launch avoids building an Intent without
    // one.
    if (context != null) {
      Intent intent = new Intent(context, RouteTimeTable.class);
      // The "VO" extra uses the same key the fragment reads its own route from in onCreate.
      intent.putExtra("TYPE", "LineTime");
      // The cast selects the Parcelable overload of putExtra. It requires RouteInfo to implement
      // Parcelable, otherwise it throws ClassCastException.
      intent.putExtra("VO", (Parcelable) routeVo);
      startActivity(intent);
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Kept for the loader, the ad request and the timetable launch. It is cleared in onDetach.
    this.context = context;
  }

  @Override
  public void onClick(View v) {
    // There is only one case, so any id other than RLTime is ignored.
    switch (v.getId()) {
      case R.id.RLTime:
        // With an ad loaded, the click shows the ad instead of opening the timetable. The context
        // must be an AppCompatActivity, otherwise the cast throws ClassCastException.
        if (interstitialAd != null) {
          interstitialAd.show((AppCompatActivity) context);
        } else {
          openRouteTimeTable();
        }
        break;
    }
  }

  /**
   * An inner, non-static class, so each run reads the fragment's current context, routeVo and view
   * fields directly.
   */
  public class RouteInfoLoader extends AsyncJob {

    @Override
    public Object doInBackground(Object[] params) {
      // This runs on the AsyncJob executor. routeVo must be non-null, and it must carry the region,
      // id and sub id that identify the route.
      TransitDbHelper db = TransitDbHelper.getInstance(context);
      return db.findRouteDetail(routeVo.region, routeVo.routeId, routeVo.routeIdSub);
    }

    @Override
    public void onPostExecute(Object result) {
      // Casts the result back to RouteInfo. Each value below starts as "" and takes its field only
      // when that field is non-empty, so each visibility test later needs only one
      // TextUtils.isEmpty on the local string.
      RouteInfo vo = (RouteInfo) result;
      String operatingArea = "";
      if (!TextUtils.isEmpty(vo.routeArea)) {
        operatingArea = vo.routeArea;
      }
      String weekdayInterval = "";
      // For the interval fields, "0" counts as no value. The weekday interval gets no minute
      // suffix, while the Saturday and holiday ones do: a weekInterval of "15" shows as "15", a
      // saturInterval of "15" shows as "15" followed by the msg_minute text, and "0" hides either
      // row.
      if (!TextUtils.isEmpty(vo.weekInterval) && !"0".equals(vo.weekInterval)) {
        weekdayInterval = vo.weekInterval;
      }
      String saturdayInterval = "";
      if (!TextUtils.isEmpty(vo.saturInterval) && !"0".equals(vo.saturInterval)) {
        saturdayInterval = vo.saturInterval + getString(R.string.msg_minute);
      }
      String holidayInterval = "";
      if (!TextUtils.isEmpty(vo.holiInterval) && !"0".equals(vo.holiInterval)) {
        holidayInterval = vo.holiInterval + getString(R.string.msg_minute);
      }
      String distance = "";
      if (!TextUtils.isEmpty(vo.distance)) {
        // Distance gets a literal km suffix, so "12.5" becomes "12.5km".
        distance = vo.distance + "km";
      }
      String vehicleCount = "";
      if (!TextUtils.isEmpty(vo.drivingCount)) {
        // The unit after the vehicle count comes from the msg_count string resource, not a
        // literal.
        vehicleCount = vo.drivingCount + getString(R.string.msg_count);
      }
      String startPoint = "";
      if (!TextUtils.isEmpty(vo.startStation)) {
        startPoint = vo.startStation;
      }
      String endPoint = "";
      if (!TextUtils.isEmpty(vo.lastStation)) {
        endPoint = vo.lastStation;
      }
      String turnPoint = "";
      if (!TextUtils.isEmpty(vo.turnStation)) {
        turnPoint = vo.turnStation;
      }
      String weekdayStartTime = "";
      if (!TextUtils.isEmpty(vo.weekStartTime)) {
        weekdayStartTime = vo.weekStartTime;
      }
      String weekdayEndTime = "";
      if (!TextUtils.isEmpty(vo.weekLastTime)) {
        weekdayEndTime = vo.weekLastTime;
      }
      String saturdayStartTime = "";
      if (!TextUtils.isEmpty(vo.saturStartTime)) {
        saturdayStartTime = vo.saturStartTime;
      }
      String saturdayEndTime = "";
      if (!TextUtils.isEmpty(vo.saturLastTime)) {
        saturdayEndTime = vo.saturLastTime;
      }
      String sundayStartTime = "";
      // The sunday* locals hold the holi* fields and fill the public-holiday rows.
      if (!TextUtils.isEmpty(vo.holiStartTime)) {
        sundayStartTime = vo.holiStartTime;
      }
      String sundayEndTime = "";
      if (!TextUtils.isEmpty(vo.holiLastTime)) {
        sundayEndTime = vo.holiLastTime;
      }
      String busCompany = "";
      if (!TextUtils.isEmpty(vo.company)) {
        busCompany = vo.company;
      }
      String contact = "";
      if (!TextUtils.isEmpty(vo.tel)) {
        contact = vo.tel;
      }
      String extra = "";
      if (!TextUtils.isEmpty(vo.fax)) {
        extra = vo.fax;
      }

      // Each of the eighteen blocks follows one pattern. An empty value hides the row and both of
      // its text views with GONE, which also frees their layout space. A non-empty value makes the
      // row visible, then writes the fixed label and the value. The rows run in this order: start,
      // turnaround and end station, area, distance, vehicle count, three pairs of first and last
      // times, three intervals, then company, phone and fax.
      if (TextUtils.isEmpty(startPoint)) {
        RLInfo1.setVisibility(View.GONE);
        tvInfo1.setVisibility(View.GONE);
        tvInfo11.setVisibility(View.GONE);
      } else {
        RLInfo1.setVisibility(View.VISIBLE);
        tvInfo1.setText("기점");
        tvInfo11.setText(startPoint);
      }
      if (TextUtils.isEmpty(turnPoint)) {
        RLInfo2.setVisibility(View.GONE);
        tvInfo2.setVisibility(View.GONE);
        tvInfo22.setVisibility(View.GONE);
      } else {
        RLInfo2.setVisibility(View.VISIBLE);
        tvInfo2.setText("회차점");
        tvInfo22.setText(turnPoint);
      }
      if (TextUtils.isEmpty(endPoint)) {
        RLInfo3.setVisibility(View.GONE);
        tvInfo3.setVisibility(View.GONE);
        tvInfo33.setVisibility(View.GONE);
      } else {
        RLInfo3.setVisibility(View.VISIBLE);
        tvInfo3.setText("종점");
        tvInfo33.setText(endPoint);
      }
      if (TextUtils.isEmpty(operatingArea)) {
        RLInfo4.setVisibility(View.GONE);
        tvInfo4.setVisibility(View.GONE);
        tvInfo44.setVisibility(View.GONE);
      } else {
        RLInfo4.setVisibility(View.VISIBLE);
        tvInfo4.setText("운행지역");
        tvInfo44.setText(operatingArea);
      }
      if (TextUtils.isEmpty(distance)) {
        RLInfo5.setVisibility(View.GONE);
        tvInfo5.setVisibility(View.GONE);
        tvInfo55.setVisibility(View.GONE);
      } else {
        RLInfo5.setVisibility(View.VISIBLE);
        tvInfo5.setText("운행거리");
        tvInfo55.setText(distance);
      }
      if (TextUtils.isEmpty(vehicleCount)) {
        RLInfo6.setVisibility(View.GONE);
        tvInfo6.setVisibility(View.GONE);
        tvInfo66.setVisibility(View.GONE);
      } else {
        RLInfo6.setVisibility(View.VISIBLE);
        tvInfo6.setText("운행 차량수");
        tvInfo66.setText(vehicleCount);
      }
      // Times are shown as stored, with no formatting: weekStartTime fills row 7 and weekLastTime
      // fills row 8.
      if (TextUtils.isEmpty(weekdayStartTime)) {
        RLInfo7.setVisibility(View.GONE);
        tvInfo7.setVisibility(View.GONE);
        tvInfo77.setVisibility(View.GONE);
      } else {
        RLInfo7.setVisibility(View.VISIBLE);
        tvInfo7.setText("평일 운행시간 [기점]");
        tvInfo77.setText(weekdayStartTime);
      }
      if (TextUtils.isEmpty(weekdayEndTime)) {
        RLInfo8.setVisibility(View.GONE);
        tvInfo8.setVisibility(View.GONE);
        tvInfo88.setVisibility(View.GONE);
      } else {
        RLInfo8.setVisibility(View.VISIBLE);
        tvInfo8.setText("평일 운행시간 [종점]");
        tvInfo88.setText(weekdayEndTime);
      }
      if (TextUtils.isEmpty(saturdayStartTime)) {
        RLInfo9.setVisibility(View.GONE);
        tvInfo9.setVisibility(View.GONE);
        tvInfo99.setVisibility(View.GONE);
      } else {
        RLInfo9.setVisibility(View.VISIBLE);
        tvInfo9.setText("토요일 운행시간 [기점]");
        tvInfo99.setText(saturdayStartTime);
      }
      if (TextUtils.isEmpty(saturdayEndTime)) {
        RLInfo1a.setVisibility(View.GONE);
        tvInfo1a.setVisibility(View.GONE);
        tvInfo1a1a.setVisibility(View.GONE);
      } else {
        RLInfo1a.setVisibility(View.VISIBLE);
        tvInfo1a.setText("토요일 운행시간 [종점]");
        tvInfo1a1a.setText(saturdayEndTime);
      }
      if (TextUtils.isEmpty(sundayStartTime)) {
        RLInfo1b.setVisibility(View.GONE);
        tvInfo1b.setVisibility(View.GONE);
        tvInfo1b1b.setVisibility(View.GONE);
      } else {
        RLInfo1b.setVisibility(View.VISIBLE);
        tvInfo1b.setText("공휴일 운행시간 [기점]");
        tvInfo1b1b.setText(sundayStartTime);
      }
      if (TextUtils.isEmpty(sundayEndTime)) {
        RLInfo1c.setVisibility(View.GONE);
        tvInfo1c.setVisibility(View.GONE);
        tvInfo1c1c.setVisibility(View.GONE);
      } else {
        RLInfo1c.setVisibility(View.VISIBLE);
        tvInfo1c.setText("공휴일 운행시간 [종점]");
        tvInfo1c1c.setText(sundayEndTime);
      }
      if (TextUtils.isEmpty(weekdayInterval)) {
        RLInfo1d.setVisibility(View.GONE);
        tvInfo1d.setVisibility(View.GONE);
        tvInfo1d1d.setVisibility(View.GONE);
      } else {
        RLInfo1d.setVisibility(View.VISIBLE);
        tvInfo1d.setText("평일 배차간격");
        tvInfo1d1d.setText(weekdayInterval);
      }
      if (TextUtils.isEmpty(saturdayInterval)) {
        RLInfo1e.setVisibility(View.GONE);
        tvInfo1e.setVisibility(View.GONE);
        tvInfo1e1e.setVisibility(View.GONE);
      } else {
        RLInfo1e.setVisibility(View.VISIBLE);
        tvInfo1e.setText("토요일 배차간격");
        tvInfo1e1e.setText(saturdayInterval);
      }
      if (TextUtils.isEmpty(holidayInterval)) {
        RLInfo1f.setVisibility(View.GONE);
        tvInfo1f.setVisibility(View.GONE);
        tvInfo1f1f.setVisibility(View.GONE);
      } else {
        RLInfo1f.setVisibility(View.VISIBLE);
        tvInfo1f.setText("공휴일 배차간격");
        tvInfo1f1f.setText(holidayInterval);
      }
      if (TextUtils.isEmpty(busCompany)) {
        RLInfo1g.setVisibility(View.GONE);
        tvInfo1g.setVisibility(View.GONE);
        tvInfo1g1g.setVisibility(View.GONE);
      } else {
        RLInfo1g.setVisibility(View.VISIBLE);
        tvInfo1g.setText("운수회사");
        tvInfo1g1g.setText(busCompany);
      }
      if (TextUtils.isEmpty(contact)) {
        RLInfo1h.setVisibility(View.GONE);
        tvInfo1h.setVisibility(View.GONE);
        tvInfo1h1h.setVisibility(View.GONE);
      } else {
        RLInfo1h.setVisibility(View.VISIBLE);
        tvInfo1h.setText("연락처");
        tvInfo1h1h.setText(contact);
      }
      // The last row shows vo.fax through the local named extra.
      if (TextUtils.isEmpty(extra)) {
        RLInfo1i.setVisibility(View.GONE);
        tvInfo1i.setVisibility(View.GONE);
        tvInfo1i1i.setVisibility(View.GONE);
      } else {
        RLInfo1i.setVisibility(View.VISIBLE);
        tvInfo1i.setText("팩스");
        tvInfo1i1i.setText(extra);
      }
    }

    /**
     * A cancelled run needs no cleanup here, because the loader writes to the views only in
     * onPostExecute, so these empty hooks leave the rows as they are.
     */
    @Override
    public void onCancelled() {

    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onProgressUpdate(Object[] values) {

    }
  }
}
