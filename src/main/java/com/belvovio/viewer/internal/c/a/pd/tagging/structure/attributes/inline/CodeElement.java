/*
 * Code structure element on AttributedContainer, whose text attributes are created on first
 * access; the builder and attribute object pass through unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.tagging.structure.attributes.inline;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.pdf.tagging.TaggedPdfBuilder;
import com.belvovio.viewer.internal.pdf.structure2.StructTag;

/// <summary>
/// Represents a &lt;Code&gt; element.
/// </summary>
public final class CodeElement extends AttributedContainer {
    public CodeElement(TaggedPdfBuilder builder, PdfObject attrObj) {
        super(builder, StructTag.codeTag, attrObj);
    }
}
