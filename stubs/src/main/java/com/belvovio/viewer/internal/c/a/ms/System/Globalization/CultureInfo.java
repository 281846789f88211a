// Stand-in for an absent class of the bundled engine: the runtime's CultureInfo, on the JDK's
// Locale.
package com.belvovio.viewer.internal.c.a.ms.System.Globalization;

import com.belvovio.viewer.internal.c.a.ms.System.IFormatProvider;

import java.util.Locale;

/**
 * A culture: language and region, with its number format.
 */
public class CultureInfo implements IFormatProvider {
    private static final CultureInfo INVARIANT = new CultureInfo(Locale.ROOT);

    private final Locale locale;

    private CultureInfo(final Locale locale) {
        this.locale = locale;
    }

    /**
     * The culture that follows no language or region.
     */
    public static CultureInfo getInvariantCulture() {
        return INVARIANT;
    }

    /**
     * The name, such as "en-US", or the empty string for the invariant culture.
     */
    public String getName() {
        return this.locale == Locale.ROOT ? "" : this.locale.toLanguageTag();
    }

    /**
     * The number format of the culture.
     */
    public NumberFormatInfo getNumberFormat() {
        return NumberFormatInfo.of(this.locale);
    }

    @Override
    public Object getFormat(final Class<?> formatType) {
        return formatType == NumberFormatInfo.class ? getNumberFormat() : null;
    }

    /**
     * The JDK locale of the culture.
     */
    public Locale toLocale() {
        return this.locale;
    }

    @Override
    public String toString() {
        return getName();
    }
}
