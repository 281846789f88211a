/*
 * Rejects any pen that has a non-empty compound array, because that property cannot be rendered to
 * PDF.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.drawing5.Pen;
import com.belvovio.viewer.internal.drawing.paths.RenderAbortException;

class CompoundArrayCheck
{
    private static final String COMPOUND_ARRAY_MESSAGE = "The property DrPen.CompoundArray is not supported during rendering to the PDF document.";

    /**
     * Reports through the one-element error array: it holds the exception when the result is false
     * and null when it is true. A null compound array is accepted.
     */
    public boolean check(final Pen pen, final RenderAbortException[] error)
    {
        if (pen.getCompoundArray() != null && pen.getCompoundArray().length != 0)
        {
            error[0] = new RenderAbortException(COMPOUND_ARRAY_MESSAGE);
            return false;
        }
        else
        {
            error[0] = null;
            return true;
        }
    }
}
