/*
 * Exception for a printer that cannot be used, whose message either names the printer from the
 * given settings or reports that no printers are installed.
 */
package com.belvovio.viewer.internal.common.dotnet.runtime.internal.Exceptions.Drawing.Printing;

import com.belvovio.viewer.internal.common.dotnet.runtime.internal.Exceptions.SystemException;
import com.belvovio.viewer.internal.c.a.i.internal.printing.PrinterSettings;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public class InvalidPrinterException extends SystemException {

    public InvalidPrinterException(PrinterSettings settings) {
        super(buildMessage(settings));
    }


    public InvalidPrinterException(String message) {
        super(StringHelper.format(message, new Object[0]));
    }


    private static String buildMessage(PrinterSettings settings) {

        // A null or empty printer name selects the fallback text; for example, the name "P1" gives
        // "Tried to access printer 'P1' with invalid settings." Null settings throw
        // NullPointerException here.
        if (settings.getPrinterName() != null && ( !StringHelper.isEqual(settings.getPrinterName(), StringHelper.EMPTY))) {

            return StringHelper.format("Tried to access printer \'{0}\' with invalid settings.", new Object[]{settings.getPrinterName()});
        }

        return "No Printers Installed";
    }
}
