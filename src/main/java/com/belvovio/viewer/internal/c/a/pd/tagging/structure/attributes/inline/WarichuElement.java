/*
 * Warichu structure element: a ContainerElement fixed to the Warichu tag, with the builder and
 * attribute object passed through unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.tagging.structure.attributes.inline;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.pdf.tagging.TaggedPdfBuilder;
import com.belvovio.viewer.internal.pdf.structure2.StructTag;

/// <summary>
/// Represents a &lt;Warichu&gt; element.
/// </summary>
public final class WarichuElement extends ContainerElement {
    public WarichuElement(TaggedPdfBuilder builder, PdfObject attrObj) {
        super(builder, StructTag.warichuTag, attrObj);
    }
}
