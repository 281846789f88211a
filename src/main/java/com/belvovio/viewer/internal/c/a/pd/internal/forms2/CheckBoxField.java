/*
 * Widget for one check box or radio option that owns two form XObjects, one drawn unchecked and
 * one checked, both built in the constructor. writeAppearance references them under the off and on
 * state names in /AP and picks /AS from checked; writeAppearanceStreams then writes both objects.
 * After setParent joins it to a RadioButtonField, its on state becomes /itemN and /Parent is
 * written. writeName writes nothing for this widget.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.forms2;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.FormTextElement;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfPage;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfStreamWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfWriter;

public class CheckBoxField extends WidgetAnnotation {
    private static final boolean DEFAULT_CHECKED = false;
    private static final String OFF_NAME = "/Off";
    private static final String GRAY_STROKE = "0 G ";
    /**
     * Null until setParent is called; /Parent is written only once it is set.
     */
    private RadioButtonField parent;
    private boolean checked = DEFAULT_CHECKED;
    private AppearanceForm onAppearance;
    private AppearanceForm offAppearance;
    /**
     * Stays /On for a standalone box; setParent replaces it, and writeAppearance reads whatever
     * value it holds at write time.
     */
    private String onState = "/On";

    public CheckBoxField(PdfPage page, FormTextElement field) {
        super(page, field);
        this.checked = field.isChecked();
        createAppearance();
    }

    @Override
    protected int getFieldType() {
        return FieldType.BUTTON;
    }

    /**
     * N is the parent's kid count at the moment of this call; for example, a parent that reports 2
     * kids gives /item2. It must be called before writeAppearance for the new state name to be
     * used.
     */
    public void setParent(RadioButtonField parent) {
        this.parent = parent;
        onState = StringHelper.concat(new String[]{"/item", IntParser.toString(parent.getKidCount())});
    }

    @Override
    protected void writeName(PdfWriter writer) {
    }

    @Override
    protected void writeAppearance(PdfWriter writer) {
        // /DV is written only for a checked box and then always equals the on state.
        if (checked) {
            writer.writeNameValue("/DV", checked ? onState : OFF_NAME);
        }

        // /N, /R and /D hold identical maps from /Off to the off appearance and from the on state
        // to the on appearance, so normal, rollover and down look the same.
        writer.writeRaw("/AP");
        writer.beginDictionary();
        {
            writer.writeRaw("/N");
            writer.beginDictionary();
            {
                writer.writeToken(OFF_NAME);
                writer.writeToken(offAppearance.getReference());
                writer.writeToken(onState);
                writer.writeToken(onAppearance.getReference());
            }
            writer.endDictionary();

            writer.writeRaw("/R");
            writer.beginDictionary();
            {
                writer.writeToken(OFF_NAME);
                writer.writeToken(offAppearance.getReference());
                writer.writeToken(onState);
                writer.writeToken(onAppearance.getReference());
            }
            writer.endDictionary();

            writer.writeRaw("/D");
            writer.beginDictionary();
            {
                writer.writeToken(OFF_NAME);
                writer.writeToken(offAppearance.getReference());
                writer.writeToken(onState);
                writer.writeToken(onAppearance.getReference());
            }
            writer.endDictionary();
        }
        writer.endDictionary();

        // /AS selects which key of those dictionaries is shown.
        writer.writeNameValue("/AS", checked ? onState : OFF_NAME);

        if (parent != null) {
            writer.writeNameValue("/Parent", parent.getReference());
        }

        writer.writeRaw("/MK");
        writer.beginDictionary();
        {
            // One-component arrays are gray values: a black border on a white background.
            writer.writeNameValue("/BC", "[0]");
            writer.writeNameValue("/BG", "[1]");
        }
        writer.endDictionary();
    }

    @Override
    protected void writeAppearanceStreams(PdfWriter writer) {
        onAppearance.write(writer);
        offAppearance.write(writer);
    }

    /**
     * Inside a saved graphics state, strokes a ring with a 1-unit line centred at (r, r), where r
     * is half the height and the ring radius is r - 0.5 so the stroke edge reaches r. When on, it
     * also fills a dot of radius r - 3. For example, height 12 gives centre (6, 6), ring radius
     * 5.5 and dot radius 3. The width is not used, so a wide box keeps the circle at its left.
     */
    private static void drawCheckBox(PdfStreamWriter stream, Rectangle2 bounds, boolean on) {
        stream.writeRaw("q\n");
        stream.writeRaw("1 w\n");
        stream.writeRaw("0 0 0 RG\n");
        stream.writeRaw("0 0 0 rg\n");

        float radius = bounds.getHeight() / 2;
        drawCircle(stream, radius, radius, radius - 0.5f);
        stream.writeRaw("s\n");
        if (on) {
            drawCircle(stream, radius, radius, radius - 3);
            stream.writeRaw("f\n");
        }

        stream.writeRaw("Q");
    }

    /**
     * Moves to the left point (x - r, y), then draws one curve over the top to (x + r, y) and one
     * under the bottom back to the start. The caller adds the paint operator.
     */
    private static void drawCircle(PdfStreamWriter stream, float x, float y, float radius) {
        // control-point factor for approximating each half circle with one cubic Bezier curve
        float magic = 1.3333334f;
        stream.writeFloat((x - radius));
        stream.writeSpace();
        stream.writeFloat(y);
        stream.writeSpace();
        stream.writeRaw("m\n");
        stream.writeFloat((x - radius));
        stream.writeSpace();
        stream.writeFloat((y + magic * radius));
        stream.writeSpace();
        stream.writeFloat((x + radius));
        stream.writeSpace();
        stream.writeFloat((y + magic * radius));
        stream.writeSpace();
        stream.writeFloat((x + radius));
        stream.writeSpace();
        stream.writeFloat(y);
        stream.writeSpace();
        stream.writeRaw("c\n");
        stream.writeFloat((x + radius));
        stream.writeSpace();
        stream.writeFloat((y - magic * radius));
        stream.writeSpace();
        stream.writeFloat((x - radius));
        stream.writeSpace();
        stream.writeFloat((y - magic * radius));
        stream.writeSpace();
        stream.writeFloat((x - radius));
        stream.writeSpace();
        stream.writeFloat(y);
        stream.writeSpace();
        stream.writeRaw("c\n");
    }

    /**
     * Both forms share the same origin-based BBox and differ only by the filled dot.
     */
    private void createAppearance() {
        Rectangle2 bounds = new Rectangle2(0, 0, getBounds().getWidth(), getBounds().getHeight());

        offAppearance = new AppearanceForm(document);
        offAppearance.setBBox(bounds.normalize());
        offAppearance.setContentStream(new MemoryStream2());
        drawCheckBox(new PdfStreamWriter(offAppearance.getContentStream()), offAppearance.getBBox().normalize(), false);

        onAppearance = new AppearanceForm(document);
        onAppearance.setBBox(bounds.normalize());
        onAppearance.setContentStream(new MemoryStream2());
        drawCheckBox(new PdfStreamWriter(onAppearance.getContentStream()), bounds.normalize(), true);
    }
}
