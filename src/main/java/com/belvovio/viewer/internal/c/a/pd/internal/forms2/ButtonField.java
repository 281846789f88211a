/*
 * Button-type widget built from a TextShape. As its appearance entry it writes only the
 * field-flags value 65536, and it writes no appearance streams.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.forms2;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextShape;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfPage;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfStreamWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfWriter;

public class ButtonField extends WidgetAnnotation {
    /**
     * The PDF G operator with operand 0 sets the stroke gray to black.
     */
    private static final String GRAY_STROKE_OP = "0 G ";
    private AppearanceForm appearance;

    public ButtonField(PdfPage parent, TextShape shape) {
        super(parent, shape);
    }

    @Override
    protected int getFieldType() {
        return FieldType.BUTTON;
    }

    @Override
    protected void writeAppearance(PdfWriter writer) {
        writer.writeNameInt("/Ff", 65536);
    }

    @Override
    protected void writeAppearanceStreams(PdfWriter writer) {
    }

    /**
     * Strokes both diagonals of bounds as separate m/l/s paths: left-bottom to right-top, then
     * left-top to right-bottom. For example, bounds 0,0 to 20,10 produce "0 0 m 20 10 l s 0 10 m
     * 20 0 l s".
     */
    private static void drawBorder(PdfStreamWriter stream, Rectangle2 bounds) {
        stream.writeRaw(GRAY_STROKE_OP);
        stream.writeFloat(bounds.getLeft());
        stream.writeSpace();
        stream.writeFloat(bounds.getBottom());
        stream.writeRaw(" m ");
        stream.writeFloat(bounds.getRight());
        stream.writeSpace();
        stream.writeFloat(bounds.getTop());
        stream.writeRaw(" l s ");

        stream.writeFloat(bounds.getLeft());
        stream.writeSpace();
        stream.writeFloat(bounds.getTop());
        stream.writeRaw(" m ");
        stream.writeFloat(bounds.getRight());
        stream.writeSpace();
        stream.writeFloat(bounds.getBottom());
        stream.writeRaw(" l s ");
    }

    /**
     * The BBox starts at the origin and takes the widget's size, so the drawing coordinates are
     * relative to the widget's lower-left corner rather than to the page.
     */
    private void createAppearance() {
        appearance = new AppearanceForm(document);
        appearance.setBBox(new Rectangle2(0, 0, getBounds().getWidth(), getBounds().getHeight()));
        appearance.setContentStream(new MemoryStream2());
        drawBorderedBox(new PdfStreamWriter(appearance.getContentStream()), appearance.getBBox().normalize());
    }
}
