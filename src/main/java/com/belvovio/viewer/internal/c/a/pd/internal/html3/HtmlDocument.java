/*
 * Specializes HtmlRenderer's output hooks for plain HTML. The header is a bare "html" doctype, the
 * body step writes one charset-bearing element, and no namespace is given. Both constructors pass
 * every argument straight to HtmlRenderer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html3;

import com.belvovio.viewer.internal.foundation.rendering.ProgressListener;
import com.belvovio.viewer.internal.c.a.pd.internal.css2.ResourceWriter;

public class HtmlDocument extends HtmlRenderer {
    public HtmlDocument(RenderSettings i_settings, String i_output_dir, String i_base_uri, ResourceWriter i_resource_handler, ProgressListener i_progress_listener) {
        super(i_settings, i_output_dir, i_base_uri, i_resource_handler, i_progress_listener);
    }

    public HtmlDocument(RenderSettings i_settings, String i_output_dir, String i_base_uri, ResourceWriter i_resource_handler, ProgressListener i_progress_listener, boolean i_close_on_finish) {
        super(i_settings, i_output_dir, i_base_uri, i_resource_handler, i_progress_listener, i_close_on_finish);
    }

    @Override
    protected void writeHeader() {
        // Only the name is given. The other three arguments are null, unlike the transitional
        // identifiers HtmlPageWriter writes.
        getHtmlWriter().writeDoctype("html", null, null, null);
    }

    @Override
    protected void writeBody() {
        // The element opens, takes one attribute holding the charset of a fresh style from the
        // writer, and is closed at once.
        getHtmlWriter().openTag(24).addAttributeValue(38, getHtmlWriter().createStyle().getCharset()).closeTag();
    }

    @Override
    protected String getNamespace() {
        return null;
    }
}
