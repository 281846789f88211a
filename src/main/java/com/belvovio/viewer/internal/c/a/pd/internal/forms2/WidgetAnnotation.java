/*
 * Base class for widget annotations written into a PDF. The constructor converts the source
 * annotation's bounds from a top-left origin to the page's bottom-left space and builds a unique
 * field name. write then emits the /Annot dictionary, calling the subclass hooks getFieldType and
 * writeAppearance inside the dictionary and writeAppearanceStreams after the object closes. Static
 * helpers emit content-stream operators for boxes, text blocks, colours, text positioning and
 * strings. buildDefaultAppearance and setFont register fonts with the context's AcroForm, so the
 * resource names they write resolve through the shared /Resources.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.forms2;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.TextFontMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.pdffonts.EncodedFont;
import com.belvovio.viewer.internal.c.a.pd.internal.pdffonts.FontBase;
import com.belvovio.viewer.internal.c.a.pd.internal.pdffonts.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfFieldTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfPage;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfStreamWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfWriter;

public abstract class WidgetAnnotation extends PdfObject {
    protected static final String DefaultValueKey = "/DV";
    protected static final String AppearanceKey = "/AP";
    protected static final String AppearanceStateKey = "/AS";
    protected static final String NormalKey = "/N";
    protected static final String RolloverKey = "/R";
    protected static final String DownKey = "/D";
    protected static final String DefaultAppearanceKey = "/DA";
    /**
     * The operator strings carry their own padding spaces, so numbers written before and after
     * them stay separated.
     */
    protected static final String WhiteFillOp = "1 g ";
    protected static final String BlackFillOp = "0 g ";
    protected static final String RectFillOp = " re f ";
    protected static final String MoveToOp = " m ";
    protected static final String LineStrokeOp = " l s ";

    private static final boolean defaultEnabled = true;
    private final String fieldName;
    protected PdfPage page;
    /**
     * The constructor overwrites this default with the annotation's visibility flag.
     */
    private boolean readOnly = true;
    private Rectangle2 bounds = Rectangle2.EMPTY.copy();
    /**
     * Bits are added with |= in write and never cleared, so a repeated write ORs in the same bits
     * again.
     */
    private int flags;

    protected WidgetAnnotation(PdfPage page, TextElement2 annotation) {
        super(page.getDocument());

        // The object number is appended after an underscore, so equal annotation names still give
        // distinct field names.
        fieldName = StringHelper.format("{0}_{1}", new Object[]{annotation.getName(), getObjectNumber()});
        readOnly = annotation.isVisible();

        // note: AcroForm widget coordinates are relative to the lower-left corner of the page,
        // while this API uses the upper-left corner as origin.
        Matrix2 matrix = new Matrix2(
                1.0F, 0.0f,
                0.0F, -1.0F,
                0.0F, page.getHeight());

        // The matrix maps y to pageHeight - y. With a page height of 792, a top of 100 and a
        // bottom of 120 become 692 and 672.
        PointF2[] points = new PointF2[]{
                new PointF2(annotation.getBounds().getLeft(), annotation.getBounds().getTop()),
                new PointF2(annotation.getBounds().getRight(), annotation.getBounds().getTop()),
                new PointF2(annotation.getBounds().getLeft(), annotation.getBounds().getBottom()),
                new PointF2(annotation.getBounds().getRight(), annotation.getBounds().getBottom())
        };

        matrix.transformPoints(points);

        // The flip reverses the vertical order, so min and max over all four corners rebuild a
        // normalized box. In the example above, top becomes 672 and bottom 692, which keeps the
        // height positive.
        float left = MathHelper.min(MathHelper.min(points[0].getX(), points[1].getX()),
                MathHelper.min(points[2].getX(), points[3].getX()));
        float top = MathHelper.min(MathHelper.min(points[0].getY(), points[1].getY()),
                MathHelper.min(points[2].getY(), points[3].getY()));
        float right = MathHelper.max(MathHelper.max(points[0].getX(), points[1].getX()),
                MathHelper.max(points[2].getX(), points[3].getX()));
        float bottom = MathHelper.max(MathHelper.max(points[0].getY(), points[1].getY()),
                MathHelper.max(points[2].getY(), points[3].getY()));

        // Copies into the field's own rectangle, so the temporary rectangle is not shared.
        Rectangle2.fromCorners(left, top, right, bottom).copyTo(bounds);

        this.page = page;
    }

    /**
     * The "re" operator takes x, y, width and height, and here it receives left, top, right and
     * bottom, which coincide for a box at the origin. A 12 by 12 box gives a black 0 0 12 12 fill
     * and then a white 1 1 10 10 fill, leaving a 1-unit black border.
     */
    protected static void drawBorderedBox(PdfStreamWriter writer,
                                          Rectangle2 rect) {
        writer.writeRaw(BlackFillOp);
        writer.writeFloat(rect.getLeft());
        writer.writeSpace();
        writer.writeFloat(rect.getTop());
        writer.writeSpace();
        writer.writeFloat(rect.getRight());
        writer.writeSpace();
        writer.writeFloat(rect.getBottom());
        writer.writeRaw(RectFillOp);

        writer.writeRaw(WhiteFillOp);
        writer.writeFloat(rect.getLeft() + 1.0F);
        writer.writeSpace();
        writer.writeFloat(rect.getTop() + 1.0F);
        writer.writeSpace();
        writer.writeFloat(rect.getRight() - 2.0F);
        writer.writeSpace();
        writer.writeFloat(rect.getBottom() - 2.0F);
        writer.writeRaw(RectFillOp);
    }

    protected static void beginTextBlock(PdfStreamWriter writer) {
        // begin marked content, save graphics state and begin text object
        writer.writeRaw(" /Tx BMC\r\n");
        // Opens marked content, a saved graphics state and a text object; endTextBlock must follow
        // to close them in reverse order (ET, Q, EMC).
        writer.writeRaw("  q\r\n");
        writer.writeRaw("   BT\r\n");
        writer.writeRaw("    ");
    }

    protected static void endTextBlock(PdfStreamWriter writer) {
        writer.writeRaw("\r\n");
        writer.writeRaw("   ET\r\n");
        writer.writeRaw("  Q\r\n");
        writer.writeRaw(" EMC");
    }

    protected static void setFillColor(PdfStreamWriter writer, Color2 color) {
        // rg sets the non-stroking RGB colour, which text and fills use.
        writer.writeRaw(PdfStreamWriter.colorToString(color));
        writer.writeRaw(" rg ");
    }

    protected static void setTextMatrix(PdfStreamWriter writer, float verticalOffset) {
        // Identity scale with a fixed x of 2; for example, an offset of 5 writes "1 0 0 1 2 5 Tm".
        writer.writeRaw("1 0 0 1 2 ");
        writer.writeFloat(verticalOffset);
        writer.writeRaw(" Tm ");
    }

    protected static void moveTextPosition(PdfStreamWriter writer, float x, float y) {
        // Td moves relative to the start of the current line, not to an absolute position.
        writer.writeSpace();
        writer.writeFloat(x);
        writer.writeSpace();
        writer.writeFloat(y);
        writer.writeRaw(" Td ");
    }

    protected static void writeText(PdfStreamWriter writer,
                                    String text, FontBase font) {
        // An EncodedFont writes its own encoded text; any other FontBase is cast to TrueTypeFont,
        // which throws ClassCastException for other font types.
        EncodedFont encodedFont = TypeHelper.as(font, EncodedFont.class);
        if (encodedFont != null) {
            writeTextWithFont(writer, text, encodedFont);
        } else {
            writeEncodedText(writer, text, (TrueTypeFont) font);
        }
    }

    protected static void writeTextWithFont(PdfStreamWriter writer,
                                            String text, EncodedFont font) {
        writer.writeRaw("(");
        font.writeText(text, writer);
        writer.writeRaw(") Tj ");
    }

    protected static void writeEncodedText(PdfStreamWriter writer,
                                           String text, TrueTypeFont font) {
        writer.writeRaw("(");
        font.encodeText(text);
        writer.writeEscapedString(text);
        writer.writeRaw(") Tj ");
    }

    protected void writeName(PdfWriter writer) {
        writer.writeNameUnicodeText("/T", fieldName);
    }

    @Override
    public void write(PdfWriter writer) {
        writer.writeRaw(getEncryption());
        writer.beginObject(this);
        {
            writer.beginDictionary();
            {
                writer.writeNameValue("/Type", "/Annot");
                writer.writeNameValue("/Subtype", "/Widget");
                writer.writeNameValue("/P", page.getReference());
                // The subclass supplies the field type that becomes the /FT name.
                writer.writeNameValue("/FT", PdfFieldTypes.toName(getFieldType()));
                // annotation flag 4 = print
                writer.writeNameInt("/F", 4);
                // /Rect uses the bounds computed in the constructor, already in bottom-left page
                // space.
                writer.writeNameRect("/Rect", new Rectangle2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()).copy());

                // getReadOnlyFlags adds bit 1 only when readOnly is false.
                flags |= getReadOnlyFlags();

                // /Ff is written only when at least one bit is set.
                if (hasFlags()) {
                    writer.writeNameInt("/Ff", flags);
                }

                writeName(writer);
                // The appearance entries go inside the widget dictionary, while the appearance
                // streams are written after endObject because they are separate indirect objects.
                writeAppearance(writer);
            }
            writer.endDictionary();
        }
        writer.endObject();

        writeAppearanceStreams(writer);
    }

    protected abstract int getFieldType();

    protected int getReadOnlyFlags() {
        return readOnly ? 0 : 1;
    }

    protected abstract void writeAppearance(PdfWriter writer);

    protected abstract void writeAppearanceStreams(PdfWriter writer);

    /**
     * For colour string C, resource name F1 and size 12, this produces "C rg /F1 12 Tf ", with the
     * size formatted by floatToString.
     */
    protected String buildDefaultAppearance(TextFontMetrics font, Color2 foreColor) {
        FontBase fontRef = context.getAcroForm().addFontResource(font);
        return StringHelper.format("{0} rg /{1} {2} Tf ", new Object[]{PdfStreamWriter.colorToString(foreColor), fontRef.getResourceName(), PdfStreamWriter.floatToString(font.getSize())});
    }

    /**
     * Writes "/name size Tf" into the stream and returns the registered font so callers can pass
     * it to writeText.
     */
    protected FontBase setFont(PdfStreamWriter writer,
                               TextFontMetrics font) {
        writer.writeRaw("/");
        FontBase fontRef = context.getAcroForm().addFontResource(font);
        writer.writeRaw(fontRef.getResourceName());
        writer.writeSpace();

        writer.writeFloat(font.getSize());

        writer.writeRaw(" Tf ");
        return fontRef;
    }

    private boolean hasFlags() {
        return flags != 0;
    }

    public String getFieldName() {
        return fieldName;
    }

    public Rectangle2 getBounds() {
        return bounds;
    }

    /**
     * Copies into the existing rectangle; getBounds returns that same internal instance.
     */
    public void setBounds(Rectangle2 value) {
        value.copyTo(bounds);
    }

    public PdfPage getPage() {
        return page;
    }
}
