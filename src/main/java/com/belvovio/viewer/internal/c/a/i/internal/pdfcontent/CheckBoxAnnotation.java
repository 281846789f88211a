/*
 * Turns a circle shape into a checkbox field whose checked state is whether the shape is filled.
 * The constructor builds two appearance forms, each with a border, and the on form also gets a
 * cross. writeValue writes /DV only for a checked box. It then writes an /AP /N dictionary mapping
 * /Off and /On to the two forms, and /AS naming the current one. writeAppearance writes both form
 * objects after the widget dictionary closes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.drawing.paths.CircleElement2;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

class CheckBoxAnnotation extends WidgetAnnotation {

    /**
     * The default state is unchecked, so /DV is written only for a checked box.
     */
    private static final boolean DEFAULT_CHECKED = false;
    private static final String ON_STATE = "/On";
    private static final String OFF_STATE = "/Off";
    private static final String STROKE_BLACK = "0 G ";
    private final boolean checked;
    private FormXObject onAppearance;
    private FormXObject offAppearance;

    CheckBoxAnnotation(FieldParent container, CircleElement2 field) {
        super(container, field);

        checked = field.isFilled();

        buildAppearances();
    }

    @Override
    protected int getFieldType() {
        return FieldType.BUTTON;
    }

    @Override
    protected void writeValue(PdfWriter2 writer) {
        String state = ON_STATE;
        if (!checked) {
            state = OFF_STATE;
        }

        if (checked != DEFAULT_CHECKED) {
            writer.writeEntry(DEFAULT_VALUE_KEY, state);
        }

        writer.write(APPEARANCE_KEY);
        writer.beginDict();
        writer.write(NORMAL_APPEARANCE_KEY);
        writer.beginDict();

        // The /N dictionary always lists both states, so a viewer has an appearance for either one
        // whatever the initial state.
        writer.writeName(OFF_STATE);
        writer.writeName(offAppearance.toReference());

        writer.writeName(ON_STATE);
        writer.writeName(onAppearance.toReference());

        writer.endDict();
        writer.endDict();

        // /AS picks which /N entry is shown first. For example, an unfilled circle gives /AS /Off.
        writer.writeEntry(APPEARANCE_STATE_KEY, checked ? ON_STATE : OFF_STATE);
    }

    @Override
    protected void writeAppearance(PdfWriter2 writer) {
        onAppearance.write(writer);
        offAppearance.write(writer);
    }

    private void buildAppearances() {
        // Both forms share one box starting at the origin with the widget's width and height, so
        // drawing coordinates are local to the widget.
        RectF bbox = new RectF(0, 0, getBounds().getWidth(), getBounds().getHeight());
        offAppearance = new FormXObject(context);
        offAppearance.copyBBoxTo(bbox);
        offAppearance.setContent(new MemoryStream2());
        writeBorder(new ContentWriter2(offAppearance.getColorSpace()), offAppearance.getBBox());

        onAppearance = new FormXObject(context);
        onAppearance.copyBBoxTo(bbox);

        onAppearance.setContent(new MemoryStream2());
        ContentWriter2 writer = new ContentWriter2(onAppearance.getColorSpace());
        writeBorder(writer, bbox);
        writeCross(writer, bbox);
    }

    /**
     * Draws both diagonals of bbox in black, moving to one corner, drawing a line to the opposite
     * corner and stroking. For example, a 10 by 10 box at the origin gives "0 G 0 0 m 10 10 l s 0
     * 10 m 10 0 l s", with numbers formatted by the writer.
     */
    private static void writeCross(ContentWriter2 writer, RectF bbox) {
        writer.write(STROKE_BLACK);
        writer.write(bbox.getLeft());
        writer.writeSpace();
        writer.write(bbox.getBottom());
        writer.write(LINE_OPERATOR);
        writer.write(bbox.getRight());
        writer.writeSpace();
        writer.write(bbox.getTop());
        writer.write(STROKE_OPERATOR);

        writer.write(bbox.getLeft());
        writer.writeSpace();
        writer.write(bbox.getTop());
        writer.write(LINE_OPERATOR);
        writer.write(bbox.getRight());
        writer.writeSpace();
        writer.write(bbox.getBottom());
        writer.write(STROKE_OPERATOR);
    }
}
