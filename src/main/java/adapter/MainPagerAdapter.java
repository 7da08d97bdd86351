/*
 * Supplies the main screen's four tabs to a ViewPager. getItem creates a fresh fragment for a
 * position and getPageTitle gives its label from the activity's strings. Position 0, and any
 * position outside 1..3, falls to the bookmark tab in both methods, so the two switches must stay
 * in step. FragmentPagerAdapter calls getItem only when no fragment is yet attached under that
 * position's tag.
 */
package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bravitra.agplove53.y2014.miryangbus.MainActivity;
import com.bravitra.agplove53.y2014.miryangbus.R;

import app.route.BookMarkFragment;
import app.route.RouteFragment;
import app.route.ScheduleFragment;
import app.route.StationFragment;

/**
 * 메인 탭: 0 즐겨찾기, 1 노선, 2 정류장, 3 스케줄 알람. A FragmentPagerAdapter, so each page is found
 * by the tag "android:switcher:<pager id>:<position>".
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    public final MainActivity activity;

    public MainPagerAdapter(FragmentManager fm, MainActivity activity) {
        // Only the visible page's fragment is moved to RESUMED; the other pages stop at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1:
                return new RouteFragment();
            case 2:
                return new StationFragment();
            case 3:
                return new ScheduleFragment();
            default:
                return new BookMarkFragment();
        }
    }

    @Override
    public int getCount() {
        // Must match the cases handled in getItem and getPageTitle.
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 1:
                return activity.getString(R.string.tab_route);
            case 2:
                return activity.getString(R.string.tab_station);
            case 3:
                return activity.getString(R.string.tab_schedule);
            default:
                return activity.getString(R.string.tab_bookmark);
        }
    }
}
