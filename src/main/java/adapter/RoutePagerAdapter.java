/*
 * One-page adapter for the station-route screen. getItem returns a new StationRealFragment holding
 * the RouteInfo under "VO" whatever the position, and the single tab title comes from the
 * activity's strings.
 */
package adapter;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bravitra.agplove53.y2014.miryangbus.R;
import com.bravitra.agplove53.y2014.miryangbus.StationRealOnlyMain;

import app.route.StationRealFragment;
import model.RouteInfo;

/**
 * 정류장-노선 화면 페이지: 0 실시간 도착 (StationRealFragment), which gets the station and route as
 * the "VO" argument.
 */
public class RoutePagerAdapter extends FragmentPagerAdapter {

    public final StationRealOnlyMain activity;
    public final RouteInfo routeInfo;

    public RoutePagerAdapter(FragmentManager fm, StationRealOnlyMain activity, RouteInfo routeInfo) {
        super(fm);
        this.activity = activity;
        this.routeInfo = routeInfo;
    }

    @Override
    public Fragment getItem(int position) {
        // The position is ignored; getCount of 1 keeps it at 0.
        StationRealFragment fragment = new StationRealFragment();
        Bundle args = new Bundle();
        // Each call builds its own Bundle, so a recreated fragment gets the same argument.
        args.putParcelable("VO", (Parcelable) routeInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.getString(R.string.tab_station_real);
    }
}
