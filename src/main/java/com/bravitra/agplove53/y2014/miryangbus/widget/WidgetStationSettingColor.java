/*
 * Configuration screen for the bookmark widget. When launched with a widget id whose provider is
 * WidgetBookMark, it resets that widget's "widget_pref_<id>" file to an empty RouteInfo, pushes
 * the initial layout and reports RESULT_OK at once. The user then picks title and content colors
 * with ColorPickerDialog, previewed on two text views. Save stores them as strings in the same
 * file, which WidgetBookMark reads on its next redraw. Saving does not redraw the widget itself.
 */
package com.bravitra.agplove53.y2014.miryangbus.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import app.util.AppUtils;
import app.util.FileUtils;
import app.util.LocaleContextWrapper;

import intents.IntentExtras;

import colorpicker.ColorListener;
import colorpicker.ColorMode;
import colorpicker.ColorPickerDialog;
import colorpicker.ColorStrings;

import com.bravitra.agplove53.y2014.miryangbus.R;

import colors.ColorOrder;

import androidx.appcompat.app.AppCompatActivity;

import dialogs.DialogDefaults;

import model.RouteInfo;

import java.util.Locale;

public class WidgetStationSettingColor extends AppCompatActivity implements View.OnClickListener {
  /**
   * Taken from the launch intent; it names the settings file that onCreate resets and Save
   * rewrites.
   */
  public int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
  /**
   * 0x00FFFFFF is white with alpha 0, fully transparent, the same value as the widget's
   * "#00ffffff" fallback.
   */
  public int titleColor = 0x00FFFFFF;
  public int contentColor = 0x00FFFFFF;
  public TextView titleView;
  public TextView contentView;

  /**
   * Wrapping the base context here, before any resources are loaded, makes this screen's strings
   * follow the locale chosen in the app.
   */
  @Override
  public void attachBaseContext(Context base) {
    Locale selLang = AppUtils.getAppLocale(base);
    // 선택한 언어에 따라 Locale 설정
    super.attachBaseContext(LocaleContextWrapper.wrap(base, selLang));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Runs before super.onCreate and setContentView so it takes effect before any view is
    // inflated.
    AppUtils.applyTheme(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_widget_station_setting_color);

    if (getIntent().hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
      widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
          AppWidgetManager.INVALID_APPWIDGET_ID);
      String appWidgetProviderClassName = AppWidgetManager.getInstance(this)
          .getAppWidgetInfo(widgetId).provider.getClassName();
      // The provider is matched by a substring of its class name; for any other provider only the
      // color picker UI below is set up.
      if (appWidgetProviderClassName.contains("WidgetBookMark")) {

        //기존 widget 설정을 삭제시키고 새로운값을 입력
        RouteInfo routeInfo = new RouteInfo();
        // The empty RouteInfo written here is the object Save later reads back and fills with
        // colors.
        FileUtils.writeObjectToFile(this, routeInfo,
            "widget_pref_" + widgetId);

        // This block repeats the layout setup of WidgetBookMark.updateWidgetViews minus colors and
        // title text, so the widget shows right away; a change to one usually belongs in the
        // other.
        final RemoteViews rv = new RemoteViews(getPackageName(),
            R.layout.activity_widget_bookmark);

        rv.setEmptyView(R.id.list, R.id.tvMessage);

        //RemoteViews SET
        Intent adapter = new Intent(this, WidgetBookMarkService.class);
        IntentExtras.putIntExtra(adapter, AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId, Intent.URI_INTENT_SCHEME);
        rv.setRemoteAdapter(R.id.list, adapter);

        // Click template for the list items
        Intent actionListIntent = new Intent(this, WidgetBookMark.class);
        actionListIntent.setAction("com.bravitra.agplove53.y2014.miryangbus.widget.ACTION_LIST5");
        IntentExtras.putIntExtra(actionListIntent, AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId, Intent.URI_INTENT_SCHEME);

        // The same request code, component and action strings as the provider uses, so taps are
        // handled by WidgetBookMark.onReceive just as after a redraw.
        final PendingIntent actionListPendingIntent = PendingIntent.getBroadcast(this, widgetId,
            actionListIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        rv.setPendingIntentTemplate(R.id.list, actionListPendingIntent);

        Intent actionReloadIntent = new Intent(this, WidgetBookMark.class);
        actionReloadIntent.setAction("com.bravitra.agplove53.y2014.miryangbus.widget.ACTION_RELOAD5");
        IntentExtras.putIntExtra(actionReloadIntent, AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId, Intent.URI_INTENT_SCHEME);
        final PendingIntent actionReloadPendingIntent = PendingIntent.getBroadcast(this, widgetId,
            actionReloadIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        rv.setOnClickPendingIntent(R.id.ibReRoad, actionReloadPendingIntent);

        Intent actionStartIntent = new Intent(this, WidgetBookMark.class);
        actionStartIntent.setAction("com.bravitra.agplove53.y2014.miryangbus.widget.ACTION_START5");
        IntentExtras.putIntExtra(actionStartIntent, AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId, Intent.URI_INTENT_SCHEME);
        final PendingIntent actionStartPendingIntent = PendingIntent.getBroadcast(this, widgetId,
            actionStartIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        rv.setOnClickPendingIntent(R.id.tvStationTitle, actionStartPendingIntent);

        AppWidgetManager.getInstance(this).updateAppWidget(widgetId, rv);

        // RESULT_OK with the widget id tells the host the setup succeeded, so it keeps the widget;
        // since the result is set now, leaving without saving keeps it too.
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_OK, resultValue);
      }
    }

    titleView = findViewById(R.id.tvTitle);
    titleView.setOnClickListener(this);
    contentView = findViewById(R.id.tvContent);
    contentView.setOnClickListener(this);

    // The previews start transparent, not from any stored colors.
    titleView.setBackgroundColor(titleColor);
    contentView.setBackgroundColor(contentColor);

    AppCompatButton save = findViewById(R.id.btnSave);
    save.setOnClickListener(this);
    AppCompatButton initColor = findViewById(R.id.btnInit);
    initColor.setOnClickListener(this);
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onBackPressed() {
    // The back animation is applied after the dispatcher handles the press, matching the Save
    // path.
    getOnBackPressedDispatcher().onBackPressed();
    overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
  }

  @Override
  public void onClick(View v) {
    ColorPickerDialog colorPickerDialog;
    switch (v.getId()) {
      case R.id.tvTitle: {
        int defaultType = DialogDefaults.defaultType;
        colorPickerDialog = new ColorPickerDialog();
        // The picker opens at the current titleColor, so reopening it shows the last choice.
        colorPickerDialog.setArguments(
            ColorPickerDialog.newArguments(titleColor, ColorOrder.ARGB, ColorMode.HEX, true));
        // Choosing a color only updates the field and the preview; nothing reaches the file until
        // Save.
        colorPickerDialog.colorListener = new ColorListener() {
          @Override
          public void onColorSelected(int color) {
            titleColor = color;
            titleView.setBackgroundColor(titleColor);
          }
        };
        colorPickerDialog.show(getSupportFragmentManager(), "tvTitleColorOMaticDialog");
        break;
      }
      case R.id.tvContent: {
        int defaultType = DialogDefaults.defaultType;
        colorPickerDialog = new ColorPickerDialog();
        colorPickerDialog.setArguments(
            ColorPickerDialog.newArguments(contentColor, ColorOrder.ARGB, ColorMode.HEX, true));
        colorPickerDialog.colorListener = new ColorListener() {
          @Override
          public void onColorSelected(int color) {
            contentColor = color;
            contentView.setBackgroundColor(contentColor);
          }
        };
        colorPickerDialog.show(getSupportFragmentManager(), "tvContentColorOMaticDialog");
        break;
      }
      case R.id.btnSave:
          // Reads back the file written in onCreate and replaces only the two color fields, so
          // other RouteInfo fields survive the rewrite.
          RouteInfo routeInfo = (RouteInfo) FileUtils.readObjectFromFile(this,
              "widget_pref_" + widgetId);
          // Colors are stored as strings because WidgetBookMark checks them with isHexColor and
          // parses them with Color.parseColor.
          routeInfo.titleColor = ColorStrings.toColorString(titleColor, true);
          routeInfo.contentColor = ColorStrings.toColorString(contentColor, true);
          FileUtils.writeObjectToFile(this, routeInfo,
              "widget_pref_" + widgetId);
          this.finish();
          overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
        break;
      case R.id.btnInit:
        // Resets only the fields and previews to transparent; the file keeps its old colors until
        // Save is pressed.
        titleColor = 0x00FFFFFF;
        contentColor = 0x00FFFFFF;
        titleView.setBackgroundColor(titleColor);
        contentView.setBackgroundColor(contentColor);
        break;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

}
