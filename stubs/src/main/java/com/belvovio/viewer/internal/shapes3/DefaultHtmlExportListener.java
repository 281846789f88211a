// Stand-in for an absent class of the bundled engine: the default HTML export listener (page styles, slide wrappers, font faces).
package com.belvovio.viewer.internal.shapes3;

import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/**
 * Default listener: writes the page styles and a div around each slide.
 */
public class DefaultHtmlExportListener implements HtmlExportListener {
    private final List<String> overrideFonts;

    /** A listener that embeds every font. */
    public DefaultHtmlExportListener() {
        this.overrideFonts = Collections.emptyList();
    }

    /** A listener that does not embed the given fonts. */
    public DefaultHtmlExportListener(final String[] overrideFonts) {
        this.overrideFonts = overrideFonts == null ? Collections.emptyList() : Arrays.asList(overrideFonts);
    }

    /** Writes the page styles. */
    public void writePageStyles(final HtmlTextWriter writer, final ExportedPresentation presentation) {
        writer.write("<style>.slide{position:relative;margin:0 auto 10px auto;overflow:hidden;}"
                + ".slide img{display:block;}.slide .text{position:absolute;color:transparent;white-space:pre-wrap;overflow:hidden;}"
                + ".slide .notes,.slide .comments{font-family:sans-serif;font-size:12px;white-space:pre-wrap;}</style>");
    }

    /** Writes a font face; fonts in the override list are skipped. */
    public void writeFontFace(final HtmlTextWriter writer, final FontFaceInfo regularDescriptor,
                              final FontFaceInfo boldDescriptor, final String fontName, final String format,
                              final byte[] fontBytes) {
        if (fontName == null || fontBytes == null || this.overrideFonts.contains(fontName)) {
            return;
        }
        writer.write("<style>@font-face{font-family:'" + fontName + "';src:url(data:font/" + format + ";base64,"
                + Base64.getEncoder().encodeToString(fontBytes) + ") format('" + format + "');}</style>");
    }

    @Override
    public void onDocumentHead(final HtmlTextWriter writer, final ExportedPresentation pres) {
        writePageStyles(writer, pres);
    }

    @Override
    public void onDocumentEnd(final HtmlTextWriter writer, final ExportedPresentation pres) {
    }

    /** Writes the opening div of a slide. */
    @Override
    public void onSlideStart(final HtmlTextWriter writer, final BaseSlide slide) {
        writer.write("<div class=\"slide\" id=\"slide" + slide.getSlideNumber() + "\">");
    }

    /** Writes the closing div of a slide. */
    @Override
    public void onSlideEnd(final HtmlTextWriter writer, final BaseSlide slide) {
        writer.write("</div>");
    }

    @Override
    public void onShapeStart(final HtmlTextWriter writer, final PresentationShape shape) {
    }

    @Override
    public void onShapeEnd(final HtmlTextWriter writer, final PresentationShape shape) {
    }
}
