/*
 * Keeps a locale per thread, starting at the JVM default. Setting it, by name or by object, also
 * pushes the matching CultureInfo3 to the RegisteredWaitTask instance, so the two stay in step.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.errors.NotInitializedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.c.a.pd.internal.threading.RegisteredWaitTask;

import java.util.Locale;

public final class CurrentLocale {
    private CurrentLocale() {
    }

    /**
     * Each thread gets its own value. The first get on a thread calls initialValue and so receives
     * Locale.getDefault() as it is at that moment.
     */
    private static final ThreadLocal<Locale> currentLocale = new ThreadLocal() {
        protected Locale defaultLocale() {
            return Locale.getDefault();
        }

        @Override
        protected Object initialValue() {
            return defaultLocale();
        }
    };

    /**
     * Returns the value for the calling thread only; a locale set on another thread is not seen
     * here.
     */
    public static Locale getLocale() {
        return currentLocale.get();
    }

    /**
     * Looks the name up among the JVM's available locales by exact, case-sensitive match.
     */
    public static void setLocale(String newLocaleName) {
        Locale[] locales = Locale.getAvailableLocales();

        for (Locale locale : locales) {
            // Compares with Locale.toString form; for example "en_US" matches Locale.US, but
            // "en-US" matches nothing.
            if (locale.toString().equals(newLocaleName)) {
                setLocale(locale);
                return;
            }
        }

        // An unknown name changes neither the thread's locale nor the culture.
        throw new NotInitializedException(
                "Unsupported locale: " + newLocaleName);
    }

    /**
     * Sets this thread's locale; null is not checked here.
     */
    public static void setLocale(Locale newLocale) {
        currentLocale.set(newLocale);
        // The culture goes to the object returned by getInstance(), not to a per-thread slot.
        RegisteredWaitTask.getInstance().setCulture(CultureInfo3.fromLocale(newLocale));
    }
}
