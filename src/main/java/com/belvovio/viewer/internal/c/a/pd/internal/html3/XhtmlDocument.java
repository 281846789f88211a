package com.belvovio.viewer.internal.c.a.pd.internal.html3;

import com.belvovio.viewer.internal.c.a.pd.internal.css2.ResourceWriter;
import com.belvovio.viewer.internal.foundation.rendering.RenderingEngine;
import com.belvovio.viewer.internal.c.a.pd.internal.htmlmarkup.HtmlAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.htmlmarkup.HtmlElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.model3.PropertyMap;

/// XHTML document renderer.
public class XhtmlDocument extends HtmlRenderer {
    /**
     * Identifiers of the XHTML 1.0 Transitional DTD and the XHTML namespace. writeDoctype and
     * getNamespace repeat these literals rather than referring to the constants, so any change
     * here must be made there too.
     */
    public static final String dtdUrl = "http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd";
    public static final String publicId = "-//W3C//DTD XHTML 1.0 Transitional//EN";
    public static final String namespaceUri = "http://www.w3.org/1999/xhtml";

    /// Constructs an instance of XHTML document renderer.
    ///
    /// @param renderSettings Rendering parameters.
    /// @param documentPath   Path to the document.
    /// @param rootFolder     Root folder path.
    /// @param resources      Resources writer.
    /// @param renderer       Underlying renderer.
    public XhtmlDocument(RenderSettings renderSettings, String documentPath,
                         String rootFolder, ResourceWriter resources, RenderingEngine renderer) {
        super(renderSettings, documentPath, rootFolder, resources, renderer);
    }

    /// Constructs an instance of XHTML document renderer.
    ///
    /// @param renderSettings Rendering parameters.
    /// @param documentPath   Path to the document.
    /// @param rootFolder     Root folder path.
    /// @param resources      Resources writer.
    /// @param renderer       Underlying renderer.
    /// @param inlinedStyles  Whether styles are inlined.
    public XhtmlDocument(RenderSettings renderSettings, String documentPath,
                         String rootFolder, ResourceWriter resources, RenderingEngine renderer,
                         boolean inlinedStyles) {
        super(renderSettings, documentPath, rootFolder, resources, renderer, inlinedStyles);
    }

    /// Constructs an instance of XHTML document renderer.
    ///
    /// @param renderSettings Rendering parameters.
    /// @param documentPath   Path to the document.
    /// @param resources      Resources writer.
    public XhtmlDocument(RenderSettings renderSettings, String documentPath, ResourceWriter resources) {
        super(renderSettings, documentPath, resources);
    }

    /**
     * Writes the XHTML 1.0 Transitional doctype. The last argument is null, so no internal subset
     * is written.
     */
    @Override
    protected void writeDoctype() {
        getHtmlWriter().writeDocType("html", "-//W3C//DTD XHTML 1.0 Transitional//EN",
                "http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd", null);
    }

    /**
     * The meta tag declares the output charset. The charset token after "text/html;charset=" is
     * the web name of the encoder that createStyle returns.
     */
    @Override
    protected void writeHead() {
        getHtmlWriter()
                .openTag(HtmlElement.META)
                .writeAttribute(HtmlAttribute.HTTP_EQUIV, "content-type")
                .writeAttribute(HtmlAttribute.CONTENT,
                        StringHelper.format("text/html;charset={0}",
                                new Object[]{getHtmlWriter().createStyle().getWebName()}))
                .closeTag();
    }

    @Override
    protected String getNamespace() {
        return "http://www.w3.org/1999/xhtml";
    }

    /**
     * Does nothing: this renderer writes no output for style property maps.
     */
    @Override
    public void onStyle(PropertyMap pm) {
    }

    /**
     * No action is taken on flush in this renderer.
     */
    @Override
    public void onFlush() {
    }
}
