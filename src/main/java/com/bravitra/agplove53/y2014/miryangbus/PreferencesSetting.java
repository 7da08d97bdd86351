/*
 * Hosts the settings screen: an activity with a themed title bar and back navigation that embeds a
 * preference fragment backed by the "app_pref" shared-preferences file. The fragment attaches
 * click handlers to inflated preferences (backup, restore, two web pages, history wipe) and reacts
 * to switch changes with a sample sound, vibration, toast or consent dialog. Backup and restore
 * results arrive in onActivityResult and start AsyncJob tasks on the thread pool: backup runs
 * BackupDatabaseTask alone, while restore chains PrecheckRestoreTask, RestoreBackupTask and
 * RebootCheckTask, each starting the next from onPostExecute. The tasks share the fragment's
 * restoreUri, restartRequired flag and static toast.
 */
package com.bravitra.agplove53.y2014.miryangbus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import alarm.AlarmIntentValidator;
import app.transit.TransitDbHelper;
import app.transit.UserDbHelper;
import app.util.AppUtils;
import app.util.LocaleContextWrapper;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import model.RouteInfo;
import task.AsyncJob;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Objects;

/**
 * Activity shell for the settings fragment; it also receives clicks from the title bar buttons
 * through onClick.
 */
public class PreferencesSetting extends AppCompatActivity
        implements View.OnClickListener {
    /**
     * Title text recolored to white in onCreate when a non-white theme is stored.
     */
    public TextView titleText;
    /**
     * Title bar whose background takes the theme's colorPrimary in onCreate when a non-white theme
     * is stored.
     */
    public RelativeLayout titleLayout;

    /**
     * Builds the screen in a fixed order: theme, then super.onCreate, then layout inflation, then
     * fragment insertion, then title recoloring that needs the inflated views.
     */
    public void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView so the chosen theme is in effect when
        // the layout's views are inflated.
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences_setting);
        // Replace rather than add, so recreating the activity swaps in one fresh fragment instead
        // of stacking a second copy in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new SettingsFragment()).commit();
        ((AppCompatImageButton) findViewById(R.id.btnBefore)).setOnClickListener(this);
        ((AppCompatImageButton) findViewById(R.id.btnShortCut)).setOnClickListener(this);
        titleLayout = findViewById(R.id.RLTitle);
        titleText = findViewById(R.id.actvTitle);
        // Reads the same "app_pref" file that the fragment writes through
        // setSharedPreferencesName, so a theme chosen there is seen here on the next onCreate; a
        // missing key counts as "white".
        String defaultTheme = getSharedPreferences("app_pref", Context.MODE_PRIVATE).getString("S_APP_THEME", "white");
        // Only non-white themes recolor the title; with "white" the layout's own colors are kept.
        if (!"white".equals(defaultTheme)) {
            titleLayout.setBackgroundColor(AppUtils.getThemeColor(this, R.attr.colorPrimary));
            titleText.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
    }

    /**
     * Wraps the base context with the locale from AppUtils before the activity uses it, so
     * resources resolve strings in the app's chosen language rather than the system one.
     */
    public void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleContextWrapper.wrap(base, AppUtils.getAppLocale(base)));
    }

    /**
     * Preference screen that also listens for preference changes while resumed and owns the backup
     * and restore task chain, whose inner task classes read and write its fields directly.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat
            implements SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * Cleared by PrecheckRestoreTask.onPreExecute and set to true by PrecheckRestoreTask or
         * RebootCheckTask when an enabled schedule has no registered alarm; RebootCheckTask shows
         * the reboot toast when it is true.
         */
        public boolean restartRequired = false;
        /**
         * Gets the last package segment appended in onCreatePreferences, e.g.
         * "com.bravitra.agplove53.y2014.miryangbus" gives "/OuApps/miryangbus".
         */
        public String basePath = "/OuApps";
        /**
         * Result code that onActivityResult treats as a backup destination result; a RESULT_OK
         * with this code starts BackupDatabaseTask with the returned Uri.
         */
        public int backupRequestCode = 2340;
        /**
         * Result code that onActivityResult treats as a restore source result; a RESULT_OK with
         * this code stores the Uri and starts PrecheckRestoreTask.
         */
        public int restoreRequestCode = 4320;
        /**
         * Source of the restore copy; set in onActivityResult before PrecheckRestoreTask starts,
         * and read later by RestoreBackupTask on its worker thread.
         */
        public Uri restoreUri = null;
        /**
         * One static Toast shared by all handlers and tasks; they call setText on it when present
         * so repeated messages update one toast instead of queueing several.
         */
        public static Toast toast;

        /**
         * Inflates the preference XML and attaches click handlers by key; each handler is attached
         * only when findPreference returns non-null, so a key missing from the XML is skipped
         * without error.
         */
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            try {
                String packageName = getActivity().getPackageName();
                // A package name with no dot leaves basePath as "/OuApps"; any exception here is
                // printed and the default path kept.
                if (packageName.lastIndexOf(".") != -1) {
                    basePath = basePath + "/" + packageName.substring(packageName.lastIndexOf(".") + 1);
                }
            } catch (Exception _e) {
                _e.printStackTrace();
            }
            // Must be set before addPreferencesFromResource so the inflated preferences read and
            // write "app_pref" instead of the default preferences file.
            getPreferenceManager().setSharedPreferencesName("app_pref");
            addPreferencesFromResource(R.xml.preferences_setting);
            // Created with the application context so the shared static toast does not hold a
            // reference to this activity.
            toast = Toast.makeText(getActivity().getApplicationContext(), "", Toast.LENGTH_SHORT);

            // This add onClick listener to inflated Preferences
            Preference preference_DB_BACKUP = getPreferenceManager().findPreference("DB_BACKUP");
            if (preference_DB_BACKUP != null) {
                preference_DB_BACKUP.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Confirmation dialog for backup; setCancelable(false) means only the yes
                        // or no button closes it, and the yes handler carries the backup flow
                        // onward.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(getString(R.string.msg_bookmark_backup))
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.yes), new CreateBackupFileClickListener(SettingsFragment.this))
                                .setNegativeButton(getString(R.string.no), new CancelDialogClickListener(SettingsFragment.this));
                        AlertDialog alert = builder.create();
                        alert.show();
                        return true;
                    }
                });
            }

            Preference preference_DB_RESTORE = getPreferenceManager().findPreference("DB_RESTORE");
            if (preference_DB_RESTORE != null) {
                preference_DB_RESTORE.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Confirmation dialog for restore, cancelable only through its buttons;
                        // the yes handler carries the restore flow onward.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(getString(R.string.msg_bookmark_restore))
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.yes), new RestoreConfirmClickListener(SettingsFragment.this))
                                .setNegativeButton(getString(R.string.no), new DismissDialogClickListener(SettingsFragment.this));
                        AlertDialog alert = builder.create();
                        alert.show();
                        return true;
                    }
                });
            }

            Preference preference_LOCATION_AGREE = getPreferenceManager().findPreference("LOCATION_AGREE");
            if (preference_LOCATION_AGREE != null) {
                preference_LOCATION_AGREE.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Opens WebBrowser with TYPE "LocationAgree"; the extra is the only thing
                        // that distinguishes this page from the privacy policy below.
                        Intent i = new Intent(SettingsFragment.this.getActivity(), WebBrowser.class);
                        i.putExtra("TYPE", "LocationAgree");
                        startActivity(i);
                        return true;
                    }
                });
            }

            Preference preference_PRIVACY_POLICY = getPreferenceManager().findPreference("PRIVACY_POLICY");
            if (preference_PRIVACY_POLICY != null) {
                preference_PRIVACY_POLICY.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Same WebBrowser activity as the location page, selected by TYPE
                        // "PrivacyPolicy".
                        Intent i = new Intent(SettingsFragment.this.getActivity(), WebBrowser.class);
                        i.putExtra("TYPE", "PrivacyPolicy");
                        startActivity(i);
                        return true;
                    }
                });
            }

            Preference preference_HISTORY_DELETE = getPreferenceManager().findPreference("HISTORY_DELETE");
            if (preference_HISTORY_DELETE != null) {
                preference_HISTORY_DELETE.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        // Asks before wiping search history; on yes, both history tables are
                        // emptied in UserDbHelper's database.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(getString(R.string.msg_search_init))
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Each delete runs in its own try so a failure in the
                                        // route table still lets the station table be cleared,
                                        // with one flag per table recording the outcome.
                                        boolean remove1 = true;
                                        boolean remove2 = true;
                                        UserDbHelper routeDb = UserDbHelper.getInstance(getActivity());
                                        try {
                                            routeDb.database.execSQL("delete from " + routeDb.routeHistoryTable + ";");
                                        } catch (Exception _error) {
                                            _error.printStackTrace();
                                            remove1 = false;
                                        }
                                        UserDbHelper stationDb = UserDbHelper.getInstance(getActivity());
                                        try {
                                            stationDb.database.execSQL("delete from " + stationDb.stationHistoryTable + ";");
                                        } catch (Exception _error) {
                                            _error.printStackTrace();
                                            remove2 = false;
                                        }
                                        // Success is reported only when both deletes ran; for
                                        // example, if the route delete throws but the station
                                        // delete works, remove1 is false and the error snackbar
                                        // appears.
                                        if (remove1 && remove2) {
                                            AppUtils.showSnackbar((AppCompatActivity) getActivity(), getString(R.string.msg_search_init_success), false, 3);
                                        } else {
                                            AppUtils.showSnackbar((AppCompatActivity) getActivity(), getString(R.string.msg_search_init_error), false, 3);
                                        }
                                    }
                                })
                                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // cancel closes the dialog without touching either history
                                        // table.
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                        return true;
                    }
                });
            }
        }

        /**
         * Unregisters before super.onPause so no change callbacks reach the fragment while it is
         * paused; changes made then are not acted on when it resumes.
         */
        public void onPause() {
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            super.onPause();
        }

        public void onResume() {
            // Registered after super.onResume and paired with the unregister in onPause, so the
            // listener is attached exactly while the fragment is resumed.
            super.onResume();
            // Set up a listener whenever a key changes
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        /**
         * Runs for every key written to "app_pref" and dispatches on the key; unlisted keys fall
         * through with no action, and most switch branches act only when the new state is checked.
         */
        public void onSharedPreferenceChanged(final SharedPreferences _Pref, String _Key) {
            // Turning location use on opens a consent dialog; turning it off shows nothing.
            if (_Key.equals("B_LOCATION_USE")) {
                SwitchPreference _Preference = findPreference(_Key);
                // isChecked already reflects the new stored value, since the callback follows the
                // write.
                if (_Preference.isChecked()) {
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    View dialogLayout = inflater.inflate(R.layout.custom_location_agree_layout, null);
                    final CheckBox checkBox_CheckAgree = dialogLayout.findViewById(R.id.cbAgree);
                    final CheckBox checkBox_CheckAgreeUp14 = dialogLayout.findViewById(R.id.cbAgreeUp14);
                    View btnOpenAgree = dialogLayout.findViewById(R.id.btnDetail);
                    btnOpenAgree.setOnClickListener(new OpenLocationAgreeClickListener(SettingsFragment.this));
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(R.string.msg_gps_title))
                            .setCancelable(false)
                            .setView(dialogLayout)
                            .setPositiveButton(getString(R.string.msg_gps_agree), (DialogInterface.OnClickListener) null)
                            .setNegativeButton(getString(R.string.msg_gps_not_agree), (DialogInterface.OnClickListener) null);
                    AlertDialog dialog = builder.create();
                    // Both buttons are built with no listener above; the dialog, both check boxes
                    // and the switch go to LocationAgreeDialogShowListener, which runs once the
                    // dialog is on screen.
                    dialog.setOnShowListener(new LocationAgreeDialogShowListener(SettingsFragment.this, dialog, checkBox_CheckAgree, checkBox_CheckAgreeUp14, _Preference));
                    dialog.show();
                }
            } else if (_Key.equals("B_SOUND_EFFECT")) {
                SwitchPreference preference = (SwitchPreference) findPreference(_Key);
                if (preference.isChecked()) {
                    try {
                        // Plays the device's default notification sound once as a sample of the
                        // enabled effect; a null Ringtone is skipped and any exception is printed.
                        Uri toneUri = RingtoneManager.getActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_NOTIFICATION);
                        Ringtone toneRingtone = RingtoneManager.getRingtone(getActivity(), toneUri);
                        if (toneRingtone != null) {
                            toneRingtone.play();
                        }
                    } catch (Exception _error) {
                        _error.printStackTrace();
                    }
                }
            } else if (_Key.equals("B_SOUND_TTS_SPEAKER")) {
                SwitchPreference preference = (SwitchPreference) findPreference(_Key);
                // Turning speaker voice guidance off returns early; only turning it on shows the
                // guidance toast.
                if (!preference.isChecked()) {
                    return;
                }
                // Reuses the shared toast when it exists so the text replaces what is showing;
                // otherwise a new one is made from the activity context.
                if (toast != null) {
                    toast.setText(getString(R.string.msg_Voice_guidance_when_connecting_speaker));
                } else {
                    toast = Toast.makeText(getActivity(), getString(R.string.msg_Voice_guidance_when_connecting_speaker), Toast.LENGTH_SHORT);
                }
                toast.show();
            } else if (_Key.equals("B_SOUND_TTS")) {
                SwitchPreference preference = (SwitchPreference) findPreference(_Key);
                // Turning earphone voice guidance off returns early; turning it on shows the
                // earphone guidance toast.
                if (!preference.isChecked()) {
                    return;
                }
                if (toast != null) {
                    toast.setText(getString(R.string.msg_Voice_guidance_when_connecting_earphones));
                } else {
                    toast = Toast.makeText(getActivity(), getString(R.string.msg_Voice_guidance_when_connecting_earphones), Toast.LENGTH_SHORT);
                }
                toast.show();
            } else if (_Key.equals("B_VIBRATION")) {
                SwitchPreference preference = (SwitchPreference) findPreference(_Key);
                if (preference.isChecked()) {
                    // A 500 ms sample vibration: API 26 and later require a VibrationEffect, older
                    // versions use the millisecond overload.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
                    }
                }
            } else if (_Key.equals("S_APP_THEME")) {
                Preference connectionPref = findPreference(_Key);
                // Maps the stored theme value to its position in the list's values; a missing key
                // is read as "white".
                int prefIndex = ((ListPreference) connectionPref).findIndexOfValue(_Pref.getString(_Key, "white"));
                // The summary shows the entry label at that index, e.g. a value found at index 2
                // shows getEntries()[2]; a value not in the list gives -1 and clears the summary.
                connectionPref.setSummary(prefIndex >= 0 ? ((ListPreference) connectionPref).getEntries()[prefIndex] : null);
            }
        }

        /**
         * First step of restore: counts enabled schedules whose alarms are not registered, before
         * the database file is replaced, then hands off to RestoreBackupTask.
         */
        public class PrecheckRestoreTask extends AsyncJob<String, String, Integer> {
            public TextView progressTitle;
            public RelativeLayout progressLayout;
            public Dialog progressDialog;
            public ProgressBar progressBar;

            public void onPreExecute() {
                // Resets the flag at the start of each restore so a previous run cannot leave a
                // stale restart request.
                SettingsFragment.this.restartRequired = false;
            }

            /**
             * Shows the progress dialog, scans schedules, then dismisses it; the count only feeds
             * restartRequired and does not stop the restore.
             */
            public Integer doInBackground(String[] params) {
                publishProgress("1");
                int needRestartCount = 0;
                List<RouteInfo> schedules =
                        UserDbHelper.getInstance(SettingsFragment.this.getActivity()).getSchedules();
                for (int i = 0; i < schedules.size(); i++) {
                    RouteInfo schedule = (RouteInfo) schedules.get(i);
                    boolean isReservation = AlarmIntentValidator.isRegistered(SettingsFragment.this.getActivity(), (RouteInfo) schedules.get(i));
                    // A schedule counts when its useYn is "Y" and isRegistered is false; for
                    // example, schedules Y/registered, Y/unregistered and N/unregistered give a
                    // count of 1.
                    if ("Y".equals(schedule.useYn) && !isReservation) {
                        needRestartCount++;
                    }
                }
                publishProgress("2");
                return needRestartCount;
            }

            /**
             * Runs on the UI thread; records a positive count in restartRequired, then always
             * starts the file copy.
             */
            public void onPostExecute(Integer result) {
                if (result.intValue() > 0) {
                    SettingsFragment.this.restartRequired = true;
                }
                // Started only here, so RestoreBackupTask never runs without this check first
                // resetting and possibly setting restartRequired.
                new RestoreBackupTask().executeOnExecutor(THREAD_POOL_EXECUTOR, new Void[0]);
            }

            /**
             * Shared progress protocol: "1" inflates and shows a non-cancelable indeterminate
             * dialog, "2" dismisses it if showing; nothing is done once the fragment is no longer
             * added, which avoids using a detached activity.
             */
            public void onProgressUpdate(String... values) {
                if (SettingsFragment.this.isAdded()) {
                    if (values[0].equals("1")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsFragment.this.getActivity());
                        LayoutInflater mContext = SettingsFragment.this.getActivity().getLayoutInflater();
                        View dialogLayout = mContext.inflate(R.layout.progressbar_style_horizontal, (ViewGroup) null);
                        progressTitle = dialogLayout.findViewById(R.id.tvTitle);
                        progressLayout = dialogLayout.findViewById(R.id.RLMain);
                        progressBar = dialogLayout.findViewById(R.id.progressbar);
                        TextView progressPercent = dialogLayout.findViewById(R.id.tvPercent);
                        TextView progressCurrent = dialogLayout.findViewById(R.id.tvCurrent);
                        TextView progressTotal = dialogLayout.findViewById(R.id.tvTotal);
                        progressTitle.setText(SettingsFragment.this.getActivity().getString(R.string.msg_bookmark_restoreing));
                        progressBar.setIndeterminate(true);
                        // The percent and count area is hidden because the bar is indeterminate
                        // and no numeric progress is published.
                        progressLayout.setVisibility(View.GONE);
                        progressBar.setProgressTintList(ColorStateList.valueOf(Color.RED));
                        progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.RED));
                        builder.setView(dialogLayout)
                                .setCancelable(false);
                        progressDialog = builder.create();
                        progressDialog.show();
                    } else if (values[0].equals("2") && progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }

            public void onCancelled() {
                // Publishes "2" so the dialog opened for "1" is dismissed if the task is
                // cancelled.
                publishProgress("2");
            }
        }

        /**
         * Second step of restore: copies the bytes from restoreUri over the local "new_user.db"
         * file, reports the result, then starts RebootCheckTask.
         */
        public class RestoreBackupTask extends AsyncJob<Void, String, Boolean> {
            public TextView progressTitle;
            public RelativeLayout progressLayout;
            public Dialog progressDialog;
            public ProgressBar progressBar;

            /**
             * Closes both database helpers on the UI thread before the copy so no open connection
             * is using the file while its contents are replaced.
             */
            public void onPreExecute() {
                TransitDbHelper.getInstance(SettingsFragment.this.getActivity()).close();
                UserDbHelper.getInstance(SettingsFragment.this.getActivity()).close();
            }

            /**
             * Streams the chosen document into the database file in 1024-byte chunks; any
             * exception leaves success false and the error is printed.
             */
            public Boolean doInBackground(Void[] params) {
                boolean success = false;
                publishProgress("1");
                // getDatabasePath gives the app's own database directory path for "new_user.db",
                // the same file BackupDatabaseTask reads.
                File _UserDB = SettingsFragment.this.getActivity().getDatabasePath("new_user.db");
                try (InputStream inputStream = SettingsFragment.this.getActivity().getContentResolver().openInputStream(SettingsFragment.this.restoreUri);
                     OutputStream outputStream = new FileOutputStream(_UserDB)) {
                    byte[] buffer = new byte[1024];
                    while (true) {
                        // read returns -1 at end of stream, which ends the loop; a 2500-byte
                        // source is copied as 1024, 1024 and 452 bytes before the -1.
                        int length = inputStream.read(buffer);
                        if (length <= 0) {
                            break;
                        }
                        outputStream.write(buffer, 0, length);
                    }
                    inputStream.close();
                    outputStream.close();
                    // Reached only when both streams opened and the whole copy finished without
                    // throwing.
                    success = true;
                } catch (Exception _error) {
                    _error.printStackTrace();
                }
                publishProgress("2");
                return Boolean.valueOf(success);
            }

            private RestoreBackupTask() {
            }

            /**
             * Shows a success or failure snackbar, then starts RebootCheckTask in either case, so
             * the app restarts after a failed restore too.
             */
            public void onPostExecute(Boolean success) {
                if (success.booleanValue()) {
                    AppUtils.showSnackbar((AppCompatActivity) SettingsFragment.this.getActivity(), SettingsFragment.this.getString(R.string.msg_bookmark_restore_ok), false, 1);
                } else {
                    AppUtils.showSnackbar((AppCompatActivity) SettingsFragment.this.getActivity(), SettingsFragment.this.getString(R.string.msg_bookmark_restore_false), false, 5);
                }
                new RebootCheckTask().executeOnExecutor(THREAD_POOL_EXECUTOR, new String[0]);
            }

            public void onProgressUpdate(String... values) {
                if (SettingsFragment.this.isAdded()) {
                    if (values[0].equals("1")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsFragment.this.getActivity());
                        LayoutInflater mContext = SettingsFragment.this.getActivity().getLayoutInflater();
                        View dialogLayout = mContext.inflate(R.layout.progressbar_style_horizontal, (ViewGroup) null);
                        progressTitle = dialogLayout.findViewById(R.id.tvTitle);
                        progressLayout = dialogLayout.findViewById(R.id.RLMain);
                        progressBar = dialogLayout.findViewById(R.id.progressbar);
                        TextView progressPercent = dialogLayout.findViewById(R.id.tvPercent);
                        TextView progressCurrent = dialogLayout.findViewById(R.id.tvCurrent);
                        TextView progressTotal = dialogLayout.findViewById(R.id.tvTotal);
                        progressTitle.setText(SettingsFragment.this.getActivity().getString(R.string.msg_bookmark_restoreing));
                        progressBar.setIndeterminate(true);
                        progressLayout.setVisibility(View.GONE);
                        progressBar.setProgressTintList(ColorStateList.valueOf(Color.RED));
                        progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.RED));
                        builder.setView(dialogLayout)
                                .setCancelable(false);
                        progressDialog = builder.create();
                        progressDialog.show();
                    } else if (values[0].equals("2") && progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }

            public void onCancelled() {
                publishProgress("2");
            }
        }

        /**
         * Last step of restore: rechecks schedule alarms against the restored database, shows the
         * reboot toast if needed, then restarts the app at InitActivity.
         */
        public class RebootCheckTask extends AsyncJob<String, String, Integer> {
            public TextView progressTitle;
            public RelativeLayout progressLayout;
            public Dialog progressDialog;
            public ProgressBar progressBar;

            public void onPreExecute() {
            }

            /**
             * Same count rule as PrecheckRestoreTask, but wrapped in a try so an error while
             * reading the restored data returns the count reached so far instead of failing the
             * task.
             */
            public Integer doInBackground(String[] params) {
                publishProgress("1");
                int needRestartCount = 0;
                try {
                    List<RouteInfo> schedules =
                            UserDbHelper.getInstance(SettingsFragment.this.getActivity()).getSchedules();
                    for (int i = 0; i < schedules.size(); i++) {
                        RouteInfo schedule = (RouteInfo) schedules.get(i);
                        if ("Y".equals(schedule.useYn) && !AlarmIntentValidator.isRegistered(SettingsFragment.this.getActivity(), schedule)) {
                            needRestartCount++;
                        }
                    }
                } catch (Exception _error) {
                    _error.printStackTrace();
                }
                publishProgress("2");
                return Integer.valueOf(needRestartCount);
            }

            public void onPostExecute(Integer result) {
                // Dismisses any dialog still showing, in case the "2" update was skipped.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Can only raise the flag; a restart request set by the precheck stays in force
                // even when this count is 0.
                if (result.intValue() > 0) {
                    SettingsFragment.this.restartRequired = true;
                }
                // The toast is shown on the application-wide shared instance, so it stays visible
                // across the activity change below.
                if (SettingsFragment.this.restartRequired) {
                    if (toast == null) {
                        toast = Toast.makeText(SettingsFragment.this.getActivity(), R.string.msg_reboot_ask, Toast.LENGTH_SHORT);
                    } else {
                        toast.setText(R.string.msg_reboot_ask);
                    }
                    toast.show();
                }
                // Restart the app from the init screen so the restored data is reloaded
                Intent initIntent = new Intent(SettingsFragment.this.getActivity(), InitActivity.class);
                // CLEAR_TOP removes activities above an existing InitActivity in the task; finish
                // then closes this settings screen so the restart is not followed by a return
                // here.
                initIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                SettingsFragment.this.startActivity(initIntent);
                SettingsFragment.this.getActivity().finish();
                SettingsFragment.this.getActivity().overridePendingTransition(R.anim.f_1_fade_in, R.anim.f_2_fade_out);
            }

            public void onProgressUpdate(String... values) {
                if (SettingsFragment.this.isAdded()) {
                    if (values[0].equals("1")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsFragment.this.getActivity());
                        LayoutInflater mContext = SettingsFragment.this.getActivity().getLayoutInflater();
                        View dialogLayout = mContext.inflate(R.layout.progressbar_style_horizontal, (ViewGroup) null);
                        progressTitle = dialogLayout.findViewById(R.id.tvTitle);
                        progressLayout = dialogLayout.findViewById(R.id.RLMain);
                        progressBar = dialogLayout.findViewById(R.id.progressbar);
                        TextView progressPercent = dialogLayout.findViewById(R.id.tvPercent);
                        TextView progressCurrent = dialogLayout.findViewById(R.id.tvCurrent);
                        TextView progressTotal = dialogLayout.findViewById(R.id.tvTotal);
                        progressTitle.setText(SettingsFragment.this.getActivity().getString(R.string.msg_bookmark_restoreing));
                        progressBar.setIndeterminate(true);
                        progressLayout.setVisibility(View.GONE);
                        progressBar.setProgressTintList(ColorStateList.valueOf(Color.RED));
                        progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.RED));
                        builder.setView(dialogLayout).setCancelable(false);
                        progressDialog = builder.create();
                        progressDialog.show();
                    } else if (values[0].equals("2") && progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }

            /**
             * Unlike the other tasks, this dismisses the dialog directly rather than publishing
             * "2".
             */
            public void onCancelled() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }

        /**
         * Copies the local "new_user.db" file to the Uri passed as the first parameter, then shows
         * a guide dialog on success or a snackbar on failure.
         */
        public class BackupDatabaseTask extends AsyncJob<Uri, String, Boolean> {
            public TextView progressTitle;
            public RelativeLayout progressLayout;
            public Dialog progressDialog;
            public ProgressBar progressBar;

            /**
             * Both helpers are closed so pending writes are in the file and no connection changes
             * it while it is being copied out.
             */
            public void onPreExecute() {
                TransitDbHelper.getInstance(SettingsFragment.this.getActivity()).close();
                UserDbHelper.getInstance(SettingsFragment.this.getActivity()).close();
            }

            /**
             * Reads the database file and writes it through the content resolver to params[0];
             * only the first Uri is used, and any exception (a missing file or an unwritable Uri)
             * leaves success false.
             */
            public Boolean doInBackground(Uri[] params) {
                boolean success = false;
                publishProgress("1");
                File mUserDB = SettingsFragment.this.getActivity().getDatabasePath("new_user.db");
                try (InputStream is = new FileInputStream(mUserDB);
                     OutputStream outputStream = SettingsFragment.this.getActivity().getContentResolver().openOutputStream(params[0])) {
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int length = is.read(buffer);
                        if (length <= 0) {
                            break;
                        }
                        outputStream.write(buffer, 0, length);
                    }
                    is.close();
                    outputStream.close();
                    success = true;
                } catch (Exception _error) {
                    _error.printStackTrace();
                }
                publishProgress("2");
                return Boolean.valueOf(success);
            }

            private BackupDatabaseTask() {
            }

            /**
             * On success builds an HTML message with fromHtmlCompat that states the backup result
             * and the steps for moving the backup file to a new device; the dialog closes only
             * through its close button.
             */
            public void onPostExecute(Boolean success) {
                if (success.booleanValue()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SettingsFragment.this.getActivity());
                    builder.setTitle(AppUtils.fromHtmlCompat("사용자 DB 백업 가이드"))
                            .setCancelable(false)
                            .setMessage(AppUtils.fromHtmlCompat(new StringBuilder().append("<font color=\"#ff0000\"><strong>")
                                    .append("[ ").append(SettingsFragment.this.getString(R.string.msg_bookmark_backup_ok))
                                    .append(" ]</strong></font><br><br><br><br>")
                                    .append("<font color=\"#0054FF\">")
                                    .append("단순 어플 삭제 시에는 사용자 DB는 삭제되지 않으므로, 어플 재설치 후 사용자 DB 복구만 수행하면 됩니다.")
                                    .append("</font>")
                                    .append("<br>").append("<br>").append("<strong>")
                                    .append("<font color=\"#ff0000\">- 스마트폰 외장 메모리 포맷(초기화), 스마트폰 교체 시 아래 내용 수행</font>")
                                    .append("</strong>")
                                    .append("<br>").append("<br>").append("1. 스마트폰을 PC와 연결 후 백업 경로의 DB 파일을 PC로 복사한다.")
                                    .append("<br>").append("<br>").append("2. 외장 메모리 포맷, 스마트폰 교체 완료 후 PC에 백업한 DB 파일을 스마트폰의 동일한 경로에 다시 복사한다.")
                                    .append("<br>").append("<br>").append("3. 어플 설치 후 ")
                                    .append("<font color=\"#ff0000\">[ 사용자 DB 복구 ]</font>")
                                    .append(" 를 수행한다.").toString()))
                            .setPositiveButton(SettingsFragment.this.getString(R.string.msg_close), (DialogInterface.OnClickListener) null)
                            .show();
                } else {
                    // Failure snackbar; the last argument is passed to AppUtils.showSnackbar as 5
                    // here and 1 for the restore success snackbar.
                    AppUtils.showSnackbar((AppCompatActivity) SettingsFragment.this.getActivity(), SettingsFragment.this.getString(R.string.msg_bookmark_backup_false), false, 5);
                }
            }

            public void onProgressUpdate(String... values) {
                if (SettingsFragment.this.isAdded()) {
                    if (values[0].equals("1")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsFragment.this.getActivity());
                        LayoutInflater mContext = SettingsFragment.this.getActivity().getLayoutInflater();
                        View dialogLayout = mContext.inflate(R.layout.progressbar_style_horizontal, (ViewGroup) null);
                        progressTitle = dialogLayout.findViewById(R.id.tvTitle);
                        progressLayout = dialogLayout.findViewById(R.id.RLMain);
                        progressBar = dialogLayout.findViewById(R.id.progressbar);
                        TextView progressPercent = dialogLayout.findViewById(R.id.tvPercent);
                        TextView progressCurrent = dialogLayout.findViewById(R.id.tvCurrent);
                        TextView progressTotal = dialogLayout.findViewById(R.id.tvTotal);
                        progressTitle.setText(SettingsFragment.this.getActivity().getString(R.string.msg_bookmark_backuping));
                        progressBar.setIndeterminate(true);
                        progressLayout.setVisibility(View.GONE);
                        progressBar.setProgressTintList(ColorStateList.valueOf(Color.RED));
                        progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.RED));
                        builder.setView(dialogLayout)
                                .setCancelable(false);
                        progressDialog = builder.create();
                        progressDialog.show();
                    } else if (values[0].equals("2") && progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }

            public void onCancelled() {
                publishProgress("2");
            }
        }

        /**
         * Entry point for backup and restore: a RESULT_OK with the matching request code starts
         * the right task; any other result, including a cancelled picker, does nothing.
         */
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            Objects.toString(data);
            if (requestCode == backupRequestCode) {
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    // The chosen destination Uri is passed as the task parameter rather than
                    // stored in a field.
                    new BackupDatabaseTask().executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new Uri[]{uri});
                }
            } else if (requestCode == restoreRequestCode && resultCode == Activity.RESULT_OK) {
                // Stored in the field before the precheck starts, since RestoreBackupTask reads
                // restoreUri only after PrecheckRestoreTask finishes.
                restoreUri = data.getData();
                new PrecheckRestoreTask().executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new String[0]);
            }
        }
    }

    /**
     * Only the btnBefore id has a branch here; it brings MainActivity forward with CLEAR_TOP and
     * no transition animation.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.btnBefore) {
            Intent backIntent = new Intent(this, MainActivity.class);
            backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(backIntent);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Does not call super, so the default back behaviour is replaced by clearing ActivityStack and
     * bringing MainActivity forward with CLEAR_TOP and no animation.
     */
    public void onBackPressed() {
        ActivityStack.clear();
        Intent backIntent = new Intent(this, MainActivity.class);
        backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(backIntent);
        overridePendingTransition(0, 0);
    }
}
