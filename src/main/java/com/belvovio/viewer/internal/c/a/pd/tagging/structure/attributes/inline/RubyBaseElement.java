/*
 * RB structure element, a RubyPartElement fixed to the ruby base tag, with the builder and
 * attribute object passed through unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.tagging.structure.attributes.inline;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.pdf.tagging.TaggedPdfBuilder;
import com.belvovio.viewer.internal.pdf.structure2.StructTag;

/// <summary>
/// Represents a &lt;RB&gt; element.
/// </summary>
public final class RubyBaseElement extends RubyPartElement {
    public RubyBaseElement(TaggedPdfBuilder builder, PdfObject attrObj) {
        super(builder, StructTag.rubyBaseTag, attrObj);
    }
}
