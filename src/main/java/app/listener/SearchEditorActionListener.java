/*
 * Runs a search when the keyboard's search action is pressed in MainActivity's search field. The
 * current pager page picks the target: page 1 passes the text to the route fragment's
 * searchRoutes, and page 2 passes it to the station fragment's loadStationsByArea. Each fragment
 * is looked up by the android:switcher tag built from the pager id and page.
 */
package app.listener;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.bravitra.agplove53.y2014.miryangbus.MainActivity;

import app.route.RouteFragment;
import app.route.StationFragment;
import text.TextJoiner;

public class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final MainActivity activity;

    public SearchEditorActionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String viewId = activity.getResources().getResourceName(v.getId());

        // 1: 노선
        // 2: 정류소
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Empty text, as judged by TextJoiner.isEmpty, starts no search.
            if (!TextJoiner.isEmpty(v)) {
                if (activity.viewPager.getCurrentItem() == 1) {
                    RouteFragment routeFragment = ((RouteFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + activity.viewPager.getId() + ":" + activity.viewPager.getCurrentItem()));
                    routeFragment.searchRoutes(v.getText().toString());
                } else if (activity.viewPager.getCurrentItem() == 2) {
                    StationFragment stationFragment = ((StationFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + activity.viewPager.getId() + ":" + activity.viewPager.getCurrentItem()));
                    stationFragment.loadStationsByArea(v.getText().toString());
                }
            }
        }
        // Returns true for every action, search or not, so the event is always reported as
        // handled.
        return true;
    }
}
