/*
 * A PdfStreamObject built from a render context; getKind reports 4.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public class FixedSizePart extends PdfStreamObject {
    public FixedSizePart(RenderContext2 ctx) throws Exception {
        super(ctx);
    }

    @Override
    public int getKind() {return 4;}
}
