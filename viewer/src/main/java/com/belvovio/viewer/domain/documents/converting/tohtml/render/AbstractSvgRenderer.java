/*
 * Turns a page into HTML around SVG that a subclass draws through writePage. For printing,
 * renderPage writes the bare SVG markup. Otherwise it writes a template page that links the SVG,
 * saved as a separate resource, and, when rendering is responsive, also links a CSS resource.
 * Every path goes through renderSvgString, which buffers the writePage output and parses it with
 * parseSvg. For responsive or print output it then rewrites the root with sizeSvg, using the size
 * readPageSize reads off the same buffer.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.render;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.MetafileDocument;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.HtmlTemplates;
import com.belvovio.viewer.domain.documents.mail.PageOrientation;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.dtd.XmlDocument;
import com.belvovio.viewer.internal.dtd.XmlElement;
import com.belvovio.viewer.internal.dtd.XmlNode;
import com.belvovio.viewer.internal.drawing3.Size;
import com.belvovio.viewer.internal.c.a.ms.System.Int32Extensions;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.results.Resource;
import com.belvovio.viewer.utils.ReusableByteStream;
import com.belvovio.viewer.utils.TextWriter;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base class for converters that render pages as SVG and wrap them into HTML.
 */
public abstract class AbstractSvgRenderer extends ResourceAwareConverter {

    protected AbstractSvgRenderer(Document2 document, HtmlViewOptions options) {
        super(document, options);
    }

    @Override
    public void renderPage(int pageNumber, OutputStream stream) {
        String html = buildPageHtml(pageNumber);
        TextWriter.writeText(html, stream);
    }

    private String buildPageHtml(int pageNumber) {
        // Printing skips the template, title and stylesheet entirely and returns the sized SVG
        // string itself, so no resources are created for the page.
        if (htmlOptions.isForPrinting()) {
            return renderSvgString(pageNumber);
        }

        // For page 3 the title is "Page-3"; styles stays empty unless rendering is responsive, so
        // the {styles} placeholder is then replaced with nothing.
        String title = StringExtensions.format("Page-{0}", pageNumber);
        String styles = StringExtensions.Empty;
        if (htmlOptions.isRenderResponsive()) {
            String stylesUrl = createResourceUrl2(pageNumber, createStylesResource(pageNumber));
            styles = wrapStylesheetLink(stylesUrl);
        }

        String svgString = renderSvgString(pageNumber);
        String svgUrl = createResourceUrl2(pageNumber, createSvgResource(pageNumber, svgString));

        return StringExtensions.replace(StringExtensions.replace(StringExtensions.replace(
                HtmlTemplates.HTML_PAGE_TEMPLATE_SVG_EXTERNAL.getValue(),
                "{svg-data}", svgUrl), "{styles}", styles), "{title}", title);
    }

    private String wrapStylesheetLink(String stylesUrl) {
        return StringExtensions.format("\n    <link rel=\"stylesheet\" type=\"text/css\" href=\"{0}\">", stylesUrl);
    }

    private Resource createStylesResource(int pageNumber) {
        // The stylesheet holds only the orientation CSS, which getPageOrientationCss resolves to
        // the by-width template.
        Resource resource = createResourceByName(".css", false);
        writeResource(pageNumber, resource, getPageOrientationCss());
        return resource;
    }

    private Resource createSvgResource(int pageNumber, String svgString) {
        Resource resource = createResourceByType(FileType.SVG, false);
        writeResource(pageNumber, resource, svgString);
        return resource;
    }

    /**
     * Subclasses must write one complete SVG document for the page to the stream; parseSvg throws
     * BelvoVioViewerException if it cannot load what is written.
     */
    abstract void writePage(int pageNumber, OutputStream stream);

    private String renderSvgString(int pageNumber) {
        // The buffer is read twice, once to parse and once to measure, and try-with-resources
        // closes it only after both reads.
        try (ReusableByteStream stream = new ReusableByteStream()) {
            writePage(pageNumber, stream);
            XmlDocument svg = this.parseSvg(stream);

            // size the SVG by the page size read back from the rendered SVG
            if (htmlOptions.isRenderResponsive() || htmlOptions.isForPrinting()) {
                final Size pageSize = this.readPageSize(stream.openAutoReleasingStream());
                // The already parsed document is what gets resized, so the node cleanup done by
                // parseSvg is kept in the output.
                return this.sizeSvg(svg, pageSize.getWidth(), pageSize.getHeight());
            }

            return svg.getOuterXml();
        }
    }

    private Size readPageSize(InputStream stream) {
        // This 0 by 0 default is returned if loading or measuring throws, which then yields the
        // viewBox "0 0 0 0".
        Size pageSize = new Size(0, 0);
        try {
            com.belvovio.viewer.internal.c.a.i.h.t.SvgImage image = Operators.as(MetafileDocument.load(stream),
                    com.belvovio.viewer.internal.c.a.i.h.t.SvgImage.class);

            // The finally block disposes the image even when reading its size throws; that
            // exception then reaches the outer catch and is logged rather than rethrown.
            try {
                pageSize = new Size(image.getWidth(), image.getHeight());
            } finally {
                if (image != null) {
                    image.dispose();
                }
            }
        } catch (RuntimeException exception) {
            ViewerLogger.error(exception, "af67c3c8651b - {}", exception.getMessage());
        }
        return pageSize;
    }

    private String sizeSvg(XmlDocument xmlDoc, int width, int height) {
        XmlElement root;
        try {
            // Failure to find the svg element is logged and rethrown as BelvoVioViewerException.
            root = Operators.as(xmlDoc.getElementsByTagName("svg").item(0), XmlElement.class);
        } catch (RuntimeException exception) {
            ViewerLogger.error(exception, "d6467e98d31f - {}", exception.getMessage());
            throw new BelvoVioViewerException("Failed to get SVG element by tag name.");
        }

        // Attributes are removed from the last index down, so each removal leaves the indices
        // still to be visited unchanged; afterwards the root carries no width, height or other
        // attribute.
        for (int i = root.getAttributes().size() - 1; i >= 0; i--) {
            root.removeAttributeAt(i);
        }

        // The viewBox is the only attribute left on the root; a page of 800 by 600 gives "0 0 800
        // 600".
        root.setAttribute("viewBox", StringExtensions.concat(new String[]{"0 0 ", Int32Extensions.toString(width), " ",
                Int32Extensions.toString(height)}));
        return xmlDoc.getOuterXml();
    }

    private XmlDocument parseSvg(ReusableByteStream stream) {
        XmlDocument xmlDoc = new XmlDocument();
        xmlDoc.setXmlResolver(null);
        try {
            // A parse failure is logged and rethrown as BelvoVioViewerException, so no partial
            // document is returned.
            xmlDoc.load(new org.xml.sax.InputSource(stream.openAutoReleasingStream()));
        } catch (RuntimeException exception) {
            ViewerLogger.error(exception, "d7cfbc2bb590 - {}", exception.getMessage());
            throw new BelvoVioViewerException("Failed to load SVG document.");
        }

        // Matching nodes are gathered first and removed after the loop, so the child list is not
        // changed while it is being iterated.
        List<XmlNode> markupToRemove = new ArrayList<>();

        // drop XML declaration (17), comment (8) and document type (10) nodes
        Iterator iterator = xmlDoc.getChildNodes().iterator();
        while (iterator.hasNext()) {
            XmlNode node = (XmlNode) iterator.next();
            if (node.getNodeType() == 17 || node.getNodeType() == 8
                    || node.getNodeType() == 10) {
                markupToRemove.add(node);
            }
        }

        for (XmlNode nodeToRemove : markupToRemove) {
            xmlDoc.removeChild(nodeToRemove);
        }

        // Remove empty titles
        Iterator titles = xmlDoc.selectNodes("//*[local-name()='title']").iterator();
        while (titles.hasNext()) {
            Object titleNode = titles.next();
            if (titleNode instanceof XmlNode) {
                XmlNode xmlNode = (XmlNode) titleNode;

                if (StringExtensions.isNullOrEmpty(xmlNode.getInnerText())) {
                    xmlNode.getParentNode().removeChild(xmlNode);
                }
            } else {
                // A result that is not an XmlNode is logged and left in the document.
                ViewerLogger.error(" - {} is not instance of XmlNode", titleNode);
            }
        }

        return xmlDoc;
    }

    private String getPageOrientationCss() {
        String styles;
        PageOrientation pageOrientation = getDefaultPageOrientation();
        // Because getDefaultPageOrientation returns LANDSCAPE, only the first case is reached;
        // with that method as it stands, the PORTRAIT and default branches are not taken.
        switch (pageOrientation) {
            case LANDSCAPE:
                styles = HtmlTemplates.RESPONSIVE_STYLES_BY_WIDTH.getValue();
                break;
            case PORTRAIT:
                styles = HtmlTemplates.RESPONSIVE_STYLES_BY_HEIGHT.getValue();
                break;
            default:
                styles = HtmlTemplates.RESPONSIVE_STYLES_BY_ORIENTATION.getValue();
                break;
        }

        return styles;
    }

    private PageOrientation getDefaultPageOrientation() {
        // always landscape
        return PageOrientation.LANDSCAPE;
    }

    protected final boolean isEmbeddableResource(String extension) {
        // Returns false for exactly the two extensions this class saves as separate files, .svg
        // and .css, and true for any other value, including null; for example ".png" gives true.
        // The comparison is case-sensitive, so ".SVG" also gives true.
        return !".svg".equals(extension) && !".css".equals(extension);
    }
}
