/*
 * Quote structure element on AttributedContainer, whose text attributes are created on first
 * access; the builder and attribute object pass through unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.tagging.structure.attributes.inline;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.pdf.tagging.TaggedPdfBuilder;
import com.belvovio.viewer.internal.pdf.structure2.StructTag;

/// <summary>
/// Represents a &lt;Quote&gt; element.
/// </summary>
public final class QuoteElement extends AttributedContainer {
    public QuoteElement(TaggedPdfBuilder builder, PdfObject attrObj) {
        super(builder, StructTag.quoteTag, attrObj);
    }
}
