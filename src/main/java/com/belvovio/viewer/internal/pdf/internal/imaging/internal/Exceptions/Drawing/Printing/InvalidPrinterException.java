/*
 * Exception for failed printer access. When built from printer settings, its message depends on
 * whether a printer name is set.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.Drawing.Printing;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.SystemException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.drawing.StrokeStyle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute
public class InvalidPrinterException extends SystemException {

    public InvalidPrinterException(StrokeStyle2 settings) {
        // super must be the first statement, so the message is computed by a static helper.
        // settings must be non-null, or getPrinterName throws NullPointerException.
        super(describeSettings(settings));

    }


    public InvalidPrinterException(String message) {
        super(StringUtils.format(message, new Object[0]));
    }

    private static String describeSettings(StrokeStyle2 settings) {
        String message;

        // A null or empty name yields the fixed text. Otherwise the name fills {0}, so 'P1' gives
        // "Tried to access printer 'P1' with invalid settings."
        if (settings.getPrinterName() == null || StringUtils.isEqual(settings.getPrinterName(), StringUtils.EMPTY)) {
            message = "No Printers Installed";
        } else {
            message = StringUtils.format("Tried to access printer '{0}' with invalid settings.", new Object[]{settings.getPrinterName()});
        }
        return message;

    }
}
