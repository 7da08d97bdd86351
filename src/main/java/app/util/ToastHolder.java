package app.util;

import android.widget.Toast;

import base.BaseActivity;

public class ToastHolder {

  public static Toast toast = null;
  public BaseActivity baseActivity;
  public long lastToastTime = 0;

  public ToastHolder(BaseActivity activity) {
    baseActivity = activity;
    // The Toast is static, so each new holder replaces the one every instance shares.
    toast = Toast.makeText(baseActivity.getApplicationContext(), "", Toast.LENGTH_SHORT);
  }
}
