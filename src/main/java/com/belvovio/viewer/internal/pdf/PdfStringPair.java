/*
 * Pair of strings decoded from the first two items of a PDF array; only the first string is
 * exposed through a getter.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PdfStringPair
{
    private static final Logger LOGGER = Diagnostics.createLogger(PdfStringPair.class.getName());

    PdfStringPair(PdfArray pdfArray)
    {
        // A null array is rejected before any item is read.
        if (pdfArray == null)
        {
            throw new ArgumentNullException2("pdfArray");
        }
        // Items 0 and 1 are converted with toString and decoded as text. An argument exception
        // from this block is logged at INFO and rethrown as an IllegalStateException, so a bad
        // array fails at construction.
        try
        {
            this.first = ByteStreamHelper.decodeText(pdfArray.get(0).toString());
            this.second = ByteStreamHelper.decodeText(pdfArray.get(1).toString());
        }
        catch (ArgumentException2 exception)
        {
            LOGGER.log(Level.INFO, "Exception occur", exception);
            throw new IllegalStateException("Input instance of IPdfArray must contain 2 string items");
        }
    }

    /**
     * Returns the first string of the pair.
     */
    public String getFirst()
    {
        return this.first;
    }


    private String first;
    private String second;
}
