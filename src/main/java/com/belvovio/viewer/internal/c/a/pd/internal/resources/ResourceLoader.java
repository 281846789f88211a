/*
 * Serializes an Element2 to a stream and rebuilds one from a stream. Writing hands the node to an
 * ObjectWriter2 bound to the stream. Reading wires a ResourceReader to a ResourceWriter over a new
 * GraphicsStateReader, lets the reader parse the stream, and takes the writer's current element as
 * the result. The error handler set here is passed to each new reader, so parse failures are
 * reported before they propagate.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.resources;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics3.GraphicsStateReader;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics3.ObjectWriter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

public class ResourceLoader {
    private ErrorHandler errorHandler;

    public ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    public void setErrorHandler(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    public void writeNode(Stream stream, Element2 node) {
        writeNode(stream, node, false);
    }

    public void writeNode(Stream stream, Element2 node, boolean finished) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }
        if (node == null) {
            throw new ArgumentNullException2("node");
        }
        ObjectWriter2 objectWriter = new ObjectWriter2(stream);
        // The two-argument overload reaches here with finished set to false.
        objectWriter.setFinished(finished);
        objectWriter.beginObject().findSerializer(node);
    }

    public Element2 readNode(Stream stream) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }

        GraphicsStateReader graphicsState = new GraphicsStateReader();

        ResourceWriter writer = new ResourceWriter(graphicsState);
        try {
            ResourceReader reader = new ResourceReader();
            reader.setErrorHandler(errorHandler);
            reader.setContentHandler(writer);
            reader.read(stream);

            // The result is read before the finally block disposes the writer, which also disposes
            // the graphics state it wraps.
            return writer.getCurrent();
        } finally {
            if (writer != null) {
                writer.dispose();
            }
        }
    }
}
