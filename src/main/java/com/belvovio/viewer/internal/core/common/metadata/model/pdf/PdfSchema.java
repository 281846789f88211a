/*
 * Stores text assignments for the pdf schema. Only the trapped key goes to the URI setter, and
 * every other non-empty key goes to the XmpSchema text setter.
 */
package com.belvovio.viewer.internal.core.common.metadata.model.pdf;

import com.belvovio.viewer.internal.core.common.metadata.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.common.metadata.model.arrays.StringExtensions;
import com.belvovio.viewer.internal.c.a.t.b.xmp.XmpSchema;

public final class PdfSchema extends XmpSchema {
    public PdfSchema() {
        super("pdf", "http://ns.adobe.com/pdf/1.3/");
    }

    @Override
    public void setTextProperty(String key, String value) {
        if (StringExtensions.isNullOrEmpty(key)) {
            throw new ArgumentNullException("key", "Pdf property could not be null");
        }
        // The key is lower-cased before the comparison, so "PDF:Trapped" becomes "pdf:trapped" and
        // equals PdfKeys.trapped, but the property is stored under the original key.
        if (PdfKeys.trapped.equals(StringExtensions.toLowerInvariant(key))) {
            setUriProperty(key, value);
        } else {
            super.setTextProperty(key, value);
        }
    }
}
