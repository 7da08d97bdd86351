/*
 * Keeps MainActivity's toolbar in step with the selected tab. It moves the pager to the tab's
 * position, then shows or hides the title, search field and buttons for that page. Pages 0 and 3
 * show the title and reach the lines after the switch, which show the sort and nearby buttons.
 * Pages 1 and 2 set the search field up for their own search and return early. Reselecting or
 * leaving a tab does nothing.
 */
package app.listener;

import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.google.android.material.tabs.TabLayout;
import com.bravitra.agplove53.y2014.miryangbus.MainActivity;
import com.bravitra.agplove53.y2014.miryangbus.R;

public class MainTabSelectedListener implements TabLayout.OnTabSelectedListener {
    public final MainActivity activity;

    public MainTabSelectedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The switch reads the pager's current item rather than the tab position, so it acts on
        // whichever page the pager actually shows.
        activity.viewPager.setCurrentItem(tab.getPosition());

        // 1: 노선
        // 2: 정류소

        switch(activity.viewPager.getCurrentItem()){
            // Hides the search field without clearing it, so its text and input settings stay as
            // the last search page left them.
            case 0:
                activity.titleView.setVisibility(View.VISIBLE);
                activity.searchEdit.setVisibility(View.GONE);
                activity.metroButton.setVisibility(View.GONE);
                activity.allButton.setVisibility(View.GONE);
                activity.addScheduleButton.setVisibility(View.GONE);
                break;
            case 1:
                activity.titleView.setVisibility(View.GONE);
                activity.searchEdit.setVisibility(View.VISIBLE);
                activity.metroButton.setVisibility(View.GONE);
                activity.allButton.setVisibility(View.VISIBLE);
                activity.addScheduleButton.setVisibility(View.GONE);
                activity.sortButton.setVisibility(View.GONE);
                activity.myAroundButton.setVisibility(View.VISIBLE);
                // Clearing the text starts each visit with an empty query. Route search uses the
                // phone input type, while station search on page 2 uses plain text.
                activity.searchEdit.setText("");
                activity.searchEdit.setHint(activity.getString(R.string.msg_route_check));
                activity.searchEdit.setInputType(InputType.TYPE_CLASS_PHONE);
                activity.searchEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);
                activity.searchEdit.requestFocus();

                // Returning skips the lines after the switch, so the sort button stays hidden on
                // the search pages.
                return;
            case 2:
                activity.titleView.setVisibility(View.GONE);
                activity.searchEdit.setVisibility(View.VISIBLE);
                activity.metroButton.setVisibility(View.GONE);
                activity.allButton.setVisibility(View.VISIBLE);
                activity.addScheduleButton.setVisibility(View.GONE);
                activity.sortButton.setVisibility(View.GONE);
                activity.myAroundButton.setVisibility(View.VISIBLE);
                activity.searchEdit.setText("");
                activity.searchEdit.setHint(activity.getString(R.string.msg_station_check));
                activity.searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                activity.searchEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);
                activity.searchEdit.requestFocus();
                return;
            case 3:
                activity.titleView.setVisibility(View.VISIBLE);
                activity.searchEdit.setVisibility(View.GONE);
                activity.metroButton.setVisibility(View.GONE);
                activity.allButton.setVisibility(View.GONE);
                activity.addScheduleButton.setVisibility(View.VISIBLE);
                break;
            default:
                // Positions above 3 change nothing beyond moving the pager.
                return;
        }

        activity.sortButton.setVisibility(View.VISIBLE);
        activity.myAroundButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
