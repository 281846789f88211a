package com.belvovio.viewer.internal.c.a.pd.internal.htmlmarkup;

import com.belvovio.viewer.internal.c.a.pd.internal.RandomGenerator.ImageTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.XpsElementVisitor.CssDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextEncoder;

/**
 * HTML stream wrapper that writes lengths either in em units (relative to the font size)
 * or in points.
 */
public class HtmlBuilder {
    /**
     * Gets a value indicating whether to escape text written to this stream.
     * The default value is <b>false</b>.
     *
     * @return The escape text.
     */
    public boolean getEscapeText() {
        return escapeText;
    }

    /**
     * Sets a value indicating whether to escape text written to this stream.
     *
     * @param value The escape text.
     */
    public void setEscapeText(boolean value) {
        escapeText = value;
    }

    private boolean escapeText;

    /**
     * Every call is forwarded to this writer. setWriter may replace it between calls, so output
     * goes to whichever writer is current.
     */
    private HtmlTextWriter writer;
    /**
     * Divisor for every em conversion, 12 by default: 18 becomes 1.5em. A value of 0 gives
     * infinite or NaN lengths.
     */
    private float fontSize;
    private boolean usePoints;

    /**
     * Starts empty, and writeBoxStyle writes its style attribute only once applyUnits has set a
     * non-empty size.
     */
    private SizeF2 units;

    /**
     * Initializes a new instance of the HtmlBuilder class.
     *
     * @param writer The writer.
     */
    public HtmlBuilder(HtmlTextWriter writer) {
        this.escapeText = false;
        this.fontSize = 12F;
        this.usePoints = false;
        this.units = SizeF2.EMPTY.cloneSize();

        this.writer = writer;
    }

    /**
     * Changes the associated writer.
     *
     * @param writer The writer.
     */
    public void setWriter(HtmlTextWriter writer) {
        this.writer = writer;
    }

    /**
     * Creates an encoder instance.
     *
     * @return Encoder.
     */
    public Encoding2 createStyle() {
        // Returns a new encoder on each call. XhtmlDocument reads its web name for the charset
        // meta tag.
        return new TextEncoder(false);
    }

    /**
     * Begin adding a new tag to the document.
     *
     * @param tagId HtmlElement or tag's integer constant.
     * @return This instance.
     */
    public HtmlBuilder openTag(int tagId) {
        writer.openTag(tagId);
        return this;
    }

    /**
     * Adds an attribute value to the writer.
     *
     * @param attributeId Attribute's integer constant.
     * @param value       The attribute value.
     * @return This instance.
     */
    public HtmlBuilder addAttribute(int attributeId, String value) {
        writer.addAttribute(attributeId, value);
        return this;
    }

    /**
     * Ends the current tag.
     *
     * @return This instance.
     */
    public HtmlBuilder closeTag() {
        writer.closeTag();
        return this;
    }

    /**
     * Ends all open tags.
     *
     * @return This instance.
     */
    public HtmlBuilder closeAllTags() {
        writer.closeAllTags();
        return this;
    }

    /**
     * Writes an attribute value for an HTML attribute name for the current HTML element opened with
     * openTag.
     *
     * @param attributeId HtmlAttribute or attribute's integer constant.
     * @param value       The attribute value.
     * @return This instance.
     */
    public HtmlBuilder writeAttribute(int attributeId, String value) {
        writer.writeAttribute(attributeId, value);
        return this;
    }

    /**
     * Ends the current body.
     *
     * @return This instance.
     */
    public HtmlBuilder endBody() {
        writer.endBody();
        return this;
    }

    /**
     * Sets the value of the current attribute.
     *
     * @param attributeId Attribute's integer constant.
     * @param value       The value.
     * @return This instance.
     */
    public HtmlBuilder setAttributeValue(int attributeId, String value) {
        writer.setAttributeValue(attributeId, value);
        return this;
    }

    /**
     * Ends the current element.
     *
     * @return This instance.
     */
    public HtmlBuilder endElement() {
        writer.endElement();
        return this;
    }

    /**
     * Captures the current HTML tag in a string.
     *
     * @param result Receives the HTML tag.
     * @return This instance.
     */
    public HtmlBuilder captureTag(String[] result) {
        // result must have length of at least 1. Only element 0 is set, to the string that
        // endElement returns.
        result[0] = writer.endElement();
        return this;
    }

    /**
     * Obtains a string being written to a stream minus a current tag.
     *
     * @param isEmpty Receives a value indicating whether the tag is empty.
     * @return The string.
     */
    public String readText(boolean[] isEmpty) {
        return writer.readText(isEmpty);
    }

    /**
     * Obtains a string being written to a stream minus a current tag.
     *
     * @param content The tag's contents.
     * @param isEmpty Receives a value indicating whether the tag is empty.
     * @return The string.
     */
    public String readText(String content, boolean[] isEmpty) {
        return writer.readText(content, isEmpty);
    }

    /**
     * Writes a string value to the output.
     *
     * @param text The text.
     */
    public void writeRawText(String text) {
        writer.writeRawText(text);
    }

    /**
     * Writes a formatted string value to the output.
     *
     * @param text      The text.
     * @param style     The style.
     * @return This instance.
     */
    public HtmlBuilder writeStyledText(String text, CssDeclaration style) {
        writer.writeStyledText(text, style);
        return this;
    }

    /**
     * Writes a string value to the output.
     *
     * @param text The text.
     * @return This instance.
     */
    public HtmlBuilder writeText(String text) {
        // Shorthand for no clipping, with leading space preserved.
        writeText(text, false, true);
        return this;
    }

    /**
     * Writes a nonbreaking space.
     *
     * @return This instance.
     */
    public HtmlBuilder writeNonBreakingSpace() {
        // Writes straight to the underlying output, bypassing the writer's text path, so
        // escapeText has no effect on the entity.
        writer.getOutput().writeRaw("&nbsp;");
        return this;
    }

    /**
     * Writes a string value to the output.
     *
     * @param text              The text.
     * @param clip              Clipping flag passed to the writer.
     * @param preserveSpacelead Space flag passed to the writer.
     * @return This instance.
     */
    public HtmlBuilder writeText(String text, boolean clip, boolean preserveSpacelead) {
        if (getEscapeText()) {
            writer.writeText(StringHelper.format("{0}", new Object[]{text}), clip, preserveSpacelead);
        } else {
            writer.writeText(text, clip, preserveSpacelead);
        }

        return this;
    }

    /**
     * Writes a block.
     *
     * @param text        The text.
     * @param insertBreak If set to <c>true</c> inserts line break.
     * @return This instance.
     */
    public HtmlBuilder writeBlock(String text, boolean insertBreak) {
        // When requested, the line break is written before the block.
        if (insertBreak) {
            writer.writeLineBreak();
        }

        addAttribute(5, text);
        return this;
    }

    /**
     * Opens the head tag.
     *
     * @return This instance.
     */
    public HtmlBuilder openHead() {
        openTag(HtmlElement.HEAD);
        return this;
    }

    /**
     * Writes the document title.
     *
     * @param title The title.
     * @return This instance.
     */
    public HtmlBuilder writeTitle(String title) {
        openTag(HtmlElement.TITLE);
        writer.writeFormatted("{0}", new Object[]{title});
        // Closes every open tag, not just the title, so anything opened before writeTitle, such as
        // the head, is closed as well.
        closeAllTags();
        return this;
    }

    /**
     * Opens the body tag.
     *
     * @return This instance.
     */
    public HtmlBuilder openBody() {
        openTag(HtmlElement.BODY);
        return this;
    }

    /**
     * Opens the paragraph tag.
     *
     * @return This instance.
     */
    public HtmlBuilder openParagraph() {
        openTag(HtmlElement.P);
        return this;
    }

    /**
     * Opens the ul tag.
     *
     * @return This instance.
     */
    public HtmlBuilder openUnorderedList() {
        openTag(HtmlElement.UL);
        return this;
    }

    /**
     * Opens the ol tag.
     *
     * @return This instance.
     */
    public HtmlBuilder openOrderedList() {
        openTag(HtmlElement.OL);
        return this;
    }

    /**
     * Opens the li tag.
     *
     * @return This instance.
     */
    public HtmlBuilder openListItem() {
        openTag(HtmlElement.LI);
        return this;
    }

    /**
     * Opens the bold tag.
     *
     * @return This instance.
     */
    public HtmlBuilder openBold() {
        openTag(HtmlElement.B);
        return this;
    }

    /**
     * Opens the line break tag.
     *
     * @return This instance.
     */
    public HtmlBuilder openLineBreak() {
        openTag(HtmlElement.BR);
        return this;
    }

    /**
     * Opens the italic tag.
     *
     * @return This instance.
     */
    public HtmlBuilder openItalic() {
        openTag(HtmlElement.I);
        return this;
    }

    /**
     * Opens the span tag.
     *
     * @return This instance.
     */
    public HtmlBuilder openSpan() {
        openTag(HtmlElement.SPAN);
        return this;
    }

    /**
     * Begins adding an anchor.
     *
     * @param uri URI.
     * @return This instance.
     */
    public HtmlBuilder openAnchor(String uri) {
        // The uri becomes the href as the anchor opens. The anchor stays open until closeTag.
        openTag(HtmlElement.A)
                .writeAttribute(HtmlAttribute.HREF, uri);
        return this;
    }

    /**
     * Opens the table tag.
     *
     * @return This instance.
     */
    public HtmlBuilder openTable() {
        openTag(HtmlElement.TABLE);
        return this;
    }

    /**
     * Opens the tr tag.
     *
     * @return This instance.
     */
    public HtmlBuilder openTableRow() {
        openTag(HtmlElement.TR);
        return this;
    }

    /**
     * Opens the td tag.
     *
     * @return This instance.
     */
    public HtmlBuilder openTableCell() {
        openTag(HtmlElement.TD);
        return this;
    }

    /**
     * Writes the image.
     *
     * @param uri The uri.
     * @param size The size.
     * @param alt The alt.
     * @param position The position.
     * @param zIndex Index of the z.
     * @return This instance.
     */
    public HtmlBuilder writeImage(String uri, SizeF2 size, String alt, PointF2 position, Integer zIndex) {
        writeImageTag(uri, size.cloneSize(), alt, position.clonePoint(), zIndex);

        return this;
    }

    /**
     * Writes the relative image.
     *
     * @param uri The uri.
     * @param size The size.
     * @param negativeX The x offset.
     * @param negativeY The y offset.
     * @return This instance.
     */
    public HtmlBuilder writeRelativeImage(String uri, SizeF2 size, float negativeX, float negativeY) {
        openTag(HtmlElement.IMG)
                .writeAttribute(HtmlAttribute.SRC, uri);
        // Width and height go on the tag before the endBody ... endElement sequence that sets the
        // numbered values.
        writeSize(size.cloneSize());

        endBody()
                .setAttributeValue(43, "relative")
                .setAttributeValue(23, "block")
                .setAttributeValue(30, toCssLength(negativeX))
                .setAttributeValue(32, toCssLength(negativeY))
                .endElement();

        return this;
    }

    /**
     * Writes the image.
     *
     * @param imageRaw The image raw.
     * @param area The area.
     * @param subtype The subtype.
     * @param text The text.
     * @param zIndex Index of the z.
     * @return This instance.
     */
    public HtmlBuilder writeImage(byte[] imageRaw, Rectangle2 area, int subtype, String text, Integer zIndex) {
        // The bytes are embedded as a data URI, and the MIME type comes from subtype. For example,
        // bytes {1, 2, 3} end in ";base64,AQID".
        writeImage(StringHelper.format(
                        "data:{0};charset=utf-8;base64,{1}",
                        new Object[]{ImageTypes.getMimeType(subtype),
                                ValueConverter.toBase64String(imageRaw, 0)}),
                area.cloneRect(),
                text,
                zIndex);
        return this;
    }

    /**
     * Writes the image.
     *
     * @param uri The uri.
     * @param area The area.
     * @param text The text.
     * @param zIndex Index of the z.
     * @return This instance.
     */
    public HtmlBuilder writeImage(String uri, Rectangle2 area, String text, Integer zIndex) {
        // A null alt is written as an empty alt attribute, not left out.
        if (text == null) {
            text = StringHelper.EMPTY;
        }

        openTag(HtmlElement.IMG)
                .writeAttribute(HtmlAttribute.SRC, uri)
                .writeAttribute(HtmlAttribute.ALT, text);

        // Grows the area by half a unit on every side before the clip rectangle is formatted. For
        // example, 0..10 becomes -0.5..10.5 on each axis.
        area.inflate(0.5F, 0.5F);
        // The rect() arguments follow CSS order: top, right, bottom, left.
        endBody()
                .setAttributeValue(43, "absolute")
                .setAttributeValue(42, "none")
                .setAttributeValue(10,
                        StringHelper.format("rect({0},{1},{2},{3})",
                                new Object[]{toCssLength(area.getTop()),
                                        toCssLength(area.getRight()),
                                        toCssLength(area.getBottom()),
                                        toCssLength(area.getLeft())}))
                .setAttributeValue(18, "100%");

        // zIndex is optional. When present it is formatted with the invariant culture.
        if (zIndex != null) {
            setAttributeValue(
                    50,
                    IntParser.format(zIndex.intValue(), CultureInfo2.getInvariantCulture()));
        }

        // endElement must come before closeTag, matching the endBody call that began this
        // sequence.
        endElement()
                .closeTag();

        return this;
    }

    /**
     * Writes the image.
     *
     * @param imageRaw The image raw.
     * @param subtype The subtype.
     * @param size The size.
     * @param alt The alt.
     * @param position The position.
     * @param zIndex Index of the z.
     * @return This instance.
     */
    public HtmlBuilder writeImage(byte[] imageRaw, int subtype, SizeF2 size, String alt, PointF2 position, Integer zIndex) {
        // Uses the same data URI form as the Rectangle2 overload, but places the image by size and
        // point through writeImageTag.
        writeImageTag(StringHelper.format(
                        "data:{0};charset=utf-8;base64,{1}",
                        new Object[]{ImageTypes.getMimeType(subtype),
                                ValueConverter.toBase64String(imageRaw, 0)}),
                size.cloneSize(),
                alt,
                position.clonePoint(),
                zIndex);

        return this;
    }

    /**
     * Attributes are written in this order: src, width, height, alt, then the position values.
     * closeTag ends the img tag last.
     */
    private void writeImageTag(String uri, SizeF2 size, String text, PointF2 position, Integer zIndex) {
        openTag(HtmlElement.IMG)
                .writeAttribute(HtmlAttribute.SRC, uri);

        writeSize(size.cloneSize());

        if (text == null) {
            text = StringHelper.EMPTY;
        }

        writeAttribute(HtmlAttribute.ALT, text);

        writePosition(position.clonePoint(), zIndex);

        closeTag();
    }

    /**
     * Writes the size.
     *
     * @param size The size.
     */
    public void writeSize(SizeF2 size) {
        // Both lengths go through toCssLength, so they follow the current unit mode and font size.
        writeAttribute(HtmlAttribute.WIDTH, toCssLength(size.getWidth()));
        writeAttribute(HtmlAttribute.HEIGHT, toCssLength(size.getHeight()));
    }

    /**
     * Writes the position.
     *
     * @param position The position.
     * @param zIndex   Index of the z.
     */
    private void writePosition(PointF2 position, Integer zIndex) {
        endBody()
                .setAttributeValue(43, "absolute")
                .setAttributeValue(26, toCssLength(position.getX()))
                .setAttributeValue(47, toCssLength(position.getY()));

        // No z-index value is written when zIndex is null, which is what writeBoxStyle passes.
        if (zIndex != null) {
            setAttributeValue(
                    50,
                    IntParser.format(zIndex.intValue(), CultureInfo2.getInvariantCulture()));
        }

        endElement();
    }

    /**
     * Writes an SVG image.
     *
     * @param uri The image data.
     * @param area The area.
     * @param subtype The subtype.
     * @return This instance.
     */
    public HtmlBuilder writeSvg(byte[] uri, Rectangle2 area, int subtype) {
        // The SVG bytes become a base64 data URI with a fixed SVG MIME type. subtype only chooses
        // the markup in writeSvgElement.
        writeSvgElement(StringHelper.concat(new String[]{"data:image/svg+xml;charset=utf-8;base64,",
                ValueConverter.toBase64String(uri, 0)}), area.cloneRect(), subtype);

        return this;
    }


    /**
     * Writes the SVG.
     *
     * @param uri The uri.
     * @param area The area.
     * @param subtype The subtype.
     * @return This instance.
     */
    public HtmlBuilder writeSvg(String uri, Rectangle2 area, int subtype) {
        writeSvgElement(uri, area.cloneRect(), subtype);

        return this;
    }

    /**
     * Writes the SVG element.
     *
     * @param uri The uri.
     * @param area The area.
     * @param subtype The subtype.
     */
    public void writeSvgElement(String uri, Rectangle2 area, int subtype) {
        // subtype 0 nests an embed inside an object, 1 writes an object alone, and 2 writes an
        // embed alone. Any other value writes nothing.
        switch (subtype) {
            case 0: // Object element with an embed element inside
                openTag(HtmlElement.OBJECT)
                        .writeAttribute(HtmlAttribute.DATA, uri)
                        .writeAttribute(HtmlAttribute.TYPE, "image/svg+xml");
                writeBoxStyle(area.cloneRect());
                openTag(HtmlElement.EMBED)
                        .writeAttribute(HtmlAttribute.SRC, uri)
                        .writeAttribute(HtmlAttribute.TYPE, "image/svg+xml");
                // The first closeTag ends the embed and the second ends the object.
                closeTag().closeTag();
                break;
            case 1: // Object element only
                openTag(HtmlElement.OBJECT)
                        .writeAttribute(HtmlAttribute.DATA, uri)
                        .writeAttribute(HtmlAttribute.TYPE, "image/svg+xml");
                writeBoxStyle(area.cloneRect());
                // A single space gives the object element text content.
                writeText(" ");
                closeTag();
                break;
            case 2: // Embed element only
                openTag(HtmlElement.EMBED)
                        .writeAttribute(HtmlAttribute.SRC, uri)
                        .writeAttribute(HtmlAttribute.TYPE, "image/svg+xml");
                writeBoxStyle(area.cloneRect());
                closeTag();
                break;
            default:
                break;
        }
    }

    /**
     * Writes the box style.
     *
     * @param area The area.
     */
    private void writeBoxStyle(Rectangle2 area) {
        // Writes x,y
        writePosition(area.getLocation().clonePoint(), null);

        // Position values are always written. The em-sized style attribute follows only when units
        // is non-empty. An empty area falls back to units for width and height.
        if (!this.units.isEmpty()) {
            TextBuilder sb = new TextBuilder();

            sb.append("position:absolute; ");

            if (area.isEmpty()) {
                // Sizes are divided by the font size and kept to four decimals: width 10 at font
                // size 12 gives "width:0.8333em; ".
                sb
                        .appendFormat("width:{0}em; ", new Object[]{FloatHelper.format(
                                this.units.getWidth() / this.getFontSize(),
                                "0.####",
                                CssHelper.getDefaultCulture())})
                        .appendFormat("height:{0}em;", new Object[]{FloatHelper.format(
                                this.units.getHeight() / this.getFontSize(),
                                "0.####",
                                CssHelper.getDefaultCulture())});
            } else {
                sb
                        .appendFormat("width:{0}em; ", new Object[]{FloatHelper.format(
                                area.getWidth() / this.getFontSize(),
                                "0.####",
                                CssHelper.getDefaultCulture())})
                        .appendFormat("height:{0}em;", new Object[]{FloatHelper.format(
                                area.getHeight() / this.getFontSize(),
                                "0.####",
                                CssHelper.getDefaultCulture())});
            }

            writeAttribute(HtmlAttribute.STYLE, sb.toString());
        }
    }

    /**
     * Opens the div.
     *
     * @return This instance.
     */
    public HtmlBuilder openDiv() {
        openTag(HtmlElement.DIV);
        return this;
    }

    /**
     * Opens the sub.
     *
     * @return This instance.
     */
    public HtmlBuilder openSubscript() {
        openTag(HtmlElement.SUB);
        return this;
    }

    /**
     * Opens the sup.
     *
     * @return This instance.
     */
    public HtmlBuilder openSuperscript() {
        openTag(HtmlElement.SUP);
        return this;
    }

    /**
     * Writes the document type.
     *
     * @param rootElement The root element.
     * @param publicId The public identifier.
     * @param systemId The system identifier.
     * @param internalSubset The internal subset.
     * @return This instance.
     */
    public HtmlBuilder writeDocType(String rootElement, String publicId, String systemId, String internalSubset) {
        writer.getOutput().writeDocType(rootElement, publicId, systemId, internalSubset);
        return this;
    }

    /**
     * Gets a value indicating whether custom flag is set.
     *
     * @return <c>true</c> if the flag is set; otherwise, <c>false</c>.
     */
    public boolean isFlagSet() {
        // True only when the output flag is exactly 1. setFlag stores 1 or 0.
        return writer.getOutput().getFlag() == 1;
    }

    /**
     * Sets a value indicating whether custom flag is set.
     *
     * @param value The flag value.
     */
    public void setFlag(boolean value) {
        writer.getOutput().setFlag(value ? 1 : 0);
    }

    /**
     * Converts a length to em units.
     *
     * @param value The value.
     * @return String representation due to value.
     */
    public String toEmUnits(float value) {
        // At most two decimals: 10 at font size 12 gives "0.83em".
        return StringHelper.concat(new String[]{
                FloatHelper.format(value / this.fontSize, "0.##", CssHelper.getDefaultCulture()),
                "em"});
    }

    /**
     * Converts to css length.
     *
     * @param value The value.
     * @return The length.
     */
    public String toCssLength(float value) {
        // When getUsePoints is true the result is in em, otherwise in pt. At font size 12, a value
        // of 18 gives "1.5em" or "18pt". Up to six decimals, formatted as en-US.
        return this.getUsePoints()
                ? StringHelper.concat(new String[]{FloatHelper.format(value / this.fontSize, "0.######", CssHelper.getDefaultCulture()), "em"})
                : StringHelper.concat(new String[]{FloatHelper.format(value, "0.######", CssHelper.getDefaultCulture()), "pt"});
    }

    /**
     * Gets the points to em.
     *
     * @param value The value.
     * @return The units.
     */
    public float pointsToEm(float value) {
        // Inverse of emToPoints: 6 at font size 12 gives 0.5.
        return value / this.fontSize;
    }

    /**
     * Gets the em to points.
     *
     * @param value The value.
     * @return The units.
     */
    public float emToPoints(float value) {
        return value * this.fontSize;
    }

    /**
     * Gets the size of the font.
     *
     * @return The size of the font.
     */
    public float getFontSize() {
        return fontSize;
    }

    /**
     * Sets the size of the font.
     *
     * @param value The value.
     */
    public void setFontSize(float value) {
        // Affects only lengths converted after the call. Markup already written keeps the values
        // it was given.
        fontSize = value;
    }

    /**
     * Gets a value indicating whether lengths are written in em units.
     *
     * @return The flag.
     */
    public boolean getUsePoints() {
        return usePoints;
    }

    /**
     * Sets a value indicating whether lengths are written in em units.
     *
     * @param value The value.
     */
    public void setUsePoints(boolean value) {
        usePoints = value;
    }

    /**
     * Gets the units.
     *
     * @return The units.
     */
    public SizeF2 getUnits() {
        // Returns the builder's own instance, not a copy, so changes to it are seen by
        // writeBoxStyle.
        return this.units;
    }

    /**
     * Copies the current units into the given size.
     *
     * @param units The units.
     */
    public void applyUnits(SizeF2 units) {
        // The argument's values go into the builder's own instance, which remains the one that
        // getUnits returns.
        units.copyTo(this.units);
    }
}
