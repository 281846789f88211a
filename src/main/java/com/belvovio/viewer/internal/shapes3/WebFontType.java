/*
 * When the class is initialised it registers the names Woff and Eot, with values 0 and 1, as
 * Integer-backed enum data with EnumHelper. The private constructor prevents instances, so only
 * the registered values are used.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

final class WebFontType extends EnumHelper {
    static {
        EnumHelper.register(new EnumHelper.SimpleEnumInfo(WebFontType.class, Integer.class) {
            {
                addValue("Woff", 0L);
                addValue("Eot", 1L);
            }
        });
    }

    private WebFontType() {

    }

}
