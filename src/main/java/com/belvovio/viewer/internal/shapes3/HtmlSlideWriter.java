/*
 * Turns a presentation into HTML by appending formatted strings to an HtmlOutput: a header from
 * headerFormat plus a style block, a body from bodyFormat, and for each slide an opening from
 * slideFormat and a closing "</div>". The slideIfaceName field links the calls: writeHeader clears
 * it, the first writeSlideStart afterwards fills it with that slide's id, and writeBody inserts
 * it. A slide whose background fill type value is 3 is rasterized to PNG and embedded as a base64
 * data URI in a style attribute, and optional slide text is HTML-escaped before insertion.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.cache3.LruCache;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.core.api.shapes3.common.images.FallbackImageHandler;
import com.belvovio.viewer.internal.core.api.shapes3.common.images.ImageHashKey;
import com.belvovio.viewer.internal.imaging2.PageInfo;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.core.api.shapes3.common.streams2.TextBuffer;
import com.belvovio.viewer.internal.c.a.s.c.streams2.TextWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.UriScheme;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;

class HtmlSlideWriter implements SlideWriter
{
    /**
     * Set only when the constructor argument parses as a URI; styleCss then stays null.
     */
    private UriScheme styleUri;
    /**
     * Holds the raw constructor argument only when URI handling threw, so at most one of styleUri
     * and styleCss is non-null.
     */
    private String styleCss;
    private boolean showSlideText;
    private String headerFormat;
    private String bodyFormat;
    private String slideFormat;
    private String textFormat;
    /**
     * Id of the first slide started since the last writeHeader, e.g. "slideIface1" when that slide
     * has current index 0; null until then.
     */
    private String slideIfaceName;

    /**
     * Initializes a new instance of the HtmlSlideWriter class.
     *
     * @param styleCss The cascading style sheet URI, or inline style sheet text when it is not a valid URI.
     * @param showSlideText Display slide information.
     * @param headerFormat The framework, usually HEAD element.
     * @param bodyFormat The slides content format.
     * @param slideFormat The slide DOM representation format.
     * @param textFormat The text data representation format.
     */
    HtmlSlideWriter(String styleCss, boolean showSlideText, String headerFormat, String bodyFormat, String slideFormat, String textFormat)
    {
        // With no argument both style fields stay null and styleBlock yields an empty string.
        if (styleCss == null)
        {
            this.styleUri = null;
            this.styleCss = null;
        }
        else
        {
            // For example "styles/main.css" parses and later becomes a link element, while "body {
            // color: red; }" contains spaces, fails URI parsing and is kept as inline CSS.
            try
            {
                URI uri = new URI(styleCss);
                this.styleUri = UriScheme.fromUri(uri);
            }
            catch (RuntimeException ignored)
            {
				// A RuntimeException from UriScheme.fromUri is handled like a syntax error and
				// falls back to inline text.
				CommonUtil.ignoreException(ignored);
                this.styleCss = styleCss;
            }
            catch (URISyntaxException ignored)
            {
				CommonUtil.ignoreException(ignored);
                this.styleCss = styleCss;
            }
        }

        this.showSlideText = showSlideText;
        this.headerFormat = headerFormat;
        this.bodyFormat = bodyFormat;
        this.slideFormat = slideFormat;
        this.textFormat = textFormat;
    }

    /**
     * Returns null for null input. Escapes the double quote, &, < and >. Characters from U+00A1 to
     * U+0100 become decimal entities, so 'é' (233) becomes "&#233;". U+00A0 itself and characters
     * above U+0100 pass through unchanged.
     */
    private String escapeHtml(String text)
    {
        if (null == text)
        {
            return null;
        }

        // Characters are written through a TextBuffer into this MutableString, whose contents
        // become the result.
        MutableString output = new MutableString();
        TextWriter writer = new TextBuffer(output);
        int len = text.length();
        for (int i = 0; i < len; i++)
        {
            char ch = text.charAt(i);
            if ('\"' == ch)
            {
                writer.writeString("&quot;");
                continue;
            }

            if ('&' == ch)
            {
                writer.writeString("&amp;");
                continue;
            }

            if ('<' == ch)
            {
                writer.writeString("&lt;");
                continue;
            }

            if ('>' == ch)
            {
                writer.writeString("&gt;");
                continue;
            }

            if ('\u00A0' < ch && '\u0100' >= ch)
            {
                writer.writeString(StringUtil.concat("&#", IntUtils.toStringWith(ch, CultureInfo2.getInvariantCulture()), ";"));
                continue;
            }

            writer.writeChar(ch);
        }

        return output.toString();
    }

    /**
     * Store Head to output document.
     *
     * @param output The output document container.
     * @param presentation The presentation being written.
     */
    @Override
    public final void writeHeader(HtmlOutput output, Presentation presentation)
    {
        MutableString result = new MutableString();
        // The style block fills the first placeholder of headerFormat.
        result.appendFormat(this.headerFormat, this.styleBlock());
        output.append(result.toString());
        // Clearing here lets the next writeSlideStart record its slide as the one writeBody refers
        // to.
        this.slideIfaceName = null;
    }

    /**
     * Store Body to output document.
     *
     * @param output The output document container.
     * @param presentation The presentation being written.
     */
    @Override
    public final void writeBody(HtmlOutput output, Presentation presentation)
    {
        // If no writeSlideStart ran since writeHeader, null is passed to the format.
        output.append(StringUtil.format(this.bodyFormat, this.slideIfaceName));
    }

    /**
     * Groups add no markup in this writer, so nested shapes get no wrapper elements.
     */
    @Override
    public final void writeGroupStart(HtmlOutput output, ShapeElement group)
    {
    }

    @Override
    public final void writeGroupEnd(HtmlOutput output, ShapeElement group)
    {
    }

    /**
     * Store slide begin tag HTML5 div to output document.
     *
     * @param output The output document container.
     * @param slide The slide being rendered.
     */
    @Override
    public final void writeSlideStart(HtmlOutput output, SlideBase slide)
    {
        // Stays null, and no text is emitted, when no child shape passes the test below.
        String slideTitle = null;
        if (this.slideIfaceName == null)
        {
            // Only the first slide after a header sets this; e.g. current index 0 gives
            // "slideIface1", and later slides leave it unchanged.
            this.slideIfaceName = StringUtil.concat("slideIface", IntUtils.toStringInvariant(output.getCurrentSlideIndex() + 1));
        }

		Iterator iterator = slide.getChildren().iterator();

		try
		{
			while (iterator.hasNext())
			{
				// Every child is cast to Shape5, so a child of another type throws
				// ClassCastException.
				Shape5 shape = (Shape5)iterator.next();
				// the first title-like shape supplies the slide text
				if (TypeUtil.isInstance(shape, AutoShape.class) && shape.getLineFormat() != null && (shape.getLineFormat().getType() == 0 || shape.getLineFormat().getType() == 2))
				{
					slideTitle = ((AutoShape)shape).getTextFrame().getText();
					// Stopping at the first match means later matching shapes never replace the
					// text.
					break;
				}
			}
		}
		finally
		{
			// Runs even after the break above, releasing the iterator when it is Disposable.
			if (TypeUtil.isAssignable(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}

        String slideText = this.slideText(slideTitle);
        // Example: next index 2 gives "slideIface3"; an index of 0 or below gives "slideEnd", so a
        // next slide at index 0 is also linked as "slideEnd".
        String nextSlide = output.getNextSlideIndex() > 0 ? StringUtil.concat("slideIface", IntUtils.toStringInvariant(output.getNextSlideIndex() + 1)) : "slideEnd";
        // The cast requires every slide passed here to be a Slide3.
        String imageDef = this.slideBackground((Slide3)slide);
        // Placeholders in slideFormat receive, in order, the slide text, this slide's id, the next
        // id and the background attribute; the id is rebuilt from the current index rather than
        // read from slideIfaceName, which keeps only the first slide's id.
        output.append(StringUtil.format(this.slideFormat, slideText, StringUtil.concat("slideIface", IntUtils.toStringInvariant(output.getCurrentSlideIndex() + 1)), nextSlide, imageDef));
    }

    private String slideText(String text)
    {
        String data = "";
        // Empty unless a text was found and showSlideText is on; the text is escaped before it
        // fills textFormat.
        if (text != null && this.showSlideText)
        {
            data = StringUtil.format(this.textFormat, this.escapeHtml(text));
        }

        return data;
    }

    private String slideBackground(Slide3 slide)
    {
        switch (slide.getBackground().getFillFormat().getFillType().getValue())
        {
            // Only fill type value 3 yields an attribute; every other value falls to the default
            // and gives an empty string.
            case 3:
                TextBuffer writer = new TextBuffer();
                try
                {
                    this.renderSlideImage(writer, slide);
                    // The return value is built before the finally block disposes the writer, so
                    // the base64 text is already in the returned string.
                    return StringUtil.format("style=\"background-image:url('data:;base64,{0}')\"", writer);
                }
                finally
                {
                    if (writer != null)
                    {
                        writer.dispose();
                    }
                }
            default:
                return "";
        }
    }

    private String styleBlock()
    {
        // Inline CSS is checked first, although the constructor never sets both fields.
        if (this.styleCss != null)
        {
            return StringUtil.format("\n<style type=\"text/css\">\n{0}</style>", this.styleCss);
        }

        if (this.styleUri != null)
        {
            // Falls back to a link element naming the parsed URI.
            return StringUtil.format("\n<link rel=StyleSheet href=\"{0}\" type=\"text/css\">", this.styleUri);
        }

        return "";
    }

    private void renderSlideImage(TextWriter writer, Slide3 slide)
    {
        // The bitmap and canvas size come from the presentation's slide size, cast to SlideSize2.
        SizeF2 slideSize = ((SlideSize2)slide.getPresentation().getSlideSize()).getSize().toSizeF();
        RasterBitmap bmp = new RasterBitmap(TypeUtil.toInt(slideSize.getWidth(), 13), TypeUtil.toInt(slideSize.getHeight(), 13), 139273);
        try
        {
            Canvas2 canvas = new Canvas2(bmp, slideSize.getWidth(), slideSize.getHeight());
            try
            {
                // The bounds start one unit before the top-left corner and end one unit past the
                // far edges; e.g. a 720 by 540 slide gives a 722 by 542 rectangle at (-1, -1),
                // larger than the canvas on every side.
                ShapeBounds2 bounds = new ShapeBounds2(-1.0F, -1.0F, slideSize.getWidth() + 2.0F, slideSize.getHeight() + 2.0F, (byte) 0, (byte) 0, 0.0F);
                // A new cache is created for each rendered background, so cached images are not
                // shared between slides.
                ShapeRenderContext context = new ShapeRenderContext(slide, new LruCache<ImageHashKey, FallbackImageHandler>(ImageHashKey.class, FallbackImageHandler.class), new ShapeStyle5());
                DrawState cursor = slide.getRenderer().render((RenderableElement)slide.getBackground(), bounds, null, context);
                canvas.drawWithSides(bounds.getRectangle().toRectangle(), null, cursor);
                // May be null when no PNG format exists, and that null is passed on to writeTo.
                PageInfo pageFileInfo = this.findPngFormat();
                BufferStream stream = new BufferStream();
                try
                {
                    bmp.writeTo(stream, pageFileInfo, null);
                    // Only the first getLength bytes of the buffer are encoded, not the whole
                    // array.
                    writer.writeString(ObjectConverter.toBase64Range(stream.getBuffer(), 0, (int)stream.getLength()));
                }
                finally
                {
                    // The three finally blocks release stream, canvas and bitmap in reverse order
                    // of creation, each even when drawing or encoding throws.
                    if (stream != null)
                    {
                        stream.dispose();
                    }
                }
            }
            finally
            {
                if (canvas != null)
                {
                    canvas.dispose();
                }
            }
        }
        finally
        {
            if (bmp != null)
            {
                bmp.dispose();
            }
        }
    }

    private PageInfo findPngFormat()
    {
        // Returns the first format whose encoding equals "image/png" exactly.
        for (PageInfo candidate : PageInfo.copyAll())
        {
            if ("image/png".equals(candidate.getEncoding()))
            {
                return candidate;
            }
        }

        return null;
    }

    /**
     * Store slide end tag HTML5 div to output document.
     *
     * @param output The output document container.
     * @param slide The slide being rendered.
     */
    @Override
    public final void writeSlideEnd(HtmlOutput output, SlideBase slide)
    {
        // Each call appends exactly one closing tag, whatever the slide.
        output.append("</div>");
    }
}
