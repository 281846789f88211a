package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.Map;

/**
 * HTML conversion context.
 */
final class DocumentContext implements DrawingContext2 {
    private DocumentBuilder2 graphics;
    private Map<String, LegendElement> resourceMap;
    private ResourceLoader resourceLoader;
    private OoxmlAttributeReader textParser;
    /**
     * Starts false and changes only through setReady.
     */
    private boolean flag;

    /**
     * Initializes a new instance of the DocumentContext class.
     *
     * @param diagram          The HTML diagram.
     * @param styleSource      The style source.
     * @param drawingCache     The drawing cache.
     * @param resourceProvider The resource provider.
     * @param foreignData      The foreign data.
     */
    DocumentContext(
            DocumentBuilder2 diagram,
            Map<String, String> styleSource,
            Map<String, LegendElement> drawingCache,
            ResourceLoader resourceProvider,
            String foreignData) {
        this.graphics = diagram;
        this.resourceMap = drawingCache;
        this.resourceLoader = resourceProvider;
        this.textParser = new OoxmlAttributeReader(foreignData, styleSource);
    }

    /**
     * Gets the resources.
     *
     * @return The resources.
     */
    @Override
    public final DocumentModel getResources() {
        return graphics.getDocument();
    }

    /**
     * Gets the styles.
     *
     * @return The styles.
     */
    @Override
    public final OoxmlAttributeReader getStyles() {
        return textParser;
    }

    @Override
    public final boolean isReady() {
        return flag;
    }

    @Override
    public final void setReady(boolean value) {
        flag = value;
    }

    /**
     * Gets the anchor.
     *
     * @param url URL.
     * @return The anchor.
     */
    @Override
    public final HtmlAnchor getAnchor(String url) {
        // Anchors are never resolved here; this always returns null.
        return null;
    }

    /**
     * Loads the resource.
     *
     * @param url URL.
     * @return The content.
     */
    @Override
    public final byte[] loadResource(String url) throws Exception {
        // The resource is loaded relative to the document's base URL on every call; nothing is
        // cached in this class.
        return resourceLoader.loadBytes(graphics.getDocument().getBaseUrl(), url);
    }

    /**
     * Gets a rule class name.
     *
     * @param className Class.
     * @return Found class name.
     */
    @Override
    public final String resolveClassName(String className) {
        return className;
    }

    /**
     * Determines whether the specified source represents a missing resource.
     *
     * @param url The source.
     * @return True if the specified source represents a missing resource; otherwise, False.
     */
    @Override
    public final boolean isMissingResource(String url) throws Exception {
        // A resource counts as missing only when the loader returns null. The resource is fully
        // loaded just to check this.
        return resourceLoader.loadBytes(graphics.getDocument().getBaseUrl(), url) == null;
    }

    /**
     * Output redirection is not supported; this method and the ones below do nothing, and
     * getOutput always returns null.
     */
    @Override
    public final void redirectOutput(Graphic graphic) {
    }

    @Override
    public final void redirectNextOutput(String key, Graphic graphic) {
    }

    @Override
    public final Graphic getOutput(String key) {
        return null;
    }

    @Override
    public final void clear() {
    }

    /**
     * Inserts the text box content of the drawing as HTML.
     *
     * @param graphic Drawing.
     * @return Always False.
     */
    @Override
    public final boolean insertTextBox(Graphic graphic) throws Exception {
        // The graphic is attached to a new paragraph and the cursor moves there. The previous
        // cursor is restored after insertion so the main flow keeps its position.
        Paragraph2 target = new Paragraph2(graphics.getDocument());
        graphic.attachTo(target);
        Paragraph2 graphicCursor = graphics.getCursorParagraph();
        graphics.moveCursorTo(target);

        StringBuilder output = new StringBuilder();
        ArchiveUtil.append(output, "<html>");

        // The end check comes first, so reading stops at the end of the "textbox" element. Each
        // child's outer XML is wrapped in one html element and inserted as a single document.
        while (!textParser.isAtEndOf("textbox") && textParser.readChildOf("textbox"))
            ArchiveUtil.append(output, textParser.readOuterXml());

        ArchiveUtil.append(output, "</html>");

        graphics.insertDocumentFile(output.toString());
        graphics.moveCursorTo(graphicCursor);
        // Always returns false, even after inserting content.
        return false;
    }

    /**
     * Writes the resource.
     *
     * @param url   URL.
     * @param value Resource.
     */
    @Override
    public final void putResource(String url, LegendElement value) {
        // A null or empty URL is ignored; storing the same URL again replaces the earlier
        // resource.
        if (StringUtils.isNotEmpty(url))
            resourceMap.put(url, value);
    }

    /**
     * Reads the resource.
     *
     * @param url URL.
     * @return Resource.
     */
    @Override
    public final LegendElement getResource(String url) {
        // A leading '#' is dropped, so "#img1" and "img1" find the same entry. A URL that is empty
        // after this returns null.
        if (StringUtil.startsWith(url, "#", MatchOptions.ORDINAL))
            url = url.substring(1);

        return StringUtils.isNotEmpty(url) && resourceMap.containsKey(url) ?
                resourceMap.get(url) :
                null;
    }
}
