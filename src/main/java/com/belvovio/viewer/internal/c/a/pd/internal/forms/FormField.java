/*
 * Base class for objects that are both a form field and its widget annotation. The constructor
 * copies the name, position, visibility and bounds from the source node. write emits the
 * annotation dictionary, calls the subclass's writeFieldBody inside it, and calls
 * writeAppearanceStreams after the object closes. The static helpers write content-stream
 * fragments that subclasses combine to build appearance streams.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.forms;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.rendering.BaseTextNode;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.AnnotationFlags;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfPage;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfPrimitiveWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.fonttype.AppearanceWriter;
import com.belvovio.viewer.internal.fonttype.EmbeddedFont;
import com.belvovio.viewer.internal.fonttype.TrueTypeFont;

public abstract class FormField extends PdfObject {
    private final static boolean printableDefault = true;
    private final String name;
    /**
     * The field owns this instance; the constructor fills it with copyTo, and getResourceState
     * exposes it.
     */
    private final PointF2 resourceState = PointF2.ShapingMode.createDefault();
    protected final PdfPage page;
    protected static final String noValue1 = "";
    protected static final String noValue2 = "";
    protected static final String noValue3 = "";
    protected static final String noValue4 = "";
    protected static final String noValue5 = "";
    protected static final String noValue6 = "";
    protected static final String noValue7 = "";
    protected static final String noValue8 = "";
    protected static final String noValue9 = "";
    protected static final String noValue10 = "";
    private boolean visible = true;
    /**
     * Starts as a normalized empty rectangle. The constructor and setRect copy into this instance
     * rather than replacing it, so a reference taken from getRect stays current.
     */
    private Rectangle2 rect = Rectangle2.EMPTY.normalize();
    /**
     * write ORs getFlags into this value each time it runs, so bits set by an earlier call stay
     * set.
     */
    private int fieldFlags;

    protected FormField(PdfPage page, BaseTextNode node) {
        super(page.getDocument());
        // Combines the node text with this object's index; for example, text "Name" and index 7
        // give "Name_7".
        name = StringHelper.format("{0}_{1}", node.getText(), getObjectIndex());
        node.getPosition().copyTo(resourceState);
        visible = node.isVisible();
        node.getBounds().copyTo(rect);
        this.page = page;
    }

    /**
     * Writes the field's widget annotation followed by its appearance streams.
     */
    @Override
    public void write(PdfWriter writer) {
        // The /Rect entry keeps x, width and height and replaces y with page height minus y. For
        // example, on a page 792 high, a field at y 100 is written at 692.
        writer.writeString(getComment());
        // Start field values object.
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeNameValue("/Type", "/Annot");
        writer.writeNameValue("/Subtype", "/Widget");
        writer.writeNameValue("", page.getReference());
        // The integer field kind is turned into its written name by AnnotationFlags.getTypeName.
        writer.writeNameValue("", AnnotationFlags.getTypeName(getFieldType()));
        writer.writeIntEntry("", 4);
        // Flips the Y coordinate against the page height.
        writer.writeRectangleEntry("/Rect", new Rectangle2(rect.getX(),
                page.getHeight() - rect.getY(), rect.getWidth(), rect.getHeight()).normalize());
        // The flag entry is written only when the combined value is nonzero, so a visible field
        // with no subclass bits omits it.
        fieldFlags |= getFlags();
        if (hasFlags()) {
            writer.writeIntEntry("", fieldFlags);
        }
        writer.writeStringEntry("", name);
        // Subclass entries go into the same dictionary before it is closed. Appearance streams are
        // separate objects, so they follow endObject.
        writeFieldBody(writer);
        writer.endDictionary();
        writer.endObject();
        writeAppearanceStreams(writer);
    }

    protected abstract int getFieldType();

    /**
     * Returns 1 for a hidden field and 0 otherwise; subclasses OR their own bits onto this value.
     */
    protected int getFlags() {
        return visible ? 0 : 1;
    }

    /**
     * Writes specific field fields.
     */
    protected abstract void writeFieldBody(PdfWriter writer);

    protected abstract void writeAppearanceStreams(PdfWriter writer);

    /**
     * Looks the font up in the document's font cache and formats its color, resource name and size
     * into the returned string.
     */
    protected String buildDefaultAppearance(DrRectangle font, DrColor textColor) {
        EmbeddedFont embeddedFont = document.getFontCache().getFont(font);
        return StringHelper.format("", PdfPrimitiveWriter.toPdfColor(textColor),
                embeddedFont.getResourceName(), PdfPrimitiveWriter.formatFloat(font.getSize()));
    }

    /**
     * Writes the rectangle's edges, then the same edges inset by 1 on the left and bottom and by 2
     * on the right and top. For example, edges 0, 0, 20, 10 become 1, 1, 18, 8.
     */
    protected static void writeBorder(PdfPrimitiveWriter writer, Rectangle2 rect) {
        writer.writeString("");
        writer.writeFloat(rect.getLeft());
        writer.writeSpace();
        writer.writeFloat(rect.getBottom());
        writer.writeSpace();
        writer.writeFloat(rect.getRight());
        writer.writeSpace();
        writer.writeFloat(rect.getTop());
        writer.writeString("");
        writer.writeString("");
        writer.writeFloat(rect.getLeft() + 1);
        writer.writeSpace();
        writer.writeFloat(rect.getBottom() + 1);
        writer.writeSpace();
        writer.writeFloat(rect.getRight() - 2);
        writer.writeSpace();
        writer.writeFloat(rect.getTop() - 2);
        writer.writeString("");
    }

    protected static void writeMarker(PdfPrimitiveWriter writer) {
        writer.writeString("");
    }

    protected static void writeEndMarker(PdfPrimitiveWriter writer) {
        writer.writeString("");
    }

    protected static void writeColor(PdfPrimitiveWriter writer, DrColor textColor) {
        writer.writeString(PdfPrimitiveWriter.toPdfColor(textColor));
        writer.writeString("");
    }

    /**
     * Writes "/", the resource name and the size. It returns the font from the cache so that text
     * written later can be encoded against it.
     */
    protected EmbeddedFont writeFontRef(PdfPrimitiveWriter writer, DrRectangle font) {
        writer.writeString("/");
        EmbeddedFont embeddedFont = document.getFontCache().getFont(font);
        writer.writeString(embeddedFont.getResourceName());
        writer.writeSpace();
        writer.writeFloat(font.getSize());
        writer.writeString("");
        return embeddedFont;
    }

    /**
     * The matrix is fixed apart from its last value: it always shifts 2 units in x and moves by
     * offset in y.
     */
    protected static void writeTextMatrix(PdfPrimitiveWriter writer, float offset) {
        writer.writeString("1 0 0 1 2 ");
        writer.writeFloat(offset);
        writer.writeString("");
    }

    /**
     * TextField passes the vertical distance from the last written line here, not an absolute
     * position.
     */
    protected static void writePosition(PdfPrimitiveWriter writer, float x, float y) {
        writer.writeSpace();
        writer.writeFloat(x);
        writer.writeSpace();
        writer.writeFloat(y);
        writer.writeString("");
    }

    /**
     * Fonts that implement AppearanceWriter encode the text themselves. Any other font is cast to
     * TrueTypeFont, so a different EmbeddedFont type would throw ClassCastException here.
     */
    protected static void writeTextValue(PdfPrimitiveWriter writer, String text, EmbeddedFont font) {
        AppearanceWriter customFont = TypeHelper.tryCast(font, AppearanceWriter.class);
        if (customFont != null) {
            writeCustomValue(writer, text, customFont);
        } else {
            writeTextAppearance(writer, text, (TrueTypeFont) font);
        }
    }

    protected static void writeCustomValue(PdfPrimitiveWriter writer, String text, AppearanceWriter font) {
        writer.writeString("(");
        font.write(text, writer);
        writer.writeString("");
    }

    protected static void writeTextAppearance(PdfPrimitiveWriter writer, String text, TrueTypeFont font) {
        writer.writeString("(");
        // Records the text with the font before writing the string unchanged.
        font.addText(text);
        writer.writeString(text);
        writer.writeString("");
    }

    private boolean hasFlags() {
        return fieldFlags != 0;
    }

    public PointF2 getResourceState() {
        return resourceState;
    }

    public String getName() {
        return name;
    }

    public Rectangle2 getRect() {
        return rect;
    }

    /**
     * Copies into the existing rectangle, so code holding the object from getRect sees the new
     * bounds.
     */
    public void setRect(Rectangle2 value) {
        value.copyTo(rect);
    }

    public PdfPage getPage() {
        return page;
    }
}
