/*
 * Reads a stream in two passes and reports what it finds to a listener. parse first remembers the
 * stream position and runs readResources. That pass only acts when the listener is also a
 * ResourceHandler, and it hands over each Resource's id and bytes. parse then rewinds and runs
 * readElements, which drives the element callbacks. Either pass reports a runtime failure's
 * message to the error listener, if one is set, and rethrows it; setHandler must be called before
 * parse.
 */
package com.belvovio.viewer.internal.tree;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.ElementReader;
import com.belvovio.viewer.internal.core.common.drawing.support.serialization.NodeReader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class TreeReader {

    private ParseListener listener;
    private ErrorListener errorListener;

    public TreeReader() {
        // Picks up the class-wide default error listener when one is set; otherwise errors are
        // only rethrown.
        if (defaultErrorListener != null) {
            errorListener = defaultErrorListener;
        }
    }

    public void setHandler(final ParseListener handler) {
        listener = handler;
    }

    public void parse(final OutputSink stream) {
        // First pass collects the resources, second pass builds the element tree.
        final long position = stream.getPosition();
        readResources((ElementReader) new NodeReader(stream));
        // Rewinding lets the element pass start where the resource pass did.
        stream.setPosition(position);
        readElements(new NodeReader(stream));
    }

    public void readElements(final NodeReader reader) {
        try {
            while (reader.hasNext()) {

                switch (reader.getNodeType()) {
                    case 1:
                        handleStart(reader);
                        break;
                    case 3:
                        listener.addValue(reader.getValue());
                        // The node type is checked again after addValue, and a type 1 or 15 found
                        // then goes to handleStart or handleEnd in this same iteration.
                        if (reader.getNodeType() == 1) {
                            handleStart(reader);
                        } else if (reader.getNodeType() == 15) {
                            handleEnd(reader);
                        }
                        break;
                    case 13:
                        listener.addValue(reader.getValue());
                        break;
                    case 15:
                        handleEnd(reader);
                }
            }
        } catch (RuntimeException ex) {
            if (errorListener != null) {
                errorListener.reportError(ex.getMessage());
            }

            throw ex;
        }
    }

    void readResources(ElementReader reader) {

        final ResourceHandler handler = TypeHelper.as(listener, ResourceHandler.class);
        if (handler == null) {
            return;
        }

        try {
            byte[] data = null;
            int id = -1;

            while (reader.hasNext()) {

                switch (reader.getNodeType()) {
                    case 1: {
                        final String name = reader.getName();
                        if ("Aps".equals(name)) {
                            // At an Aps start the reader jumps to Resources and continues inside
                            // it; if no Resources is found, the whole resource pass ends.
                            if (reader.hasNext()) {
                                if (!reader.moveTo("Resources")) {
                                    return;
                                }

                                reader = reader.enterContent();
                            }
                        } else if ("Resource".equals(name)) {
                            // The current id seeds the one-element array that tryParse fills. For
                            // example, Id="7" gives id 7 and clears data, while a missing or
                            // unparsable Id sets id to -1 so that the resource is skipped.
                            final int[] parsedId = new int[]{id};
                            final boolean parsed = reader.hasAttribute("Id")
                                    && IntFormatter.tryParse(reader.getValue(), parsedId);

                            id = parsedId[0];
                            if (parsed) {
                                data = null;
                            } else {
                                id = -1;
                            }
                        }
                    }
                    break;
                    case 3:
                        data = HandleConverter.toBytes(reader.getValue());
                        break;
                    case 15:
                        // A resource is passed on only when its end arrives with a parsed id and
                        // some text bytes; for example, id 7 with text becomes addResource(7,
                        // bytes).
                        if ("Resource".equals(reader.getName()) && id != -1 && data != null) {
                            handler.addResource(id, data);
                        }
                }
            }
        } catch (RuntimeException ex) {
            if (errorListener != null) {
                errorListener.reportError(ex.getMessage());
            }

            throw ex;
        }
    }

    private void handleEnd(final NodeReader reader) {
        if ("Aps".equals(reader.getName())) {
            listener.exitApsBlock();
        } else {
            listener.endElement(reader);
        }
    }

    private void handleStart(final NodeReader reader) {
        final String name = reader.getName();
        if ("Aps".equals(name)) {
            listener.enterApsBlock();
        } else {
            listener.startElement(reader);
        }

        // An empty element is closed right away with handleEnd.
        if (reader.isEmptyElement()) {
            handleEnd(reader);
        } else if ("Resources".equals(name)) {
            // For Resources, everything up to its matching end is skipped, so only its start and
            // end reach the listener; its content was handled in the resource pass.
            while (reader.hasNext()
                    && !(reader.getNodeType() == 15 && "Resources".equals(reader.getName()))) {
                // content is not reported
            }
            handleEnd(reader);
        }
    }


    private static ErrorListener defaultErrorListener;
}
