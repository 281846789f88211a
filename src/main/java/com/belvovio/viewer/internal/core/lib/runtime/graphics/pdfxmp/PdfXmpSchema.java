/*
 * Binds the XMP schema to the pdf prefix and its namespace URI, and routes the trapped property
 * around the inherited setter.
 */
package com.belvovio.viewer.internal.core.lib.runtime.graphics.pdfxmp;

import com.belvovio.viewer.internal.core.lib.runtime.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.lib.runtime.graphics.xmp.XmpSchema;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public final class PdfXmpSchema extends XmpSchema {
    public PdfXmpSchema() { super("pdf", "http://ns.adobe.com/pdf/1.3/"); }

    @Override
    public void setProperty(String key, String value) {
        if (StringUtil.isEmpty(key)) throw new ArgumentNullException3("key", "Pdf property could not be null");
        // The key is lowercased before comparing, so any casing of pdf:trapped is stored through
        // setPropertyValue under its original key.
        if (PdfPropertyKeys.TRAPPED.equals(StringUtil.toLower(key))) {
            setPropertyValue(key, value);
            return;
        }

        super.setProperty(key, value);
    }
}
