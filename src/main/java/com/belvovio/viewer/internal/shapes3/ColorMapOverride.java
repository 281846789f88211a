/*
 * Reads an optional color-map override child from an XML reader and always returns an instance:
 * one built from the matching child when it is present, otherwise a default one. parse walks the
 * children of the current element. It lets the reader-taking constructor consume a matching child,
 * skips any other child, and stops at the closing node of the starting element.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.ColorMappingOverride;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

final class ColorMapOverride extends ColorMappingOverride {
    private ColorMapOverride(XmlReader reader) {
        super(reader);
    }

    public ColorMapOverride() {
        super();
    }

    private static final StringIndexMap clrMapOverrideToken = new StringIndexMap("clrMapOvr");

    public static ColorMapOverride parse(XmlReader reader) {
        // Remembers the starting element's name so the loop can recognize its own closing node,
        // which is node type 15 with this name.
        String r = reader.getLocalName();
        if (reader.isEmptyElement()) {
            return new ColorMapOverride();
        }
        ColorMapOverride wrapper = null;
        boolean retry = false;
        // After skip() the reader already sits on the next node, so the retry flag bypasses read()
        // once and that node is not lost; at end of input the retry side fails and read() decides.
        while ((retry && !reader.isEof()) || reader.read()) {
            retry = false;
            if (reader.getNodeType() == 1) {
                switch (clrMapOverrideToken.indexOf(reader.getLocalName())) {
                    case 0: {
                        // If several matching children occur, each one replaces the previous one,
                        // so the last one wins.
                        wrapper = new ColorMapOverride(reader);
                        break;
                    }
                    default: {
                        reader.skip();
                        retry = true;
                        break;
                    }
                }
            } else if (reader.getNodeType() == 15 && StringUtil.equalsOrdinal(reader.getLocalName(), r)) {
                break;
            }
        }

        if (wrapper == null) {
            return new ColorMapOverride();
        }

        return wrapper;
    }
}
