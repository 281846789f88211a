/*
 * Turns a numeric LCID into a Java Locale by looking up its name in RectLayout, trying the
 * fallback LCID once, then splitting the name on hyphens.
 */
package com.belvovio.viewer.internal.util3;

import com.belvovio.viewer.internal.visio.core.model.RectLayout;

import java.util.Locale;

public class LocaleConverter
{

    public static Locale getLocaleFromLcid(short lcid)
    {
        String localeName = RectLayout.getLocaleName(lcid);
        if (localeName == null)
        {
            short fallbackLcid = RectLayout.getFallbackLcid(lcid);
            // No fallback (0), or a fallback without a name, ends in the JVM default locale.
            if (fallbackLcid == 0)
            {
                return Locale.getDefault();
            }

            localeName = RectLayout.getLocaleName(fallbackLcid);
            if (localeName == null)
            {
                return Locale.getDefault();
            }
        }

        String[] items = localeName.split("-");
        switch (items.length)
        {
            // A name a-b-c becomes language a, country c and variant b; two parts give language
            // and country.
            case 3:
                return (new Locale(items[0], items[2], items[1]));

            case 2:
                return (new Locale(items[0], items[1]));

            default:
                return (new Locale(localeName));
        }
    }

}
