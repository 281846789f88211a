/*
 * Base for embedded font program streams; getKey names the descriptor entry, like /FontFile2,
 * under which FontDescriptor stores the stream's reference.
 */
package com.belvovio.viewer.internal.pdf.fonts;

import com.belvovio.viewer.internal.core.rendering.engine.internal.pdf.PdfContext;
import com.belvovio.viewer.internal.core.rendering.engine.internal.pdf.PdfStream;

public abstract class FontFileStream extends PdfStream {

    protected FontFileStream(PdfContext context) {
        super(context);
    }

    public abstract String getKey();
}
