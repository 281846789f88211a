/*
 * WT structure element, a WarichuPartElement fixed to the warichu text tag, with the builder and
 * attribute object passed through unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.tagging.structure.attributes.inline;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.pdf.tagging.TaggedPdfBuilder;
import com.belvovio.viewer.internal.pdf.structure2.StructTag;

/// <summary>
/// Represents a &lt;WT&gt; element.
/// </summary>
public final class WarichuTextElement extends WarichuPartElement {
    public WarichuTextElement(TaggedPdfBuilder builder, PdfObject attrObj) {
        super(builder, StructTag.warichuTextTag, attrObj);
    }
}
