/*
 * Common base for table row and cell nodes that passes AttributeOwner.Table to StructureElement,
 * so each subclass is built with the table attribute owner alongside its own tag.
 */
package com.belvovio.viewer.internal.c.a.pd.l.a.a.a;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.pdf.tagging.TaggedPdfBuilder;
import com.belvovio.viewer.internal.pdf.structure2.AttributeOwner;
import com.belvovio.viewer.internal.pdf.structure2.StructTag;
import com.belvovio.viewer.internal.c.a.pd.l.a.attributes.StructureElement;

/**
 * The abstract class represents table markup.
 */
public abstract class TableNodeBase extends StructureElement {
    TableNodeBase(TaggedPdfBuilder builder, StructTag structureTypeName, PdfObject pdfObject) {
        super(builder, structureTypeName, pdfObject, AttributeOwner.Table);
    }
}
