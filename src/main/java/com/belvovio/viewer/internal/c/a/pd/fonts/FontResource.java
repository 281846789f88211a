/*
 * Represents a font that owns a stream wrapper and a document and releases both on close, which
 * just delegates to dispose. Its own resources field shadows the one in ContentContext, so
 * ContentAccessor calls on a font read and write this field.
 */
package com.belvovio.viewer.internal.c.a.pd.fonts;

import com.belvovio.viewer.internal.pdf.PdfDocument;
import com.belvovio.viewer.internal.pdf.TextExtractor;
import com.belvovio.viewer.internal.c.a.pd.fonts.contracts.ManagedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.plugin.Resources;

public final class FontResource extends ContentContext implements ManagedResource {
    
    private StreamWrapper streamWrapper;
    private PdfDocument fontFile;
    private TextExtractor encoding;
    private Resources resources;

    private static final NameIndex fontTypes = new NameIndex("Type0", "Type1", "MMType1", "Type3", "TrueType");

    @Override
    public void close() {
        this.dispose();
    }

    @Override
    @Deprecated
    public void dispose() {
        // The wrapper reference is kept, so each dispose call disposes the wrapper again.
        if (this.streamWrapper != null) {
            this.streamWrapper.dispose();
        }

        if (this.fontFile != null) {
            this.fontFile.dispose();
            // Nulling fontFile makes a repeated dispose skip this block, and the encoding
            // reference is dropped along with it.
            this.fontFile = null;
            this.encoding = null;
        }
    }

    @Override
    public final void setResources(Resources value) {
        this.resources = value;
    }

    @Override
    public final Resources getResources() {
        return this.resources;
    }
}
