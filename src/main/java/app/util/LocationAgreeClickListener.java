package app.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bravitra.agplove53.y2014.miryangbus.WebBrowser;

import androidx.appcompat.app.AppCompatActivity;

public class LocationAgreeClickListener implements View.OnClickListener {

    public final Context context;

    public LocationAgreeClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // Opens WebBrowser with TYPE set to LocationAgree and no transition animation. The context
        // must be an AppCompatActivity, or the cast throws.
        Intent intent = new Intent(context, WebBrowser.class);
        intent.putExtra("TYPE", "LocationAgree");
        context.startActivity(intent);
        ((AppCompatActivity) context).overridePendingTransition(0, 0);
    }
}
