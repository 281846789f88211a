/*
 * Structure element tagged with StructTag.formTag and built from a PDF object; attribute ownership
 * is Layout, inherited from AbstractStructureNode.
 */
package com.belvovio.viewer.internal.c.a.pd.l.a.attributes;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.pdf.tagging.TaggedPdfBuilder;
import com.belvovio.viewer.internal.pdf.structure2.StructTag;

public final class ContentStructureNode extends AbstractStructureNode {
    
    public ContentStructureNode(TaggedPdfBuilder documentRoot, PdfObject declaration) {
        super(documentRoot, StructTag.formTag, declaration);
    }
}
