/*
 * Fluent front end over HtmlWriter that turns numeric tag, attribute and style codes into markup
 * and converts point values to CSS lengths. Each open call pushes a tag in the writer and each
 * endTag or endTagFlat pops one, so calls must nest. Attribute and style calls are written right
 * after the opening call they follow. Images, text and SVG are placed with absolute styles built
 * by beginStyle, addStyleProperty and endStyle. Lengths come out in em (points divided by emSize)
 * or in pt, and byte images are embedded as base64 data URIs.
 */
package com.belvovio.viewer.internal.c.a.t.b.html;

import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.shared.engine.layout.core.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ValueConverter;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.c.a.t.b.css2.Style;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.FloatSize;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;
import com.belvovio.viewer.internal.shared.engine.layout.core.support.text.decoding.PairOperandsB;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.c.a.t.b.image.ImageTypes;

public class HtmlTagBuilder
{
    /**
     * Templating mode flag; in this mode text is written through a format string.
     */
    private boolean templating = false;

    public boolean getTemplating()
    {
        return this.templating;
    }

    public void setTemplating(boolean value)
    {
        this.templating = value;
    }

    /**
     * Receives every call. setWriter swaps it without closing tags that were opened on the
     * previous writer.
     */
    private HtmlWriter writer;

    /**
     * Creates a builder that writes through the given html writer.
     */
    public HtmlTagBuilder(HtmlWriter wr)
    {
        this.writer = wr;
    }

    /**
     * Switches the writer for this builder.
     */
    public void setWriter(HtmlWriter writer)
    {
        this.writer = writer;
    }

    /**
     * Fixed (0,0) position used by the methods that take no position: writePositionedImage,
     * writePositionedImageWithStyle, writeTextAtOrigin and writeSvgAtOrigin.
     */
    private final FloatPoint origin = new FloatPoint(0.0F, 0.0F);

    /**
     * Returns a new PairOperandsB built with false; HtmlWriter keeps a static defaultOptions made
     * the same way.
     */
    public CryptoProvider createDefaultOptions()
    {
        return new PairOperandsB(false);
    }

    /**
     * Points per em used by pointsToEm; with the default 12, a 24-point value becomes 2.00em.
     */
    private float emSize = 12.0f;

    /**
     * When true, formatLength writes pt values instead of em.
     */
    private boolean pointUnits = false;

    /**
     * Starts a tag with the given name.
     */
    public HtmlTagBuilder openTag(int tagName)
    {
        // HtmlWriter.beginElement pushes the tag onto its tag stack, so each openTag needs a
        // matching endTag or endTagFlat.
        this.writer.beginTag(tagName);
        return this;
    }

    /**
     * Like openTag, but attributeValue is passed to the writer's begin-tag call together with the
     * name; writeHtmlTag uses this for the doctype.
     */
    public HtmlTagBuilder withAttribute(int tagName, String attributeValue)
    {
        this.writer.beginElement(tagName, attributeValue);
        return this;
    }

    public HtmlTagBuilder endTag()
    {
        // Pops the writer's tag stack. Closing a Head tag (code 4) first emits a stylesheet link
        // when the style renderer has a stylesheet URL.
        this.writer.endTag();
        return this;
    }

    public HtmlTagBuilder endTagFlat()
    {
        // Same stack handling as endTag, but the writer ends the tag without a line break.
        this.writer.endTagFlat();
        return this;
    }

    public final HtmlTagBuilder addAttribute(int attributeId, String attributeValue)
    {
        // Null or empty values are dropped because encode is passed as false.
        return addAttributeOptional(attributeId, attributeValue, false);
    }

    public final HtmlTagBuilder addAttributeOptional(int tagName, String attributeValue, boolean encode)
    {
        // Only with encode true is a null or empty value still written, as an empty string, so the
        // attribute appears with an empty value.
        if (StringHelper.isNullOrEmpty(attributeValue) && encode == false)
            return this;

        String value = attributeValue;
        if (value == null)
            value = StringHelper.EMPTY;

        this.writer.writeAttribute(tagName, value);

        return this;
    }

    public HtmlTagBuilder beginStyle()
    {
        // Starts a fresh property set in the writer; addStyleProperty throws
        // InvalidOperationException2 unless this call came first.
        this.writer.beginRenderStyle();
        return this;
    }

    public HtmlTagBuilder addStyleProperty(int tagName, String attributeValue)
    {
        this.writer.addStyle(tagName, attributeValue);
        return this;
    }

    public HtmlTagBuilder endStyle()
    {
        // The writer reuses the renderer's existing name when it already holds this style, or
        // registers a new rule otherwise. It writes the name as the Class attribute (9) with
        // duplicate names removed, then clears the set. Calling endStyle without beginStyle
        // throws.
        this.writer.endRenderStyle();
        return this;
    }

    public String renderStyles(boolean[] isNew)
    {
        // Registers the collected properties without writing a class attribute and returns the
        // class name; isNew[0] is set to whether the renderer already contained this style.
        return this.writer.renderStyles(isNew);
    }

    public String renderStylesNamed(String name, boolean[] isNew)
    {
        // Same as renderStyles, but a style that is not yet known is registered under name when
        // name is not empty.
        return this.writer.renderStylesNamed(name, isNew);
    }

    public void writeClass(String className)
    {
        this.writer.writeClass(className);
    }

    public HtmlTagBuilder addStyleSheet(String name, Style stylesheet)
    {
        // The writer adds the rule only when the renderer has no font name equal to name, so
        // repeated calls with one name keep the first style.
        this.writer.addStyleSheet(name, stylesheet);
        return this;
    }

    public HtmlTagBuilder writeNbsp()
    {
        // Writes the numeric entity for a non-breaking space straight to the underlying writer,
        // bypassing writeText.
        this.writer.getWriter().writeRaw("&#160;");
        return this;
    }

    public HtmlTagBuilder writeText(String text, boolean createLines, boolean writeBreaks)
    {
        // In templating mode the text first goes through a "{0}" format call. HtmlWriter.writeText
        // then splits it at carriage returns when createLines is set and turns leading or repeated
        // whitespace into &#160; entities.
        if (this.getTemplating())
            this.writer.writeText(StringHelper.format("{0}", new Object[] { text }), createLines, writeBreaks);
        else
            this.writer.writeText(text, createLines, writeBreaks);

        return this;
    }

    public HtmlTagBuilder writeHtmlTag(String docType, boolean writeIeHeader)
    {
        // The IE conditional comment is written before the html tag, with a class made of the
        // style renderer's name followed by ie.
        if (writeIeHeader)
            this.writer.writeIeHeader();

        // Code 5 is Html in HtmlTag. docType goes to the writer's begin-tag call with it, and the
        // tag stays open.
        this.withAttribute(5, docType);

        return this;
    }

    public final HtmlTagBuilder writeSelectedOption(String id)
    {
        // Code 27 is H3 in HtmlTag. id is written as its text through a format call with no
        // arguments, and the tag is left open.
        this.openTag(27);
        this.writer.writeFormatted(id, new Object[0]);
        return this;
    }

    public HtmlTagBuilder withBorder()
    {
        // Code 4 is Head in HtmlTag, so closing this tag triggers HtmlWriter's stylesheet link.
        openTag(4);
        return this;
    }

    public HtmlTagBuilder writeHeightText(String text)
    {
        // Code 14 is Title. The text is written through "{0}" and the tag is closed on the same
        // line by endTagFlat.
        this.openTag(14);
        this.writer.writeFormatted("{0}", new Object[]{text});
        this.endTagFlat();

        return this;
    }

    public HtmlTagBuilder withAlt()
    {
        // Opens tag code 1, which HtmlTag maps to Body, and leaves it open.
        this.openTag(1);
        return this;
    }

    public HtmlTagBuilder withCellPadding()
    {
        // Opens tag code 6, which HtmlTag maps to P.
        this.openTag(6);
        return this;
    }

    public HtmlTagBuilder withMultiple()
    {
        // Opens tag code 20, which HtmlTag maps to Ul.
        this.openTag(20);
        return this;
    }

    public HtmlTagBuilder withNoWrap()
    {
        // Opens tag code 22, which HtmlTag maps to Ol.
        this.openTag(22);
        return this;
    }

    public HtmlTagBuilder withName()
    {
        // Opens tag code 21, which HtmlTag maps to Li.
        this.openTag(21);
        return this;
    }

    public HtmlTagBuilder withCols()
    {
        // Opens tag code 11, which HtmlTag maps to Span.
        this.openTag(11);
        return this;
    }

    public HtmlTagBuilder withAlignHref(String hrefText)
    {
        // Opens an A tag (code 0) with an Href attribute (15). An empty hrefText is dropped by
        // addAttribute, which leaves a bare A tag open.
        this.openTag(0).addAttribute(15, hrefText);
        return this;
    }

    public HtmlTagBuilder withHref()
    {
        // Opens tag code 15, which HtmlTag maps to Table.
        this.openTag(15);
        return this;
    }

    public HtmlTagBuilder withMaxLength()
    {
        // Opens tag code 19, which HtmlTag maps to Tr.
        this.openTag(19);
        return this;
    }

    public HtmlTagBuilder withLanguage()
    {
        // Opens tag code 18, which HtmlTag maps to Td.
        this.openTag(18);
        return this;
    }

    public HtmlTagBuilder writeImage(String dataUri, FloatSize size, String altText, FloatPoint position, Integer zIndex)
    {
        // No tag is written when dataUri is null or empty, because writeImageWithPosition checks
        // it first.
        this.writeImageWithPosition(dataUri, size.copy(), altText, position.copy(), zIndex);
        return this;
    }

    public final HtmlTagBuilder writeImage(byte[] data, int format, String altText, Integer zIndex)
    {
        // Builds a data URI of the form data:MIME;charset=utf-8;base64,DATA, with the MIME type
        // taken from ImageTypes for format.
        String dataUri = StringHelper.format("data:{0};charset=utf-8;base64,{1}",
                new Object[] { ImageTypes.mimeType(format), ValueConverter.toBase64Formatted(data, 0) });

        // The image is placed at the origin with only position and z-index styles and no size.
        this.writePositionedImage(dataUri, altText, zIndex);

        return this;
    }

    public final HtmlTagBuilder writePositionedImage(String dataUri, String altText, Integer zIndex)
    {
        // Writes an Img tag (10) with Src (29) and Alt (1); a null or empty altText is dropped by
        // addAttribute.
        this.openTag(10).addAttribute(29, dataUri).addAttribute(1, altText);
        this.writeAbsoluteStyle(this.origin.copy(), zIndex);
        return this.endTag();
    }

    public final HtmlTagBuilder writePositionedImageWithStyle(String dataUri, String altText, FloatRectangle rect,
            Integer zIndex)
    {
        String alt = altText;
        if (alt == null)
            alt = StringHelper.EMPTY;

        this.openTag(10).addAttribute(29, dataUri).addAttribute(1, alt);
        // The position is the origin, while width and height come from rect; rect's own position
        // is not used for placement.
        this.writeAbsoluteImageStyle(this.origin.copy(), rect.copy(), zIndex);
        return this.endTag();
    }

    public HtmlTagBuilder writeImageAt(byte[] data, int format, FloatSize size, String altText, FloatPoint position,
            Integer zIndex)
    {
        String dataUri = StringHelper.format("data:{0};charset=utf-8;base64,{1}",
                new Object[] { ImageTypes.mimeType(format), ValueConverter.toBase64Formatted(data, 0) });

        this.writeImageWithPosition(dataUri, size.copy(), altText, position.copy(), zIndex);
        return this;
    }

    private void writeImageWithPosition(String dataUri, FloatSize size, String altText, FloatPoint position,
            Integer zIndex)
    {
        // An empty data URI produces no tag at all.
        if (StringHelper.isNullOrEmpty(dataUri))
            return;

        this.openTag(10).addAttribute(29, dataUri).addAttribute(1, altText);
        // The style rectangle is built from the position and the size, so width and height follow
        // size.
        this.writeAbsoluteImageStyle(position.copy(), new FloatRectangle(position.copy(), size.copy()), zIndex);
        this.endTag();
    }

    private void writeAbsoluteStyle(FloatPoint position, Integer zIndex)
    {
        // Property 43 is set to absolute, and the x and y offsets go to 26 and 47 through
        // formatLength. For example, x = 6 with the default emSize gives 0.50em.
        this.beginStyle() //
                .addStyleProperty(43, "absolute") //
                .addStyleProperty(26, formatLength(position.getX())) //
                .addStyleProperty(47, formatLength(position.getY()));

        // A null zIndex leaves property 50 unset; otherwise the value is formatted with the
        // invariant culture.
        if (zIndex != null) // write z-index if there
            this.addStyleProperty(50, IntFormatter.format(zIndex.intValue(), CultureData.getInvariantCulture()));

        // Writes the class attribute on the tag opened just before this call.
        this.endStyle();
    }

    private void writeAbsoluteImageStyle(FloatPoint position, FloatRectangle imgRect, Integer zIndex)
    {
        // The rectangle is inflated by 0.5 horizontally and vertically before its width and height
        // are read.
        imgRect.inflate(0.5F, 0.5f);
        // Besides the absolute position, property 42 is set to none, and properties 18 and 16 get
        // the inflated width and height.
        this.beginStyle() //
                .addStyleProperty(43, "absolute") //
                .addStyleProperty(42, "none") //
                .addStyleProperty(26, formatLength(position.getX())) //
                .addStyleProperty(47, formatLength(position.getY())) //
                .addStyleProperty(18, formatLength(imgRect.getWidth())) //
                .addStyleProperty(16, formatLength(imgRect.getHeight()));

        if (zIndex != null) // write z-index if there
            this.addStyleProperty(50, IntFormatter.format(zIndex.intValue(), CultureData.getInvariantCulture()));

        this.endStyle();
    }

    public final HtmlTagBuilder writeTextAtOrigin(String text, int zIndex)
    {
        return this.writeTextAt(text, origin.copy(), zIndex);
    }

    public final HtmlTagBuilder writeTextAt(String text, FloatPoint position, int zIndex)
    {
        this.writeTextContent(text, position.copy(), zIndex);
        return this;
    }

    public final HtmlTagBuilder writeSvgAtOrigin(String dataUri, int zIndex)
    {
        return this.writeSvgAt(dataUri, this.origin.copy(), zIndex);
    }

    public final HtmlTagBuilder writeSvgAt(String dataUri, FloatPoint position, int zIndex)
    {
        this.writeSvgImage(dataUri, position.copy(), zIndex);
        return this;
    }

    private void openPositionedDiv(FloatPoint position, int zIndex)
    {
        // Opens a Div (23) whose class carries the absolute position styles; the caller has to
        // close it.
        this.openTag(23);
        writeAbsoluteStyle(position.copy(), Integer.valueOf(zIndex));

        // When copyMarginTo has set a margin, the div also gets an inline Style attribute (30).
        // For example, a 120 by 60 margin with emSize 12 gives position:absolute; width:10.00em;
        // height:5.00em;.
        if (this.margin.isEmpty() == false)
        {
            TextBuilder styles = new TextBuilder();

            styles.appendString("position:absolute; ").appendFormat("width:{0}; ", formatLength(margin.getWidth()))
                    .appendFormat("height:{0};", formatLength(this.margin.getHeight()));

            this.addAttribute(30, styles.toString());
        }
    }

    private void writeTextContent(String text, FloatPoint position, int zIndex)
    {
        // Null or empty text writes nothing, not even the div.
        if (StringHelper.isNullOrEmpty(text))
            return;

        this.openPositionedDiv(position.copy(), zIndex);
        this.writer.startLine();
        // The text is written raw, not through writeText, so no whitespace or line-break handling
        // is applied to it.
        this.writer.getWriter().writeRaw(text);
        this.endTag();
    }

    private void writeSvgImage(String dataUri, FloatPoint position, int zIndex)
    {
        if (StringHelper.isNullOrEmpty(dataUri))
            return;

        this.openPositionedDiv(position.copy(), zIndex);

        // An Object tag (26) carries the URI in its data attribute (41) and sets the type to
        // image/svg+xml.
        this.openTag(26). // Embed image in an object tag
                addAttribute(41, dataUri). // Image source
                addAttribute(34, "image/svg+xml");

        // Embed tag inside the object as a fallback.
        this.openTag(25).addAttribute(29, dataUri).endTag();

        // The Embed tag is already closed, so these two calls pop Object and then Div in stack
        // order.
        this.endTag(); // <object>

        this.endTag(); // <div>
    }

    public HtmlTagBuilder withSub()
    {
        // Opens tag code 16, which HtmlTag maps to Sub.
        this.openTag(16);
        return this;
    }

    public HtmlTagBuilder withSup()
    {
        // Opens tag code 17, which HtmlTag maps to Sup.
        this.openTag(17);
        return this;
    }

    public HtmlTagBuilder withDiv()
    {
        // Opens a Div (23) with no styles.
        this.openTag(23);
        return this;
    }

    public HtmlTagBuilder writeRaw(String text, String fontId, String imageId, String elementId)
    {
        this.writer.getWriter().write(text, fontId, imageId, elementId);
        return this;
    }

    /**
     * Enable/Disable indentation in output HTML.
     */
    public void setIndent(boolean enableIndent)
    {
        // Level 1 turns indentation on and 0 turns it off; HtmlWriter starts its writer at level 1
        // with tab characters.
        writer.getWriter().setIndentation(enableIndent == true ? 1 : 0);
    }

    /**
     * Converts current float to string with the given format specifier and the
     * unit.
     */
    public final String formatNumber(float value, String unit)
    {
        // Formats with two decimals (F2) in the en-US culture and appends the unit: 1.5 with "pt"
        // gives 1.50pt.
        return StringHelper.formatWith(HtmlStyleHelper.getCultureInfo(), "{0:F2}{1}",
                new Object[] { Float.valueOf(value), unit });
    }

    /**
     * Convert points size value to EM unit.
     */
    public final String formatEm(float size)
    {
        return this.formatNumber(this.pointsToEm(size), "em");
    }

    /**
     * Convert points size value to desired unit.
     */
    public final String formatLength(float size)
    {
        // In point mode the value is kept as it is, so 24 gives 24.00pt. Otherwise it is divided
        // by emSize, which gives 2.00em at the default 12.
        if (this.isPointUnits())
            return this.formatNumber(size, "pt");

        return this.formatEm(size);
    }

    /**
     * Convert document size in points to EM.
     */
    public float pointsToEm(float pointsValue)
    {
        // With an emSize of 0, the float division yields Infinity or NaN rather than throwing.
        return pointsValue / this.emSize;
    }

    /**
     * Convert value in points to desired unit.
     */
    public float toPoints(float pointsValue)
    {
        return pointsValue;
    }

    public float getEmSize()
    {
        return this.emSize;
    }

    public void setEmSize(float value)
    {
        this.emSize = value;
    }

    public boolean isPointUnits()
    {
        return this.pointUnits;
    }

    public void setPointUnits(boolean value)
    {
        this.pointUnits = value;
    }

    /**
     * Empty by default, which keeps openPositionedDiv from adding the inline size style.
     */
    private FloatSize margin = FloatSize.Empty.copy();

    public void copyMarginTo(FloatSize value)
    {
        // The argument's copyTo fills margin, whose width and height openPositionedDiv later
        // reads.
        value.copyTo(this.margin);
    }
}
