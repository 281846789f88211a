/*
 * Writes an element tree to an output sink and reads one back. The three shorter write overloads
 * fill in defaults (no compression, no background), and each ends in the four-argument write. That
 * write checks its arguments, configures a WriteContext and writes the element. read hands the
 * stream to a TreeReader whose handler builds the tree into a fresh ElementSink and returns the
 * node it collected.
 */
package com.belvovio.viewer.internal.tree;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.core.common.drawing.support.brush2.ElementSink;
import com.belvovio.viewer.internal.c.a.cd.g.brush2.WriteContext;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class NodeSerializer {

    public void write(final OutputSink stream, final Element2 element) {
        write(stream, element, false);
    }

    public void write(final OutputSink stream, final Element2 element, final boolean isCompressed) {
        write(stream, element, isCompressed, null);
    }

    public final void write(final OutputSink stream, final Element2 element, final Color2 background) {
        write(stream, element, false, background);
    }

    public final void write(final OutputSink stream, final Element2 element, final boolean compressed, final Color2 background) {
        if (stream == null)
            throw new ArgumentNullException2("stream");

        if (element == null)
            throw new ArgumentNullException2("node");

        final WriteContext context = new WriteContext(stream);
        context.setCompressed(compressed);

        // A background color marks the context hidden and makes that color current before writing;
        // with null, neither setting is touched.
        if (background != null) {
            context.setHidden(true);
            context.setCurrentColor(background);
        }

        context.beginContent().writeElement(element);
    }

    public Element2 read(final OutputSink stream) {
        if (stream == null)
            throw new ArgumentNullException2("stream");

        final ElementSink state = new ElementSink();
        final ResourceTreeBuilder handler = new ResourceTreeBuilder(state);
        final TreeReader parser = new TreeReader();

        parser.setHandler(handler);
        parser.parse(stream);

        // Stays null unless the stream held an Aps block that closed, since only the end of that
        // block sets the node.
        return handler.getNode();
    }
}
