/*
 * Builds a check box widget with two appearance forms, created in the constructor: the off form
 * draws a bordered box, and the on form draws the same box plus a diagonal cross. writeAppearance
 * writes an /AP dictionary whose /N entry maps /Off and /On to those forms' references, and /AS
 * picks the current state. The base write calls writeAppearanceStreams after the widget object is
 * closed, which writes both forms as separate objects.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.forms2;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.LabelShape;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfPage;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfStreamWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfWriter;

/// The check box widget annotation represents an on-off state, such as a flag.
public class CheckBoxWidget extends WidgetAnnotation {
    private static final boolean defaultOn = false;
    private static final String OnStateName = "/On";
    private static final String OffStateName = "/Off";
    /**
     * Sets the stroke colour to black gray level 0 before the cross lines are drawn.
     */
    private static final String BlackStrokeOp = "0 G ";

    private boolean on = false;

    private AppearanceForm onAppearance;
    private AppearanceForm offAppearance;

    public CheckBoxWidget(PdfPage page, LabelShape annotation) {
        super(page, annotation);

        on = annotation.isSelected();
        createAppearances();
    }

    /**
     * Draws two separately stroked diagonals, top-left to bottom-right and then bottom-left to
     * top-right. For a rect of (0, 0, 12, 12), this gives "0 0 m 12 12 l s" followed by "0 12 m 12
     * 0 l s".
     */
    private static void drawCheckOutline(PdfStreamWriter writer, Rectangle2 rect) {
        writer.writeRaw(BlackStrokeOp);
        writer.writeFloat(rect.getLeft());
        writer.writeSpace();
        writer.writeFloat(rect.getTop());
        writer.writeRaw(MoveToOp);
        writer.writeFloat(rect.getRight());
        writer.writeSpace();
        writer.writeFloat(rect.getBottom());
        writer.writeRaw(LineStrokeOp);
        writer.writeFloat(rect.getLeft());
        writer.writeSpace();
        writer.writeFloat(rect.getBottom());
        writer.writeRaw(MoveToOp);
        writer.writeFloat(rect.getRight());
        writer.writeSpace();
        writer.writeFloat(rect.getTop());
        writer.writeRaw(LineStrokeOp);
    }

    @Override
    protected int getFieldType() {
        // The base write maps this value through PdfFieldTypes.toName to produce the /FT entry.
        return 0;
    }

    @Override
    protected void writeAppearance(PdfWriter writer) {
        // write the appearance state
        if (on) {
            // /DV is written only when the box is on, so an unchecked widget carries no default
            // value.
            writer.writeNameValue(DefaultValueKey, on ? OnStateName : OffStateName);
        }

        writer.writeRaw(AppearanceKey);
        writer.beginDictionary();
        writer.writeRaw(NormalKey);
        writer.beginDictionary();
        {
            // The state names used as keys here must match the /AS value written below, or a
            // viewer finds no appearance for the current state.
            writer.writeToken(OffStateName);
            writer.writeToken(offAppearance.getReference());
            writer.writeToken(OnStateName);
            writer.writeToken(onAppearance.getReference());
        }
        writer.endDictionary();
        writer.endDictionary();

        // /AS selects which /N entry a viewer displays, based on the selected flag read in the
        // constructor.
        writer.writeNameValue(AppearanceStateKey, on ? OnStateName : OffStateName);
    }

    @Override
    protected void writeAppearanceStreams(PdfWriter writer) {
        // Both forms are always written whatever the state, because /N refers to both of them.
        onAppearance.write(writer);
        offAppearance.write(writer);
    }

    private void createAppearances() {
        // calculate appearance rect
        Rectangle2 rect = new Rectangle2(0.0F, 0.0F, getBounds().getWidth(), getBounds().getHeight());

        // write off appearance
        offAppearance = new AppearanceForm(context);
        offAppearance.setBBox(rect.copy());
        offAppearance.setContentStream(new MemoryStream2());
        // The off form gets only the bordered box.
        drawBorderedBox(new PdfStreamWriter(offAppearance.getContentStream()), offAppearance.getBBox().copy());

        // write on appearance
        onAppearance = new AppearanceForm(context);
        onAppearance.setBBox(rect.copy());
        onAppearance.setContentStream(new MemoryStream2());

        PdfStreamWriter streamWriter = new PdfStreamWriter(onAppearance.getContentStream());
        drawBorderedBox(streamWriter, rect.copy());
        // Drawn into the same writer after the box, so the cross lands on top of the white
        // interior.
        drawCheckOutline(streamWriter, rect.copy());
    }
}
