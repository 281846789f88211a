/*
 * Pairs a grouping element with the Document structure tag; the builder and attribute object go to
 * GroupingElement unchanged, with no extra state.
 */
package com.belvovio.viewer.internal.c.a.pd.tagging.structure.attributes.grouping;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.pdf.tagging.TaggedPdfBuilder;
import com.belvovio.viewer.internal.pdf.structure2.StructTag;

/// <summary>
/// Represents a &lt;Document&gt; element.
/// </summary>
public final class DocumentElement extends GroupingElement {
    public DocumentElement(TaggedPdfBuilder builder, PdfObject attrObj) {
        super(builder, StructTag.documentTag, attrObj);
    }
}
