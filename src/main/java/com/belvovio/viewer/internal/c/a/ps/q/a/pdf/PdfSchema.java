/*
 * Stores PDF schema properties. The one key that matches PdfKeys.BOOLEAN_PROPERTY goes to
 * setXmpBoolean, and every other non-empty key goes to the base schema.
 */
package com.belvovio.viewer.internal.c.a.ps.q.a.pdf;

import com.belvovio.viewer.internal.core.engine.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.core.engine.ps.internal.pdfkeys.PdfKeys;
import com.belvovio.viewer.internal.xmp5.XmpSchema;

public final class PdfSchema extends XmpSchema {
    public PdfSchema() {
        super("pdf", "http://ns.adobe.com/pdf/1.3/");
    }

    @Override
    public void addValue(String key, String value) {
        if (StringFormatter.isNullOrEmpty(key)) {
            throw new ArgumentNullException("key", "Pdf property could not be null");
        }
        // Only the normalized form is compared; the caller's original key string is what gets
        // passed on and stored.
        if (PdfKeys.BOOLEAN_PROPERTY.equals(StringFormatter.normalize(key))) {
            setXmpBoolean(key, value);
        } else {
            super.addValue(key, value);
        }
    }
}
