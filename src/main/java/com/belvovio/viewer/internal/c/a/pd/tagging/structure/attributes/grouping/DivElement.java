/*
 * Pairs a grouping element with the Div structure tag, passing the builder and attribute object
 * straight through to GroupingElement and adding no state.
 */
package com.belvovio.viewer.internal.c.a.pd.tagging.structure.attributes.grouping;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.pdf.tagging.TaggedPdfBuilder;
import com.belvovio.viewer.internal.pdf.structure2.StructTag;

/// <summary>
/// Represents a &lt;Div&gt; element.
/// </summary>
public final class DivElement extends GroupingElement {
    public DivElement(TaggedPdfBuilder builder, PdfObject attrObj) {
        super(builder, StructTag.divTag, attrObj);
    }
}
