/*
 * Base for structure elements whose attributes are owned by AttributeOwner.Layout; subclasses only
 * pick the StructTag and pass the builder and PDF object through.
 */
package com.belvovio.viewer.internal.c.a.pd.l.a.attributes;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.pdf.tagging.TaggedPdfBuilder;
import com.belvovio.viewer.internal.pdf.structure2.AttributeOwner;
import com.belvovio.viewer.internal.pdf.structure2.StructTag;

public abstract class AbstractStructureNode extends StructureElement {
    
    AbstractStructureNode(TaggedPdfBuilder taggedPdfBuilder, StructTag itemType, PdfObject item) {
        super(taggedPdfBuilder, itemType, item, AttributeOwner.Layout);
    }
}
