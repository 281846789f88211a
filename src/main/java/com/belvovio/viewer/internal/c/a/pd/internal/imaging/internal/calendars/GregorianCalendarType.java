/*
 * Defines the integer codes for six Gregorian calendar variants and registers them with Blend
 * under their names, so each name maps to its value. The codes skip 3 to 8, so range checks
 * against the lowest and highest code also let those values through. The private constructor means
 * the class only holds constants.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars;

import com.belvovio.viewer.internal.core.api.pd.internal.lang.Blend;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute
public final class GregorianCalendarType extends Blend {
    public static final int localized = 1;
    public static final int usEnglish = 2;
    public static final int middleEastFrench = 9;
    public static final int arabic = 10;
    public static final int transliteratedEnglish = 11;
    public static final int transliteratedFrench = 12;

    private GregorianCalendarType() {
    }

    static {
        // Runs once when the class loads and registers every constant with Integer as its value
        // type.
        Blend.register(new Blend.NodeSlotE(GregorianCalendarType.class, Integer.class) {
            {
                addConstant("Localized", GregorianCalendarType.localized);
                addConstant("USEnglish", GregorianCalendarType.usEnglish);
                addConstant("MiddleEastFrench", GregorianCalendarType.middleEastFrench);
                addConstant("Arabic", GregorianCalendarType.arabic);
                addConstant("TransliteratedEnglish", GregorianCalendarType.transliteratedEnglish);
                addConstant("TransliteratedFrench", GregorianCalendarType.transliteratedFrench);
            }
        });
    }
}
