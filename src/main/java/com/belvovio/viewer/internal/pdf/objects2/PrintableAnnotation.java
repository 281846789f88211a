/*
 * A content stream object whose getResourceType override returns 4.
 */
package com.belvovio.viewer.internal.pdf.objects2;

class PrintableAnnotation extends ContentStreamObject {
    PrintableAnnotation(PdfWriteContext context) {
        super(context);
    }

    @Override
    int getResourceType() {
        return 4;
    }

}
