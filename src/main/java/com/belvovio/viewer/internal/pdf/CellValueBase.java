/*
 * Base for values read from a PDF dictionary by 1-based position. getText takes the array that
 * HyperlinkTarget.findOptional finds in source and returns the string at that position, while
 * getName and isEmpty give fixed defaults.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;

abstract class CellValueBase {
    protected PdfDictionary2 source;

    /**
     * 1-based: getText reads element index - 1, so index 1 reads the first entry.
     */
    protected int index;

    protected FormField context;

    CellValueBase(PdfDictionary2 source, int index, FormField context) {
        this.source = source;
        this.index = index;
        this.context = context;
    }

    public String getText() {
        PdfArray annotation = HyperlinkTarget.findOptional(this.source);
        if (annotation != null) {
            // An entry that is itself an array yields the string of its first element.
            if (annotation.get(this.index - 1).isArray()) {
                return annotation.get(this.index - 1).asArray().get(0).resolve().getStringValue();
            }
            return annotation.get(this.index - 1).resolve().getStringValue();
        }
        // Null when findOptional finds no array in source.
        return null;
    }

    public String getName() {
        return "";
    }

    public boolean isEmpty() {
        return false;
    }

    public int getIndex() {
        return this.index;
    }
}
