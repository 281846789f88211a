/*
 * Builds exception messages for printer access, either from a PrinterSettings object or from a
 * format string given no arguments.
 */
package com.belvovio.viewer.internal.printing;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.CompileException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

@MarkerAttribute
public class PrinterException2 extends CompileException {
    public PrinterException2(PrinterSettings settings) {
        super(buildMessage(settings));
    }

    public PrinterException2(String message) {
        super(StringHelper.format(message, new Object[0]));
    }

    private static String buildMessage(PrinterSettings settings) {
        // A printer name that is neither null nor empty goes into the message; otherwise the fixed
        // no-printers text is returned.
        if (settings.getPrinterName() != null && !StringHelper.areEqual(settings.getPrinterName(), StringHelper.EMPTY)) {
            return StringHelper.format("Tried to access printer '{0}' with invalid settings.", new Object[]{settings.getPrinterName()});
        } else {
            return "No Printers Installed";
        }
    }
}
