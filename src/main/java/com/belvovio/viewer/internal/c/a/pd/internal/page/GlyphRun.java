/*
 * Reads a glyph run from a node in two passes. The text of a child named "Glyphs" becomes the
 * glyph string, and the integer attributes CodePosition, CodeCount and GlyphCount fill the three
 * counters. Missing or unparsable values leave null or 0 in place. Nothing here checks that the
 * counters agree with each other or with the length of the glyph string.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.page;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.Node3;

import java.util.Iterator;

public class GlyphRun {
    /**
     * Holds the inner text of the last "Glyphs" child read, unparsed; null when there is none.
     */
    private String glyphs;
    private int codePosition;
    private int codeCount;
    private int glyphCount;

    final String getGlyphs() {
        return this.glyphs;
    }

    final void setGlyphs(String value) {
        this.glyphs = value;
    }

    final int getCodePosition() {
        return this.codePosition;
    }

    final void setCodePosition(int value) {
        this.codePosition = value;
    }

    final int getCodeCount() {
        return this.codeCount;
    }

    final void setCodeCount(int value) {
        this.codeCount = value;
    }

    final int getGlyphCount() {
        return this.glyphCount;
    }

    final void setGlyphCount(int value) {
        this.glyphCount = value;
    }

    public static GlyphRun read(Node3 node) {
        GlyphRun obj = new GlyphRun();
        readGlyphs(node, obj);
        readCodes(node, obj);
        return obj;
    }

    /**
     * getInnerText takes the whole text content of the matching child as a single string. A later
     * child with the same name replaces an earlier one.
     */
    private static void readGlyphs(Node3 node, GlyphRun obj) {
        Iterator iterator = node.getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                Node3 attribute = (Node3) iterator.next();
                if (StringHelper.equals(attribute.getName(), "Glyphs", (short) 5)) {
                    obj.setGlyphs(attribute.getInnerText());
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Reads the three integer attributes. Names outside the chain are ignored, and each counter is
     * set independently of the others.
     */
    private static void readCodes(Node3 node, GlyphRun obj) {
        Iterator iterator = node.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                Attribute2 attribute = (Attribute2) iterator.next();
                if (StringHelper.equals(attribute.getName(), "CodePosition", (short) 5)) {
                    // The one-element array is an out parameter filled by IntParser.tryParse. The
                    // setter runs only when that call returns true. For example, CodePosition="7"
                    // sets 7, while an empty or non-numeric value leaves codePosition at 0.
                    int[] t = new int[]{0};
                    int result = t[0];
                    if (IntParser.tryParse(attribute.getValue(), t)) {
                        {
                            result = t[0];
                        }
                        obj.setCodePosition(result);
                    }
                } else if (StringHelper.equals(attribute.getName(), "CodeCount", (short) 5)) {
                    int[] t = new int[]{0};
                    int result = t[0];
                    if (IntParser.tryParse(attribute.getValue(), t)) {
                        {
                            result = t[0];
                        }
                        obj.setCodeCount(result);
                    }
                } else if (StringHelper.equals(attribute.getName(), "GlyphCount", (short) 5)) {
                    // Same pattern. A GlyphCount that differs from CodeCount is stored as given;
                    // no relation between them is enforced here.
                    int[] t = new int[]{0};
                    int result = t[0];
                    if (IntParser.tryParse(attribute.getValue(), t)) {
                        {
                            result = t[0];
                        }
                        obj.setGlyphCount(result);
                    }
                }
            }
        } finally {
            // Disposal in finally releases the attribute iterator even if parsing throws.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
