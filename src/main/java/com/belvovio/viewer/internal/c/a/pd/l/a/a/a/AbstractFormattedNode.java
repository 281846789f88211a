/*
 * Structure node that holds a Paragraph of formats, created once with the node, plus
 * TextAttributes that are built only on the first getStructParentKey call. Builder, tag and PDF
 * object pass straight to AdaptiveResampler.
 */
package com.belvovio.viewer.internal.c.a.pd.l.a.a.a;

import com.belvovio.viewer.internal.pdf.Paragraph;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.pdf.tagging.TaggedPdfBuilder;
import com.belvovio.viewer.internal.pdf.structure2.StructTag;
import com.belvovio.viewer.internal.c.a.pd.l.a.attributes.StructParentTreeHolder;
import com.belvovio.viewer.internal.c.a.pd.l.a.attributes.TextAttributes;

/**
 * Abstract container, which supports formatting.
 */
public abstract class AbstractFormattedNode extends AdaptiveResampler implements StructParentTreeHolder {
    private Paragraph formats = new Paragraph();

    public final Paragraph getFormats() {
        return formats;
    }

    AbstractFormattedNode(TaggedPdfBuilder builder, StructTag structureTypeName, PdfObject pdfObject) {
        super(builder, structureTypeName, pdfObject);
    }

    private TextAttributes properties;

    @Override
    public final TextAttributes getStructParentKey() {
        // Lazy creation: repeated calls return the same TextAttributes instance.
        if (properties == null) {
            properties = new TextAttributes();
        }

        return properties;
    }
}
