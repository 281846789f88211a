/*
 * Holds a full-screen flag and one audio media timing node, read from an XML element and written
 * back out. The reading constructor takes the fullScrn attribute first, then the cMediaNode child;
 * the no-arg constructor builds a default timing node instead. writeTo emits the flag, then the
 * node, then closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class FullScreenMedia extends XmlElementBase {
    private boolean fullScreen;
    private AudioMediaTiming mediaNode;
    /**
     * Position 0 is matched against attribute names and position 1 against child element names, so
     * the case numbers in both handlers depend on this order.
     */
    private static final StringIndexMap ATTRIBUTE_INDEX = new StringIndexMap("fullScrn", "cMediaNode");

    public FullScreenMedia(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch ((FullScreenMedia.ATTRIBUTE_INDEX).indexOf(name)) {
                    case 0: {
                        fullScreen = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                switch ((ATTRIBUTE_INDEX).indexOf(reader.getLocalName())) {
                    case 1: {
                        mediaNode = new AudioMediaTiming(reader);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    public FullScreenMedia() {
        initDefaults();
        mediaNode = new AudioMediaTiming();
    }

    private void initDefaults() {
        fullScreen = false;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, null);
        // The attribute is written only when true, so the ternary always gives "1" here and false
        // is expressed by leaving the attribute out.
        if (fullScreen) {
            writer.setAttribute("fullScrn", fullScreen ? "1" : "0");
        }
        // The child goes after the attributes and before endElement, under prefix "p" and element
        // name "cMediaNode".
        mediaNode.writeTo("p", writer, "cMediaNode");
        writer.endElement();
    }

    public final boolean isFullScreen() {
        return fullScreen;
    }

    public final void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public final AudioMediaTiming getMediaNode() {
        return mediaNode;
    }
}
