/*
 * Click handler that opens the WebBrowser screen from StationReal with TYPE set to LocationAgree,
 * without a transition animation.
 */
package app.listener;

import android.content.Intent;
import android.view.View;

import com.bravitra.agplove53.y2014.miryangbus.StationReal;
import com.bravitra.agplove53.y2014.miryangbus.WebBrowser;

public class StationLocationAgreeListener implements View.OnClickListener {
    public final StationReal station;

    public StationLocationAgreeListener(StationReal station) {
        this.station = station;
    }

    @Override
    public void onClick(View v) {
        // 위치 수집에 대한 설명
        Intent intent = new Intent(this.station, WebBrowser.class);
        intent.putExtra("TYPE", "LocationAgree");
        this.station.startActivity(intent);
        // Zero for both animations suppresses the transition; it must come right after
        // startActivity to take effect.
        this.station.overridePendingTransition(0, 0);
    }
}
