/*
 * Base for form-field widget annotations. It captures a shape's name, offset, visibility and
 * bounds, while subclasses supply the field type, extra flags, value entries and appearance
 * objects. write emits the common widget entries, calls writeValue inside the dictionary and calls
 * writeAppearance after the object closes. Static helpers build shared appearance-stream pieces:
 * the bordered box, text-block wrappers, color, text matrix, positioning and show-text operators.
 * writeFont and buildDaString also register their font with the form's resources.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.drawing.paths.Shape2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

abstract class WidgetAnnotation extends PdfObject {

    protected final FieldParent container;
    protected static final String DEFAULT_VALUE_KEY = "/DV";
    protected static final String APPEARANCE_KEY = "/AP";
    protected static final String APPEARANCE_STATE_KEY = "/AS";
    protected static final String NORMAL_APPEARANCE_KEY = "/N";
    protected static final String DEFAULT_APPEARANCE_KEY = "/DA";
    protected static final String GRAY_FILL_ON = "1 g ";
    protected static final String GRAY_FILL_OFF = "0 g ";
    protected static final String RECT_FILL_OPERATOR = " re f ";
    protected static final String LINE_OPERATOR = " m ";
    protected static final String STROKE_OPERATOR = " l s ";
    private static final boolean ALWAYS_TRUE = true;
    private final String fieldName;
    /**
     * getFlagsValue is ORed in on each write, and bits are only ever added.
     */
    private int flags;
    private final FloatPoint resourceSet = FloatPoint.EMPTY.copy();
    private boolean visible = ALWAYS_TRUE;

    private RectF bounds = RectF.EMPTY.copy();

    protected WidgetAnnotation(FieldParent container, Shape2 field) {
        super(container.getContext());
        // The field name is the shape name, an underscore and this object's number. For example,
        // name Email and object 12 give Email_12, and AcroForm rejects a repeated name.
        fieldName = StringHelper.format("{0}_{1}", new Object[]{field.getName(), getObjectNumber()});
        field.getTransform().setOffset(resourceSet);
        visible = field.getVisible();
        field.getBounds().copyTo(bounds);

        this.container = container;
    }

    @Override
    public void write(PdfWriter2 writer) {
        // Set before the object begins so it is in effect for every entry written below.
        writer.setEncryption(getReferenceInfo());
        writer.beginObject(this);
        writer.beginDict();

        writer.writeEntry("/Type", "/Annot");
        writer.writeEntry("/Subtype", "/Widget");
        writer.writeEntry("/P", container.toReference());
        writer.writeEntry("/FT", PdfNameTables.getFieldTypeName(getFieldType()));
        // 4 is the PRINT bit of AnnotationFlags.
        writer.writeEntry("/F", 4);
        // Y is flipped from the page's top-down layout into PDF page space
        writer.writeEntry("/Rect", new RectF(bounds.getX(), container.getHeight() - bounds.getY(), bounds.getWidth(), bounds.getHeight()).copy());

        // Subclass bits are combined here. For example, a hidden multiline text field gives
        // 0x2000000 | 1 = 0x2000001.
        flags |= getFlagsValue();
        if (hasFlags()) {
            writer.writeEntry("/Ff", flags);
        }

        writer.writeText("/T", fieldName);
        // writeValue runs while the dictionary is still open, so subclass entries land in the
        // widget itself.
        writeValue(writer);

        writer.endDict();
        writer.endObject();

        // Appearance forms are separate indirect objects referenced from /AP, so they are written
        // after endObject.
        writeAppearance(writer);
    }

    protected abstract int getFieldType();

    protected int getFlagsValue() {
        // Value 1 is returned only when the shape is not visible.
        return visible ? 0 : 1;
    }

    protected abstract void writeValue(PdfWriter2 writer);

    protected abstract void writeAppearance(PdfWriter2 writer);

    /**
     * Produces text such as "<color> rg /<font name> <size> Tf ". Calling addFont here puts the
     * font into the form's font map.
     */
    protected String buildDaString(TextFont font, Color2 color) {
        PdfFontResource resource = context.getAcroForm().addFont(font);
        return StringHelper.format("{0} rg /{1} {2} Tf ",
                new Object[]{ContentWriter2.formatColor(color),
                        resource.getResourceName(),
                        ContentWriter2.formatNumber(font.getSize())});
    }

    protected static void writeBorder(ContentWriter2 writer, RectF bbox) {
        // Fills the box with black (0 g), then an inner rectangle with white (1 g). left, bottom,
        // right and top are written as the four re operands, which PDF reads as x, y, width and
        // height. So a box at the origin, 0 0 50 20, is followed by 1 1 48 18, leaving a 1-unit
        // black edge all round.
        writer.write(GRAY_FILL_OFF);
        writer.write(bbox.getLeft());
        writer.writeSpace();
        writer.write(bbox.getBottom());
        writer.writeSpace();
        writer.write(bbox.getRight());
        writer.writeSpace();
        writer.write(bbox.getTop());
        writer.write(RECT_FILL_OPERATOR);

        writer.write(GRAY_FILL_ON);
        writer.write(bbox.getLeft() + 1);
        writer.writeSpace();
        writer.write(bbox.getBottom() + 1);
        writer.writeSpace();
        writer.write(bbox.getRight() - 2);
        writer.writeSpace();
        writer.write(bbox.getTop() - 2);
        writer.write(RECT_FILL_OPERATOR);
    }

    protected static void writeTextBegin(ContentWriter2 writer) {
        // Opens a /Tx marked-content section, saves the graphics state and begins a text object.
        // writeTextEnd closes them in reverse order: ET, Q, EMC.
        writer.write(" /Tx BMC\r\n");
        writer.write("  q\r\n");
        writer.write("   BT\r\n");
        writer.write("    ");
    }

    protected static void writeTextEnd(ContentWriter2 writer) {
        writer.write("\r\n");
        writer.write("   ET\r\n");
        writer.write("  Q\r\n");
        writer.write(" EMC");
    }

    protected static void writeColor(ContentWriter2 writer, Color2 color) {
        writer.write(ContentWriter2.formatColor(color));
        writer.write(" rg ");
    }

    protected PdfFontResource writeFont(ContentWriter2 writer, TextFont font) {
        // Writes "/<name> <size> Tf " using the font's own size. addFont registers the font so the
        // name resolves in the form resources.
        writer.write("/");
        PdfFontResource resource = context.getAcroForm().addFont(font);
        writer.write(resource.getResourceName());
        writer.writeSpace();
        writer.write(font.getSize());
        writer.write(" Tf ");
        return resource;
    }

    protected static void writeFontSize(ContentWriter2 writer, float frontSize) {
        // An unscaled text matrix with x offset 2, so text starts 2 units in from the left at the
        // given y.
        writer.write("1 0 0 1 2 ");
        writer.write(frontSize);
        writer.write(" Tm ");
    }

    protected static void writePosition(ContentWriter2 writer, float x, float y) {
        // Td moves relative to the current line start, so callers pass deltas, not absolute
        // positions.
        writer.writeSpace();
        writer.write(x);
        writer.writeSpace();
        writer.write(y);
        writer.write(" Td ");
    }

    protected static void writeText(ContentWriter2 writer, String text, PdfFontResource font) {
        // Simple fonts encode the text themselves. Any other resource must be a TrueTypeFont for
        // the cast below to succeed.
        PdfSimpleFont simpleFont = TypeHelper.tryCast(font, PdfSimpleFont.class);
        if (simpleFont != null) {
            writeEncodedText(writer, text, simpleFont);

        } else {
            writePlainText(writer, text, (TrueTypeFont) font);
        }
    }

    protected static void writeEncodedText(ContentWriter2 writer, String text, PdfSimpleFont simpleFont) {
        writer.write("(");
        simpleFont.writeTo(text, writer);
        writer.write(")");
        writer.write(" Tj ");
    }

    protected static void writePlainText(ContentWriter2 writer, String text, TrueTypeFont font) {
        writer.write("(");
        // The font is handed the text first, and then the text itself goes into the stream as
        // escaped Latin-1.
        font.writeText(text);
        writer.writeLatin1Escaped(text);
        writer.write(")");
        writer.write(" Tj ");
    }

    private boolean hasFlags() {
        return flags != 0;
    }

    FloatPoint getResourceSet() {
        return resourceSet;
    }

    String getName() {
        return fieldName;
    }

    RectF getBounds() {
        return bounds;
    }

    FieldParent getPage() {
        return container;
    }

    void setBounds(RectF bounds) {
        bounds.copyTo(this.bounds);
    }
}
