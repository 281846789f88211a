/*
 * Note structure element with text attributes; when no attribute object is supplied, the
 * constructor applies default attributes after the base setup.
 */
package com.belvovio.viewer.internal.c.a.pd.tagging.structure.attributes.inline;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.pdf.tagging.TaggedPdfBuilder;
import com.belvovio.viewer.internal.pdf.structure2.StructTag;

/// <summary>
/// Represents a &lt;Note&gt; element.
/// </summary>
public final class NoteElement extends AttributedContainer {
    public NoteElement(TaggedPdfBuilder builder, PdfObject attrObj) {
        super(builder, StructTag.noteTag, attrObj);
        // Only the null case gets defaults; a supplied attribute object skips this step.
        if (attrObj == null) {
            this.applyDefaultAttributes();
        }
    }
}
