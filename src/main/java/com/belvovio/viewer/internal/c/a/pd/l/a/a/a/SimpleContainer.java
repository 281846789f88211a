package com.belvovio.viewer.internal.c.a.pd.l.a.a.a;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.pdf.tagging.TaggedPdfBuilder;
import com.belvovio.viewer.internal.pdf.structure2.StructTag;

/**
 * Simple container with the heading structure type.
 */
public final class SimpleContainer extends AbstractFormattedNode {
    /**
     * Creates heading container.
     *
     * @param builder     structure builder
     * @param pdfObject   Marked-content dictionary object
     */
    public SimpleContainer(TaggedPdfBuilder builder, PdfObject pdfObject) {
        // Uses the plain heading tag, with no level number added.
        super(builder, StructTag.headingTag, pdfObject);
    }

    /**
     * Creates heading container whose structure type carries the given level number.
     *
     * @param builder      structure builder
     * @param headerNumber heading level appended to the structure type name
     * @param pdfObject    Marked-content dictionary object
     */
    public SimpleContainer(TaggedPdfBuilder builder, int headerNumber, PdfObject pdfObject) {
        // The tag name is built from the heading tag's name and the formatted level, then looked
        // up by that name. The level is passed on as given, with no range check, so zero or
        // negative numbers reach fromName unchanged.
        super(builder, StructTag.fromName(StringHelper.join(new String[]{StructTag.headingTag.toString(), IntParser.format(headerNumber)})), pdfObject);
    }
}
