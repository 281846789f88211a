/*
 * Structure element tagged with StructTag.formulaTag and built from a PDF object; attribute
 * ownership is Layout, inherited from AbstractStructureNode.
 */
package com.belvovio.viewer.internal.c.a.pd.l.a.attributes;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.pdf.tagging.TaggedPdfBuilder;
import com.belvovio.viewer.internal.pdf.structure2.StructTag;

public final class RootStructureNode extends AbstractStructureNode {
    
    public RootStructureNode(TaggedPdfBuilder rootPage, PdfObject rootNode) {
        super(rootPage, StructTag.formulaTag, rootNode);
    }
}
