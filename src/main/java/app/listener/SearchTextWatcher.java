/*
 * Re-runs the list query on MainActivity's current page after every edit of the search text, so
 * results follow typing without pressing search. An empty field restores the full list:
 * loadAllRoutes(false) on route page 1 and loadStations(false) on station page 2. Any other text
 * goes to searchRoutes or loadStationsByArea, the same calls SearchEditorActionListener makes.
 * Other pages ignore the change.
 */
package app.listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.bravitra.agplove53.y2014.miryangbus.MainActivity;

import app.route.RouteFragment;
import app.route.StationFragment;

public class SearchTextWatcher implements TextWatcher {
    public final MainActivity activity;

    public SearchTextWatcher(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Only the finished edit matters, so the before and during hooks are left empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Deleting the last character lands here, so clearing the field brings back the unfiltered
        // list instead of searching for an empty string.
        if(TextUtils.isEmpty(s.toString())) {
            // 1: 노선
            // 2: 정류소
            if(activity.viewPager.getCurrentItem() == 1) {
                RouteFragment routeFragment = ((RouteFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + activity.viewPager.getId() + ":" + activity.viewPager.getCurrentItem()));
                routeFragment.loadAllRoutes(false);
            } else if(activity.viewPager.getCurrentItem() == 2) {
                StationFragment stationFragment = ((StationFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + activity.viewPager.getId() + ":" + activity.viewPager.getCurrentItem()));
                stationFragment.loadStations(false);
            }
        } else {
            if(activity.viewPager.getCurrentItem() == 1) {
                RouteFragment routeFragment = ((RouteFragment)activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + activity.viewPager.getId() + ":" + activity.viewPager.getCurrentItem()));
                routeFragment.searchRoutes(s.toString());
            } else if(activity.viewPager.getCurrentItem() == 2) {
                StationFragment stationFragment = ((StationFragment)activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + activity.viewPager.getId() + ":" + activity.viewPager.getCurrentItem()));
                stationFragment.loadStationsByArea(s.toString());
            }
        }
    }
}
