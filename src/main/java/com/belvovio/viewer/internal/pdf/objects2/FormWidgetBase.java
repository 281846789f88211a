/*
 * Shared base for form-field widgets. It captures the name, visibility and bounds from a page
 * element, writes the common /Annot /Widget dictionary, and provides helpers that emit
 * appearance-stream operators. Subclasses plug in through fieldType, computeFlags, writeExtra and
 * writeAppearance, which write calls in that order. writeExtra runs inside the dictionary, and
 * writeAppearance runs after the widget object is closed. The static helpers write raw
 * content-stream tokens and are combined in sequence: beginTextBlock, setFillColor, setFont,
 * setFontSize, moveTo, showText, endTextBlock.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.path.BaseElement;
import com.belvovio.viewer.internal.core.imaging.drawing.pdf.runtime.Operators;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/// <summary>
/// Base implementation for PDF widget annotations that reside on a page.
/// </summary>
abstract class FormWidgetBase extends PdfObject {
    private final String uniqueName;
    private final FloatPoint observer = FloatPoint.Zero.copy();
    private boolean visible = true;
    private FloatRectangle rect = FloatRectangle.Empty.copy();
    protected final PdfPage page;
    private int flags;

    protected FormWidgetBase(PdfPage page, BaseElement element) {
        super(page.getDocument());
        // The name joins the element's name and this object's number with an underscore; for
        // example, element "agree" with object number 12 gives "agree_12".
        this.uniqueName = Strings.format("{0}_{1}", element.getName2(), getObjectNumber());
        element.getBounds().getObservers().add(observer);
        this.visible = element.isVisible2();
        element.measure().copyTo(this.rect);
        this.page = page;
    }

    @Override
    public void write(PdfObjectWriter writer) {
        // The encryptor is set before the object starts, so its strings use this object's key.
        writer.setEncryption(getContentRef());
        writer.beginObject(this);

        writer.beginDictionary();
        writer.writeEntry("/Type", "/Annot");
        writer.writeEntry("/Subtype", "/Widget");
        writer.writeEntry("/P", page.getReference());
        writer.writeEntry("/FT", PdfNameTables.getFieldTypeName(fieldType()));
        // Annotation flag value 4 is the print flag.
        writer.writeIntEntry("/F", 4);
        // The Y coordinate is flipped against the page height; for example, y 100 on a 792-high
        // page becomes 692. Width and height pass through unchanged.
        writer.writeRectEntry("/Rect", new FloatRectangle(rect.getX(),
                page.getHeight() - rect.getY(),
                rect.getWidth(), rect.getHeight()).copy());

        // Flags are ORed into the field, so bits from an earlier write stay set. /Ff is omitted
        // only when the result is zero.
        flags |= computeFlags();
        if (hasFlags()) {
            writer.writeIntEntry("/Ff", flags);
        }

        writer.writeHexStringEntry("/T", uniqueName);
        writeExtra(writer);
        writer.endDictionary();
        writer.endObject();
        // Appearance objects are written after endObject, so the widget object is closed before
        // they begin.
        writeAppearance(writer);
    }

    /// <summary>
    /// The PDF field type identifier written to the annotation.
    /// </summary>
    protected abstract int fieldType();

    /// <summary>
    /// Computes the <c>/Ff</c> flags for this widget.
    /// </summary>
    protected int computeFlags() {
        // A hidden element yields the bit value 1. Subclasses OR their own bits onto this result.
        return visible ? 0 : 1;
    }

    /// <summary>
    /// Writes widget-specific dictionary entries.
    /// </summary>
    protected abstract void writeExtra(PdfObjectWriter writer);

    /// <summary>
    /// Renders the widget appearance stream(s).
    /// </summary>
    protected abstract void writeAppearance(PdfObjectWriter writer);

    /**
     * Builds a /DA string of the form color, "rg", "/" plus the font resource name, the size, and
     * "Tf". The font is looked up through the document's actions, the same way setFont does.
     */
    protected String buildDefaultAppearance(TextMeasure measure, Color2 color) {
        PdfFont font = document.getActions().lookupFont(measure);
        return Strings.format("{0} rg /{1} {2} Tf ",
                PdfStreamWriter.formatColor(color),
                font.getResourceName(),
                PdfStreamWriter.formatFloat(measure.getSize()));
    }

    /**
     * Fills rect in black, then fills a second rectangle in white. The white operands are the
     * first ones with +1 on left and top and -2 on right and bottom. All four values go to re in
     * left, top, right, bottom order.
     */
    protected static void drawBackground(PdfStreamWriter stream, FloatRectangle rect) {
        stream.writeRaw("0 g ");
        stream.writeFloat(rect.getLeft());
        stream.writeSpace();
        stream.writeFloat(rect.getTop());
        stream.writeSpace();
        stream.writeFloat(rect.getRight());
        stream.writeSpace();
        stream.writeFloat(rect.getBottom());
        stream.writeRaw(" re f ");

        stream.writeRaw("1 g ");
        stream.writeFloat(rect.getLeft() + 1);
        stream.writeSpace();
        stream.writeFloat(rect.getTop() + 1);
        stream.writeSpace();
        stream.writeFloat(rect.getRight() - 2);
        stream.writeSpace();
        stream.writeFloat(rect.getBottom() - 2);
        stream.writeRaw(" re f ");
    }

    /**
     * Opens a /Tx marked-content section, saves the graphics state and begins a text object. It
     * must be paired with endTextBlock, which closes them in reverse order.
     */
    protected static void beginTextBlock(PdfStreamWriter stream) {
        stream.writeRaw(" /Tx BMC\r\n  q\r\n   BT\r\n    ");
    }

    protected static void endTextBlock(PdfStreamWriter stream) {
        stream.writeRaw("\r\n   ET\r\n  Q\r\n EMC");
    }

    protected static void setFillColor(PdfStreamWriter stream, Color2 color) {
        stream.writeRaw(PdfStreamWriter.formatColor(color));
        stream.writeRaw(" rg ");
    }

    /**
     * Selects the font by resource name and size with Tf. It returns the looked-up font so the
     * caller can pass it to showText.
     */
    protected PdfFont setFont(PdfStreamWriter stream, TextMeasure measure) {
        stream.writeRaw("/");
        PdfFont font = document.getActions().lookupFont(measure);
        stream.writeRaw(font.getResourceName());
        stream.writeSpace();
        stream.writeFloat(measure.getSize());
        stream.writeRaw(" Tf ");
        return font;
    }

    /**
     * Writes a text matrix whose origin is at x 2 and y equal to size. With a 20-high field and a
     * 12-point font, callers pass 20 - 12 - 1 = 7.
     */
    protected static void setFontSize(PdfStreamWriter stream, float size) {
        stream.writeRaw("1 0 0 1 2 ");
        stream.writeFloat(size);
        stream.writeRaw(" Tm ");
    }

    /**
     * Td moves relative to the start of the current line, so callers pass the difference from the
     * previous position.
     */
    protected static void moveTo(PdfStreamWriter stream, float x, float y) {
        stream.writeSpace();
        stream.writeFloat(x);
        stream.writeSpace();
        stream.writeFloat(y);
        stream.writeRaw(" Td ");
    }

    /**
     * Type0 fonts use their own text encoding. Any other font is cast to TrueTypeFontWriter, so a
     * font of another class makes the cast throw ClassCastException.
     */
    protected static void showText(PdfStreamWriter stream, String text, PdfFont font) {
        Type0FontWriter type0 = Operators.tryCast(font, Type0FontWriter.class);
        if (type0 != null) {
            showText(stream, text, type0);
        } else {
            showText(stream, text, (TrueTypeFontWriter) font);
        }
    }

    protected static void showText(PdfStreamWriter stream, String text, Type0FontWriter type0) {
        stream.writeRaw("(");
        type0.encodeText(text, stream);
        stream.writeRaw(") Tj ");
    }

    protected static void showText(PdfStreamWriter stream, String text, TrueTypeFontWriter trueType) {
        stream.writeRaw("(");
        // Records the characters as used by the font, then writes the text escaped.
        trueType.markUsed(text);
        stream.writeEscapedString(text);
        stream.writeRaw(") Tj ");
    }

    private boolean hasFlags() {
        return flags != 0;
    }

    String getUniqueName() {
        return uniqueName;
    }

    FloatRectangle getRect() {
        return rect;
    }

    /**
     * Overwrites rect with the given rectangle's values. Subclasses use this to change the bounds
     * after the base constructor has run.
     */
    void copyRectTo(FloatRectangle source) {
        source.copyTo(rect);
    }

    PdfPage getPage() {
        return page;
    }
}
