/*
 * Builds a context whose resources use the app-wide locale held in The_vOICe.defaultLocale, for an
 * activity to pass to attachBaseContext.
 */
package vOICe.vOICe;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

// Context whose configuration uses the app's default locale
    public final class LocaleContextWrapper extends ContextWrapper {
        public LocaleContextWrapper(Context context) {
            super(context);
        }

        public static LocaleContextWrapper wrap(Context context) {
            Configuration config = context.getResources().getConfiguration();

            Locale sysLocale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                sysLocale = LocaleHelper.firstLocale(config.getLocales());
            else
                sysLocale = config.locale;
            // This also changes the JVM-wide default, so Locale.getDefault() anywhere in the
            // process returns The_vOICe.defaultLocale from here on.
            Locale.setDefault(The_vOICe.defaultLocale);
            // Android N and later keep a locale list, so setLocale is used there; older releases
            // have only the single locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                config.setLocale(The_vOICe.defaultLocale);
            else
                config.locale = The_vOICe.defaultLocale;
            context = context.createConfigurationContext(config);

            return new LocaleContextWrapper(context);
        }

    }
