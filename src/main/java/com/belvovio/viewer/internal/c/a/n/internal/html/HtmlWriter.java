/*
 * Writes HTML markup and inline CSS through a replaceable HtmlTextWriter, with chainable calls
 * that open elements, add attributes, fill a style section and close elements again. Tag codes are
 * the numbers that HtmlTag registers, so openTag(10) opens the element HtmlTag names Img. Image
 * and SVG helpers build a source (a path or a base64 data URI), open the element, render an
 * absolutely positioned style section and then close the element. Lengths are written in points or
 * in em relative to fontSize, depending on usePoints. The default size from applyClip only affects
 * the extra style attribute written for SVG.
 */
package com.belvovio.viewer.internal.c.a.n.internal.html;

import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.Encodings;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.Utf8Encoding;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.DecimalConverter;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.IntUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SingleUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.n.internal.imaging.ImageFormats;
import com.belvovio.viewer.internal.c.a.n.internal.css.CssStyle;

public class HtmlWriter {
    /**
     * Every call writes through this writer, and setWriter can swap it, so calls made afterwards
     * go to the new target.
     */
    private HtmlTextWriter textWriter;
    private final FloatPoint origin = new FloatPoint(0.0f, 0.0f);
    /**
     * Divisor for every em conversion: with 12, a length of 18 becomes 1.5em.
     */
    private float fontSize = 12.0f;
    /**
     * When true, formatLength writes the raw value with "pt" instead of converting it to em.
     */
    private boolean usePoints = false;
    /**
     * Starts empty, which turns off the extra SVG style attribute until applyClip supplies a size.
     */
    private SizeF2 defaultSize = SizeF2.EMPTY.copy();
    /**
     * Chooses the branch taken in writeFormatted.
     */
    private boolean inline = false;

    public boolean getInline() {
        return this.inline;
    }

    public void setInline(boolean inline) {
        this.inline = inline;
    }

    public HtmlWriter(HtmlTextWriter textWriter) {
        this.textWriter = textWriter;
    }

    public void setWriter(HtmlTextWriter textWriter) {
        this.textWriter = textWriter;
    }

    /**
     * Each call returns a new Utf8Encoding built with false.
     */
    public Encodings createSink() {
        return new Utf8Encoding(false);
    }

    public HtmlWriter openTag(int tag) {
        this.textWriter.beginTag(tag);
        return this;
    }

    public HtmlWriter openTagWithValue(int tag, String value) {
        this.textWriter.beginTagWithText(tag, value);
        return this;
    }

    public HtmlWriter endTag() {
        this.textWriter.endElement();
        return this;
    }

    public HtmlWriter endBlock() {
        this.textWriter.endElementAndLine();
        return this;
    }

    // Empty values are skipped unless force is set.
    public final HtmlWriter addAttribute(int attribute, String value, boolean force) {
        // A null value counts as empty here, so with force set a null or empty value still reaches
        // writeAttribute unchanged.
        if (!StringUtils.isNullOrEmpty(value) || force) {
            this.textWriter.writeAttribute(attribute, value);
        }
        return this;
    }

    public final HtmlWriter addAttribute(int attribute, String value) {
        return this.addAttribute(attribute, value, false);
    }

    public HtmlWriter beginSection() {
        this.textWriter.beginRenderStyle();
        return this;
    }

    public HtmlWriter addStyle(int property, String value) {
        this.textWriter.addStyle(property, value);
        return this;
    }

    public HtmlWriter endSection() {
        this.textWriter.renderStyles();
        return this;
    }

    public String getText(boolean[] changed) {
        return this.textWriter.renderStylesTracked(changed);
    }

    public String encodeText(String text, boolean[] changed) {
        return this.textWriter.renderStylesFor(text, changed);
    }

    public void writeText(String text) {
        this.textWriter.writeStyleAttribute(text);
    }

    public HtmlWriter writeTextWithStyle(String name, CssStyle style) {
        this.textWriter.addStyleSheet(name, style);
        return this;
    }

    public HtmlWriter writeCharacters(String text) {
        this.writeFormatted(text, false, true);
        return this;
    }

    /**
     * Written raw through the underlying writer, so the numeric entity bypasses the text encoding
     * done by writeFormatted.
     */
    public HtmlWriter writeNbsp() {
        this.textWriter.getWriter().writeRaw("&#160;");
        return this;
    }

    public HtmlWriter writeFormatted(String text, boolean encode, boolean keepWhitespace) {
        // When inline, the text goes through a "{0}" format first and the result is then written;
        // otherwise it is written as given.
        if (this.getInline()) {
            this.textWriter.writeText(StringUtils.format("{0}", new Object[]{text}), encode, keepWhitespace);
        } else {
            this.textWriter.writeText(text, encode, keepWhitespace);
        }

        return this;
    }

    public HtmlWriter openElement(String value, boolean withDocumentType) {
        // The document type, when requested, is written before the element with code 5, which
        // HtmlTag names Html.
        if (withDocumentType) {
            this.textWriter.writeDocumentType();
        }

        this.openTagWithValue(5, value);
        return this;
    }

    public final HtmlWriter writeH3(String text) {
        // Code 27 is H3, and the element is left open for the caller to close; the text is passed
        // as the format pattern itself, with no arguments.
        this.openTag(27);
        this.textWriter.writeFormatted(text, new Object[0]);
        return this;
    }

    public HtmlWriter beginHead() {
        this.openTag(4);
        return this;
    }

    public HtmlWriter writeTitle(String title) {
        this.openTag(14);
        // Here the title is the argument to a "{0}" pattern rather than the pattern itself, and
        // endBlock closes the Title element.
        this.textWriter.writeFormatted("{0}", new Object[]{title});
        this.endBlock();
        return this;
    }

    public HtmlWriter beginBody() {
        this.openTag(1);
        return this;
    }

    public HtmlWriter beginParagraph() {
        this.openTag(6);
        return this;
    }

    public HtmlWriter beginUnorderedList() {
        this.openTag(20);
        return this;
    }

    public HtmlWriter beginOrderedList() {
        this.openTag(22);
        return this;
    }

    public HtmlWriter beginListItem() {
        this.openTag(21);
        return this;
    }

    public HtmlWriter beginSpan() {
        this.openTag(11);
        return this;
    }

    public HtmlWriter writeLink(String href) {
        // Opens code 0 (A) and leaves it open; an empty or null href writes no attribute because
        // force is false.
        this.openTag(0).addAttribute(15, href);
        return this;
    }

    public HtmlWriter beginTable() {
        this.openTag(15);
        return this;
    }

    public HtmlWriter beginTableRow() {
        this.openTag(19);
        return this;
    }

    public HtmlWriter beginTableCell() {
        this.openTag(18);
        return this;
    }

    public HtmlWriter writeBlockWithBox(String source, SizeF2 size, String alternateText, FloatPoint position, Integer zIndex) {
        // Size and position are copied before the call, so nothing done further down acts on the
        // caller's objects.
        this.writeImageElement(source, size.copy(), alternateText, position.copy(), zIndex);
        return this;
    }

    public HtmlWriter writeEmbeddedBlock(byte[] data, int imageFormat, SizeF2 size, String alternateText, FloatPoint position, Integer zIndex) {
        // The source becomes a data URI: the MIME type for imageFormat, a charset of utf-8, then
        // the base64 form of data.
        this.writeImageElement(StringUtils.format("data:{0};charset=utf-8;base64,{1}", new Object[]{
                ImageFormats.getMimeType(imageFormat), DecimalConverter.toBase64String(data, 0)}), size.copy(), alternateText, position.copy(), zIndex);
        return this;
    }

    public HtmlWriter writeClippedImage(String source, Rectangle2 bounds, String alternateText, Integer zIndex) {
        String alt = alternateText;
        // A null alt becomes empty, and addAttribute then skips it the same way it skips an empty
        // alt.
        if (alternateText == null) {
            alt = StringUtils.EMPTY;
        }

        this.openTag(10).addAttribute(29, source).addAttribute(1, alt);
        // The bounds passed in are inflated by 0.5 on both axes before their edges are read;
        // writeEmbeddedImage hands over a copy, but a direct caller passes its own rectangle.
        bounds.inflate(0.5f, 0.5f);
        // The clip rect lists the edges in CSS order: top, right, bottom, left, each formatted by
        // formatLength.
        this.beginSection().addStyle(43, "absolute").addStyle(42, "none").addStyle(10, StringUtils
                .format("rect({0},{1},{2},{3})", new Object[]{this.formatLength(bounds.getTop()),
                        this.formatLength(bounds.getRight()),
                        this.formatLength(bounds.getBottom()),
                        this.formatLength(bounds.getLeft())}))
                .addStyle(18, "100%");
        // The z-index is added only when one is given, as an integer formatted with the invariant
        // culture.
        if (zIndex != null) {
            this.addStyle(50, IntUtils.toString(zIndex.intValue(), CultureInfo2.getInvariantCulture()));
        }

        // The style section is rendered while the Img element is still open, and only then is the
        // element closed.
        this.endSection();
        this.endTag();
        return this;
    }

    public HtmlWriter writeEmbeddedImage(byte[] data, Rectangle2 bounds, int imageFormat, String alternateText, Integer zIndex) {
        this.writeClippedImage(StringUtils.format("data:{0};charset=utf-8;base64,{1}",
                new Object[]{ImageFormats.getMimeType(imageFormat), DecimalConverter.toBase64String(data, 0)}), bounds.copy(), alternateText, zIndex);
        return this;
    }

    private void writeImageElement(String source, SizeF2 size, String alternateText, FloatPoint position, Integer zIndex) {
        // A null or empty source writes nothing at all, neither a tag nor a style.
        if (!StringUtils.isNullOrEmpty(source)) {
            this.openTag(10).addAttribute(29, source).addAttribute(1, alternateText);
            // The rectangle is built from the position and size, and writeBoundsStyle reads its
            // width and height after inflating it.
            this.writeBoundsStyle(position.copy(), new Rectangle2(position, size), zIndex);
            this.endTag();
        }
    }

    private void writePositionStyle(FloatPoint position, Integer zIndex) {
        // The left and top come from position and are converted by formatLength; callers add no
        // width or height here.
        this.beginSection().addStyle(43, "absolute").addStyle(26, this.formatLength(position.getX()))
                .addStyle(47, this.formatLength(position.getY()));
        if (zIndex != null) {
            this.addStyle(50, IntUtils.toString(zIndex.intValue(), CultureInfo2.getInvariantCulture()));
        }

        this.endSection();
    }

    private void writeBoundsStyle(FloatPoint position, Rectangle2 bounds, Integer zIndex) {
        // Only the width and height are read from the inflated bounds; left and top come from
        // position as given.
        bounds.inflate(0.5f, 0.5f);
        this.beginSection().addStyle(43, "absolute").addStyle(42, "none").addStyle(26, this.formatLength(position.getX()))
                .addStyle(47, this.formatLength(position.getY())).addStyle(18, this.formatLength(bounds.getWidth()))
                .addStyle(16, this.formatLength(bounds.getHeight()));
        if (zIndex != null) {
            this.addStyle(50, IntUtils.toString(zIndex.intValue(), CultureInfo2.getInvariantCulture()));
        }

        this.endSection();
    }

    public HtmlWriter writeEmbeddedSvg(byte[] data, Rectangle2 bounds, int mode) {
        // The MIME type in this data URI is always image/svg+xml, whatever the data holds.
        this.writeSvg(StringUtils.concat(
                new String[]{"data:image/svg+xml;charset=utf-8;base64,", DecimalConverter.toBase64String(data, 0)}),
                bounds.copy(), mode);
        return this;
    }

    // Mode 0 writes an <object> with a nested <embed>, mode 1 only an <object>, mode 2 only an <embed>.
    public void writeSvg(String source, Rectangle2 bounds, int mode) {
        // A mode other than 0, 1 or 2 writes nothing.
        switch (mode) {
            case 0:
                this.openTag(26).addAttribute(41, source).addAttribute(34, "image/svg+xml");
                this.writeSvgStyle(bounds.copy());
                this.openTag(25).addAttribute(29, source).addAttribute(34, "image/svg+xml");
                // The first endTag closes the nested Embed and the second closes the Object.
                this.endTag().endTag();
                break;

            case 1:
                this.openTag(26).addAttribute(41, source).addAttribute(34, "image/svg+xml");
                this.writeSvgStyle(bounds.copy());
                // A single space is written between the Object's start and end as its only
                // content.
                this.writeCharacters(" ");
                this.endTag();
                break;

            case 2:
                this.openTag(25).addAttribute(29, source).addAttribute(34, "image/svg+xml");
                this.writeSvgStyle(bounds.copy());
                this.endTag();
        }

    }

    private void writeSvgStyle(Rectangle2 bounds) {
        // The position style takes its left and top from the bounds' location and passes no
        // z-index.
        this.writePositionStyle(bounds.getLocation().copy(), null);
        // The width/height attribute is written only after applyClip has set a non-empty default
        // size.
        if (!this.defaultSize.isEmpty()) {
            MessageBuilder style = new MessageBuilder();
            style.append("position:absolute; ");
            if (bounds.isEmpty()) {
                // Empty bounds fall back to the default size. With a default width of 24 and
                // fontSize 12, this gives "width:2em; ", formatted with at most four decimals.
                style.appendFormat("width:{0}em; ", SingleUtils.toString(this.defaultSize.getWidth() / this.getFontSize(), "0.####",
                        StyleHelper.getDefaultCulture()))
                        .appendFormat("height:{0}em;", SingleUtils.toString(this.defaultSize.getHeight() / this.getFontSize(), "0.####",
                                StyleHelper.getDefaultCulture()));
            } else {
                style.appendFormat("width:{0}em; ", SingleUtils.toString(bounds.getWidth() / this.getFontSize(), "0.####",
                        StyleHelper.getDefaultCulture()))
                        .appendFormat("height:{0}em;", SingleUtils.toString(bounds.getHeight() / this.getFontSize(), "0.####",
                                StyleHelper.getDefaultCulture()));
            }

            // The whole string, "position:absolute; " plus width and height, goes into attribute
            // code 30 on the still-open element.
            this.addAttribute(30, style.toString());
        }

    }

    public HtmlWriter beginSub() {
        this.openTag(16);
        return this;
    }

    public HtmlWriter beginSup() {
        this.openTag(17);
        return this;
    }

    public HtmlWriter beginDiv() {
        this.openTag(23);
        return this;
    }

    public HtmlWriter setFont(String name, String size, String style, String weight) {
        this.textWriter.getWriter().writeFont(name, size, style, weight);
        return this;
    }

    public void setVisible(boolean visible) {
        // Maps true to 1 and false to 0 for the underlying writer.
        this.textWriter.getWriter().setVisibility(visible ? 1 : 0);
    }

    // Two decimals followed by the unit.
    public String formatValue(float value, String unit) {
        // Formatted with the en-US culture, so 1.5 and "em" give "1.50em" with a dot separator
        // whatever the system locale is.
        return StringUtils.format(StyleHelper.getDefaultCulture(), "{0:F2}{1}", new Object[]{Float.valueOf(value), unit});
    }

    public String formatEm(float value) {
        return this.formatValue(this.toEm(value), "em");
    }

    public String formatLength(float value) {
        // With fontSize 12, a value of 18 gives "1.50em", or "18.00pt" when usePoints is set.
        return this.getUsePoints() ? this.formatValue(value, "pt") : this.formatEm(value);
    }

    public float toEm(float value) {
        // Float division does not throw, so a fontSize of 0 yields Infinity or NaN instead of an
        // exception.
        return value / this.fontSize;
    }

    public float getFontSize() {
        return this.fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public boolean getUsePoints() {
        return this.usePoints;
    }

    public void setUsePoints(boolean usePoints) {
        this.usePoints = usePoints;
    }

    public void applyClip(SizeF2 size) {
        // The writer passes its own defaultSize instance to copyTo, so the field keeps pointing at
        // the same object.
        size.copyTo(this.defaultSize);
    }
}
