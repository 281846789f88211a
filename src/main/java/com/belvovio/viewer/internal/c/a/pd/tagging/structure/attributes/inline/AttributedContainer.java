package com.belvovio.viewer.internal.c.a.pd.tagging.structure.attributes.inline;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.pdf.tagging.TaggedPdfBuilder;
import com.belvovio.viewer.internal.pdf.structure2.StructTag;
import com.belvovio.viewer.internal.c.a.pd.tagging.structure.attributes.AttributesHolder;
import com.belvovio.viewer.internal.c.a.pd.l.a.attributes.TextAttributes;

/// <summary>
/// An element with text attributes.
/// </summary>
public abstract class AttributedContainer extends ContainerElement implements AttributesHolder {
    /**
     * Created on first read, so an element whose attributes are never asked for holds none.
     */
    private TextAttributes attributes;

    /// <summary>
    /// Initializes a new instance of the <see cref="AttributedContainer"/> class.
    /// </summary>
    /// <param name="builder">The parent tagging builder.</param>
    /// <param name="standardType">The standard type.</param>
    /// <param name="attrObj">The attributes object.</param>
    AttributedContainer(TaggedPdfBuilder builder, StructTag standardType, PdfObject attrObj) {
        super(builder, standardType, attrObj);
    }

    /**
     * Never returns null, and repeated calls give the same instance, so edits made through it
     * persist.
     */
    @Override
    public final TextAttributes getAttributes() {
        if (attributes == null) {
            attributes = new TextAttributes();
        }
        return attributes;
    }
}
