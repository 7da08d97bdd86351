/*
 * Keeps one shared empty short toast. Each new holder replaces the static toast with one built
 * from its activity's application context.
 */
package app.util;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class ToastHolder {

  public static Toast toast = null;
  public AppCompatActivity baseActivity;
  public long lastToastTime = 0;

  public ToastHolder(AppCompatActivity activity) {
    baseActivity = activity;
    toast = Toast.makeText(baseActivity.getApplicationContext(), "", Toast.LENGTH_SHORT);
  }
}
