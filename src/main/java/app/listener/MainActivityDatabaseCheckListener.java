package app.listener;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;

import com.bravitra.agplove53.y2014.miryangbus.MainActivity;

import java.io.File;

import common.AppState;

/**
 * Chooses the first-time, update or recovery dialog from the state of the local new_info.db.
 */
public class MainActivityDatabaseCheckListener implements View.OnClickListener {
    public final MainActivity mainActivity;

    public MainActivityDatabaseCheckListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        // The paths are rebuilt on each click and stored in static AppState fields, replacing
        // earlier values.
        AppState.externalFilesPath = mainActivity.getExternalFilesDir(null) + "";
        AppState.zipFilePath = AppState.externalFilesPath + "/" + "new_info.zip";

        // The app's databases folder, where DownloadDbTask and UnzipTask put new_info.db.
        AppState.dbDirPath = mainActivity.getDatabasePath("new_info.db").getParent();
        AppState.dbFilePath = AppState.dbDirPath + "/" + "new_info.db";

        File file = new File(AppState.dbFilePath);
        if (file.exists()) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                // DB가 비어 있으면 최초 안내, 데이터가 있으면 업데이트 안내, 열 수 없으면 복구 안내
                db = SQLiteDatabase.openDatabase(AppState.dbFilePath, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                // LIMIT 0, 10 reads at most 10 rows from the first. With 0 rows the count
                // is 0 and the first-time dialog opens; with 1 or more rows the update dialog
                // opens.
                cursor = db.rawQuery("SELECT * FROM Route LIMIT 0, 10", null);
                if (db.isOpen()) {
                    if (cursor.getCount() >= 0) {
                        if (cursor.getCount() == 0) {
                            mainActivity.showDbFirstDialog();
                        } else {
                            mainActivity.showDbUpdateDialog();
                        }
                    } else {
                        mainActivity.showDbRecoveryDialog();
                    }
                } else {
                    mainActivity.showDbRecoveryDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
                mainActivity.showDbRecoveryDialog();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        } else {
            // No file at all is handled like an empty database.
            mainActivity.showDbFirstDialog();
        }
    }
}
