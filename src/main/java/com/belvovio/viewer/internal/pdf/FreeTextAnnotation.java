/*
 * Represents a free text item as a structure element. It can be built from either a reference or a
 * dictionary, with its parent element passed to the base class.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.util.logging.Logger;

public class FreeTextAnnotation extends StructureElement {
    private static final Logger log = Diagnostics.createLogger(FreeTextAnnotation.class.getName());

    FreeTextAnnotation(PdfReference objRef, StructureElement parent) {
        super(objRef, parent);
    }

    FreeTextAnnotation(PdfDictionary2 dict, StructureElement parent) {
        super(dict, parent);
    }
}
