/*
 * Closes the region dialog by cancelling it; the fragment passed to the constructor is not kept.
 */
package app.route;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener {
  public CancelClickListener(StationFragment fragment) {
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }
}
