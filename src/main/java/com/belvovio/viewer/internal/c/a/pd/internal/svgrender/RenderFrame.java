/*
 * Pairs the rendering options with the document being laid out, and passes itself to each
 * SvgLayoutVisitor it creates so the visitor can read the options when it sizes pages and builds
 * element contexts. Instances come only from create; dispose drops both references before handing
 * the object to DisposeHelper.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgrender;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.html.rendering.RenderingOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DisposeHelper;

/**
 * Holds the rendering options and the document that is laid out.
 */
public class RenderFrame implements Disposable {
    private RenderingOptions options;
    private Document2 document;

    private RenderFrame(RenderingOptions options, Document2 document) {
        setOptions(options);
        setDocument(document);
    }

    public static RenderFrame create(RenderingOptions options, Document2 document) {
        return new RenderFrame(options, document);
    }

    /**
     * Gets the rendering options.
     */
    public RenderingOptions getOptions() {
        return options;
    }

    private void setOptions(RenderingOptions provider) {
        this.options = provider;
    }

    /**
     * Gets the document that is rendered.
     */
    public Document2 getDocument() {
        return document;
    }

    private void setDocument(Document2 document) {
        this.document = document;
    }

    /**
     * Create instance of the default layout visitor.
     */
    public SvgLayoutVisitor createVisitor() {
        // Each call returns a new visitor bound to this frame. The visitor reads getOptions()
        // whenever it needs them, so visitors still in use after this frame is cleared see null
        // options.
        return new SvgLayoutVisitor(this);
    }

    /**
     * Disposes the object.
     */
    @Override
    public void dispose() {
        // The references are cleared before DisposeHelper runs, so the frame no longer holds the
        // options or the document at that point.
        clear(true);
        DisposeHelper.dispose(this);
    }

    protected void clear(boolean shouldDispose) {
        // The null checks leave already-cleared fields alone, so a second dispose only repeats the
        // clear.
        if (getOptions() != null) {
            setOptions(null);
        }

        if (getDocument() != null) {
            setDocument(null);
        }
    }
}
