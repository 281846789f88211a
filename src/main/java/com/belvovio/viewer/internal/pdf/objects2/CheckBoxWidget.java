/*
 * Produces a checkbox widget with two prebuilt appearance streams, one for the off state and one
 * for the on state, and selects between them with /AS. The checked state is read from the
 * element's isEnabled value when the widget is constructed, and both appearances are built at that
 * point. writeExtra emits the entries inside the widget dictionary, and writeAppearance writes the
 * two appearance objects after the widget object.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.path.Spacer;
import com.belvovio.viewer.internal.io.file.ByteStream;

/// <summary>
/// PDF widget emitted for a checkbox-style form field.
/// </summary>
class CheckBoxWidget extends FormWidgetBase {
    private boolean checked = false;
    private FormAppearance onAppearance;
    private FormAppearance offAppearance;

    CheckBoxWidget(PdfPage page, Spacer spacer) {
        super(page, spacer);
        this.checked = spacer.isEnabled();
        buildAppearances();
    }

    @Override
    protected int fieldType() {
        // Field type 0 is mapped to its /FT name by PdfNameTables.
        return 0;
    }

    @Override
    protected void writeExtra(PdfObjectWriter writer) {
        String state = "/On";
        if (!checked) {
            state = "/Off";
        }

        // The default value /DV is written only for a checked box; an unchecked box gets no /DV
        // entry.
        if (checked) {
            writer.writeEntry("/DV", state);
        }

        // The normal-appearance dictionary maps both state names to their form objects, so both
        // states are available in the file.
        writer.writeRaw("/AP");
        writer.beginDictionary();
        writer.writeRaw("/N");
        writer.beginDictionary();
        writer.writeToken("/Off");
        writer.writeToken(offAppearance.getReference());
        writer.writeToken("/On");
        writer.writeToken(onAppearance.getReference());
        writer.endDictionary();
        writer.endDictionary();

        writer.writeEntry("/AS", checked ? "/On" : "/Off");
    }

    @Override
    protected void writeAppearance(PdfObjectWriter writer) {
        onAppearance.write(writer);
        offAppearance.write(writer);
    }

    private void buildAppearances() {
        // Appearance bounds start at the origin and take the widget's size; for example, a 12 by
        // 12 widget gives (0, 0, 12, 12).
        FloatRectangle bounds = new FloatRectangle(0, 0, getRect().getWidth(), getRect().getHeight());
        offAppearance = new FormAppearance(document);
        offAppearance.setBounds(bounds);
        offAppearance.setOutput(new ByteStream());

        // The off appearance contains only the background.
        drawBackground(new PdfStreamWriter(offAppearance.getOutputSink()),
                offAppearance.getBounds());

        onAppearance = new FormAppearance(document);
        onAppearance.setBounds(bounds);
        onAppearance.setOutput(new ByteStream());
        // One stream writer is used for both drawing steps, so the mark is drawn over the
        // background in the same content.
        PdfStreamWriter stream = new PdfStreamWriter(onAppearance.getOutputSink());
        drawBackground(stream, bounds);
        drawCheckMark(stream, bounds);
    }

    /**
     * Draws two black strokes between opposite corners of rect, forming a cross. Each segment is
     * its own m/l path finished with s.
     */
    private static void drawCheckMark(PdfStreamWriter stream, FloatRectangle rect) {
        stream.writeRaw("0 G ");
        stream.writeFloat(rect.getLeft());
        stream.writeSpace();
        stream.writeFloat(rect.getTop());
        stream.writeRaw(" m ");
        stream.writeFloat(rect.getRight());
        stream.writeSpace();
        stream.writeFloat(rect.getBottom());
        stream.writeRaw(" l s ");
        stream.writeFloat(rect.getLeft());
        stream.writeSpace();
        stream.writeFloat(rect.getBottom());
        stream.writeRaw(" m ");
        stream.writeFloat(rect.getRight());
        stream.writeSpace();
        stream.writeFloat(rect.getTop());
        stream.writeRaw(" l s ");
    }
}
