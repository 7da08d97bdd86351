/*
 * Wraps a context in one whose resources resolve with a given locale.
 */
package app.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public class LocaleContextWrapper extends ContextWrapper {

    public LocaleContextWrapper(Context base) {
        super(base);
    }

    public static LocaleContextWrapper wrap(Context context, Locale newLocale) {
        // Copying the current configuration leaves the base context's resources unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        int sdkVersion = Build.VERSION.SDK_INT;
        configuration.setLocale(newLocale);

        if (sdkVersion >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(newLocale);
            // On API 24 and up, this also sets the process-wide default locale list, not just this
            // context's.
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
        }

        context = context.createConfigurationContext(configuration);
        return new LocaleContextWrapper(context);
    }
}
