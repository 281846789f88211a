/*
 * Turns the SVG of a page, taken from the subclass's openPageStream, into the HTML written for
 * that page. The SVG is loaded as XML, and its top-level nodes of types 17, 8 and 10 and its empty
 * title elements are removed. For responsive or print output, the root's attributes are replaced
 * by a viewBox taken from the image's own width and height. Print output is the SVG alone; other
 * output puts the SVG into the HTML template with optional responsive styles. In both cases the
 * title is set and resource identifiers are made page-specific.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.pages;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.MetafileDocument;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.HtmlTemplates;
import com.belvovio.viewer.domain.documents.mail.PageOrientation;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.dtd.XmlDocument;
import com.belvovio.viewer.internal.dtd.XmlElement;
import com.belvovio.viewer.internal.dtd.XmlNode;
import com.belvovio.viewer.internal.drawing3.Size;
import com.belvovio.viewer.internal.c.a.i.h.t.SvgImage;
import com.belvovio.viewer.internal.c.a.ms.System.Int32Extensions;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.utils.ReusableByteStream;
import com.belvovio.viewer.utils.StreamUtils;
import com.belvovio.viewer.utils.TextWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class SvgHtmlConverter extends BaseHtmlConverter {
    /**
     * Matches a resource kind followed by one to three digits, such as image12; the two groups let
     * the replacement keep both parts and add a page tag.
     */
    private static final Pattern resourcePattern = Pattern.compile("(clip|image|font|text|svg|gradient|texture|hatch)(\\d{1,3})");

    protected SvgHtmlConverter(Document2 document, HtmlViewOptions viewOptions) {
        super(document, viewOptions);
    }

    @Override
    public void renderPage(int pageIndex, OutputStream outputStream) {
        TextWriter.writeText(buildPageHtml(pageIndex), outputStream);
    }

    private String buildPageHtml(int pageIndex) {
        StringBuilder html;

        // For printing, the SVG itself is the whole document: the template is skipped, but the
        // title and resource renaming below still run on it.
        if (viewOptions.isForPrinting()) {
            html = new StringBuilder(readPageXml(pageIndex));
        } else {
            String svg = readPageXml(pageIndex);
            // Without responsive rendering, the {styles} placeholder is replaced by an empty
            // string.
            String styles = viewOptions.isRenderResponsive() ? getPageStyles(true) : StringExtensions.Empty;

            html = new StringBuilder(HtmlTemplates.HTML_WITH_SVG_TEMPLATE.getValue());
            String SvgPlaceholder = "{svg}";
            // Only the first occurrence of each placeholder is replaced; if the template lacks
            // one, that step does nothing.
            int index = html.indexOf(SvgPlaceholder);
            if (index != -1)
                html.replace(index, index + SvgPlaceholder.length(), svg);

            String stylesPlaceholder = "{styles}";
            index = html.indexOf(stylesPlaceholder);
            if (index != -1)
                html.replace(index, index + stylesPlaceholder.length(), styles);
        }

        // Set document title
        String titlePlaceholder = "{title}";
        // Example: pageIndex 2 gives the title Page-2; the index is used as passed, with no
        // offset.
        int index = html.indexOf(titlePlaceholder);
        if (index != -1)
            html.replace(index, index + titlePlaceholder.length(), "Page-" + pageIndex);

        // Add page identifier to the resources
        Matcher matcher = resourcePattern.matcher(html);
        // find() only checks that some match exists; replaceAll resets the matcher and rewrites
        // from the start, so no match is lost.
        if (matcher.find()) {
            // Every match is rewritten. For page 3, image12 becomes image12Page3 and clip1 becomes
            // clip1Page3.
            return matcher.replaceAll("$1$2" + "Page" + pageIndex);
        } else {
            return html.toString();
        }
    }

    private String readPageXml(int pageIndex) {
        try {
            // The page is copied into memory once so that it can be read twice: first to parse the
            // XML and, when needed, again to measure the page size.
            try (InputStream stream = openPageStream(pageIndex)) {
                try (ReusableByteStream byteStream = new ReusableByteStream()) {
                    StreamUtils.copy(stream, byteStream);

                    XmlDocument document;
                    try (InputStream memoryStream = byteStream.openAutoReleasingStream()) {
                        document = loadSvgDocument(memoryStream);
                    }

                    // A viewBox is applied only for responsive or print output; otherwise the
                    // cleaned SVG keeps its root attributes.
                    if (viewOptions.isRenderResponsive() || viewOptions.isForPrinting()) {
                        Size size;
                        try (InputStream sizeStream = byteStream.openAutoReleasingStream()) {
                            size = getPageSize(sizeStream);
                        }
                        // If measuring fails, the size stays 0 by 0 and the viewBox becomes "0 0 0
                        // 0".
                        return applyViewBox(document, size.getWidth(), size.getHeight());
                    }

                    return document.getOuterXml();
                }
            }
        } catch (IOException ex) {
            // IOException is logged, then rethrown wrapped in BelvoVioViewerException.
            ViewerLogger.error(ex, "3069b849340e - {}", ex.getMessage());
            throw new BelvoVioViewerException(ex);
        }
    }

    private Size getPageSize(InputStream stream) {
        // The 0 by 0 default means a RuntimeException while loading or measuring yields an empty
        // size instead of failing the page.
        Size scaledBounds = new Size(0, 0);
        try {
            SvgImage metafile = Operators.as(MetafileDocument.load(stream), SvgImage.class);
            try {
                // The image is disposed in finally, even when reading its width or height throws.
                scaledBounds = new Size(metafile.getWidth(), metafile.getHeight());
            } finally {
                if (metafile != null) {
                    metafile.dispose();
                }
            }
        } catch (RuntimeException ex) {
            ViewerLogger.error(ex, "c047fdb492f0 - {}", ex.getMessage());
            // stay on default bounds
        }

        return scaledBounds;
    }

    private String applyViewBox(XmlDocument document, int width, int height) {
        XmlElement node;
        try {
            // item(0) picks the first svg element in document order; nested svg elements are left
            // untouched.
            node = Operators.as(document.getElementsByTagName("svg").item(0), XmlElement.class);
        } catch (RuntimeException ex) {
            // Any failure finding the first svg element is logged and replaced by a
            // BelvoVioViewerException with a fixed message.
            ViewerLogger.error(ex, "0d1dd6cccb61 - {}", ex.getMessage());
            throw new BelvoVioViewerException("Failed to get SVG element by tag name.");
        }

        // Indices run from last to first, so if removeAttributeAt(i) shrinks the collection, the indices not yet
        // visited stay valid.
        for (int i = node.getAttributes().size() - 1; i >= 0; i--)
            node.removeAttributeAt(i);

        // Example: width 800 and height 600 give viewBox "0 0 800 600". Since every earlier root
        // attribute was removed, it becomes the root's only attribute.
        node.setAttribute("viewBox", StringExtensions.concat(new String[]{"0 0 ", Int32Extensions.toString(width), " ",
                Int32Extensions.toString(height)}));

        return document.getOuterXml();
    }

    private XmlDocument loadSvgDocument(InputStream stream) {
        XmlDocument svg = new XmlDocument();
        // With the resolver set to null, loading has no resolver to fetch external references
        // through.
        svg.setXmlResolver(null);
        try {
            svg.load(new org.xml.sax.InputSource(stream));
        } catch (RuntimeException ex) {
            // Logged first, because the thrown BelvoVioViewerException carries only a fixed
            // message.
            ViewerLogger.error(ex, "24df94e0d800 - {}", ex.getMessage());
            throw new BelvoVioViewerException("Failed to load SVG document.");
        }

        // Collect the top-level nodes of node types 17, 8 and 10 and remove them
        List<XmlNode> processInstructionsAndComments = new ArrayList<>();
        Iterator iterator = svg.getChildNodes().iterator();
        while (iterator.hasNext()) {
            XmlNode node = (XmlNode) iterator.next();
            if (node.getNodeType() == 17 || node.getNodeType() == 8 || node.getNodeType() == 10)
                processInstructionsAndComments.add(node);
        }

        // Removal happens in a second pass, so the child list is not changed while it is being
        // iterated.
        for (XmlNode node : processInstructionsAndComments) {
            svg.removeChild(node);
        }

        //Remove empty titles
        iterator = svg.selectNodes("//*[local-name()='title']").iterator();
        while (iterator.hasNext()) {
            Object item = iterator.next();
            // Items that aren't XmlNode are logged and left in place.
            if (!(item instanceof XmlNode)) {
                ViewerLogger.error(" - {} is not instance of XmlNode", item);
            } else {
                XmlNode node = (XmlNode) item;
                // A title is removed when its inner text is null or empty, which includes a title
                // whose child elements hold no text.
                boolean shouldRemove = StringExtensions.isNullOrEmpty(node.getInnerText());
                if (shouldRemove)
                    node.getParentNode().removeChild(node);
            }
        }

        return svg;
    }

    /**
     * Subclasses supply the raw SVG for a page; readPageXml closes the stream after copying it
     * into memory.
     */
    protected abstract InputStream openPageStream(int pageIndex);

    private String getPageStyles(boolean addTagStyles) {
        String styles;

        // With getPageOrientation returning LANDSCAPE, the width-based responsive styles are the
        // ones used.
        PageOrientation orientation = getPageOrientation();
        if (orientation == PageOrientation.LANDSCAPE)
            styles = HtmlTemplates.RESPONSIVE_STYLES_BY_WIDTH.getValue();
        else if (orientation == PageOrientation.PORTRAIT)
            styles = HtmlTemplates.RESPONSIVE_STYLES_BY_HEIGHT.getValue();
        else
            styles = HtmlTemplates.RESPONSIVE_STYLES_BY_ORIENTATION.getValue();

        // Wrapping the CSS in a style element makes it ready for the template's {styles}
        // placeholder.
        if (addTagStyles)
            styles = StringExtensions.concat(new String[]{"\n            <style type=\"text/css\">", styles, "\n            </style>"});

        return styles;
    }

    private PageOrientation getPageOrientation() {
        // The orientation is fixed and takes no page index, so every page gets the same responsive
        // styles.
        return PageOrientation.LANDSCAPE;
    }
}
