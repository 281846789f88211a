/*
 * RT structure element, a RubyPartElement fixed to the ruby text tag, with the builder and
 * attribute object passed through unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.tagging.structure.attributes.inline;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.pdf.tagging.TaggedPdfBuilder;
import com.belvovio.viewer.internal.pdf.structure2.StructTag;

/// <summary>
/// Represents an &lt;RT&gt; element.
/// </summary>
public final class RubyTextElement  extends RubyPartElement {
    public RubyTextElement(TaggedPdfBuilder builder, PdfObject attrObj) {
        super(builder, StructTag.rubyTextTag, attrObj);
    }
}
