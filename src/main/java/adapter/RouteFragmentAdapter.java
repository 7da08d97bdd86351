/*
 * Two-page adapter for the route screen. getItem builds a new fragment for the page and passes the
 * same RouteInfo under "VO" in a fresh Bundle, and getPageTitle reads the tab label from the
 * activity.
 */
package adapter;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bravitra.agplove53.y2014.miryangbus.R;
import com.bravitra.agplove53.y2014.miryangbus.RouteRealMain;

import app.route.RouteInfoFragment;
import app.route.RouteRealtimeFragment;
import model.RouteInfo;

/**
 * 노선 화면 페이지: 0 실시간 위치 (RouteRealtimeFragment), 1 노선 정보 (RouteInfoFragment). Both get
 * the route as the "VO" argument.
 */
public class RouteFragmentAdapter extends FragmentPagerAdapter {

    public final RouteRealMain activity;
    public final RouteInfo routeInfo;

    public RouteFragmentAdapter(FragmentManager fm, RouteRealMain activity, RouteInfo routeInfo) {
        // The one-argument constructor keeps the older behavior, in which the pages next to the
        // current one are resumed as well.
        super(fm);
        this.activity = activity;
        this.routeInfo = routeInfo;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gives the info page.
        Fragment fragment = (position == 0) ? new RouteRealtimeFragment() : new RouteInfoFragment();
        Bundle args = new Bundle();
        // The cast requires RouteInfo to be Parcelable; otherwise it throws ClassCastException
        // here.
        args.putParcelable("VO", (Parcelable) routeInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.getString(position == 0 ? R.string.tab_route_real : R.string.tab_route_info);
    }
}
