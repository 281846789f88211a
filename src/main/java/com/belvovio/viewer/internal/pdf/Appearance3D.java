/*
 * Exposes the additional actions stored under the keys "O" and "C", reading both through the
 * inherited getAdditionalAction lookup.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;

public class Appearance3D extends AdditionalActions {
    
    public PdfAction getOpacity() {
        return getAdditionalAction("O");
    }
    
    Appearance3D(final PdfReference reference) {
        super(reference);
    }
    
    public PdfAction getColor() {
        return getAdditionalAction("C");
    }
}
