/*
 * Annot structure element built on ContentsContainer, so any annotations placed in its item list
 * are linked into the structure tree when it is released.
 */
package com.belvovio.viewer.internal.c.a.pd.tagging.structure.attributes.inline;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.pdf.tagging.TaggedPdfBuilder;
import com.belvovio.viewer.internal.pdf.structure2.StructTag;

/// <summary>
/// Represents an &lt;Annot&gt; element.
/// </summary>
public final class AnnotElement extends ContentsContainer {
    public AnnotElement(TaggedPdfBuilder builder, PdfObject attrObj) {
        super(builder, StructTag.annotationTag, attrObj);
    }
}
