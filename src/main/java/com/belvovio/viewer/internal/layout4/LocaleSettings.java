/*
 * Picks the print layout for cultures whose name ends in "-US", such as en-US, and the default
 * layout for any other culture.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;

class LocaleSettings
{
    public static PageLayout fromLocale(CultureInfo2 cultureInfo)
    {
        return StringUtils.endsWith(cultureInfo.getName(), "-US") ? PageLayout.createPrintLayout() : PageLayout.createDefaultLayout();
    }
}
