/*
 * Runnable that RouteLoadTask posts to the UI thread to show a message in the fragment's shared
 * static Toast, calling setText on it if one exists, or creating one from the owning fragment's
 * context.
 */
package app.route;

import android.widget.Toast;

public class ShowToastTask implements Runnable {
    public final RouteRealtimeFragment.RouteLoadTask owner;
    public final String message;
    public ShowToastTask( final RouteRealtimeFragment.RouteLoadTask owner, final String msg ){
        this.owner = owner;
        this.message = msg;
    }
    @Override
    public void run() {
        Toast current = RouteRealtimeFragment.toast;
        if( current == null ) {
            RouteRealtimeFragment.toast = Toast.makeText( owner.getFragment().context, message, Toast.LENGTH_SHORT );
        } else {
            current.setText( message );
        }
        RouteRealtimeFragment.toast.show();
    }
}
