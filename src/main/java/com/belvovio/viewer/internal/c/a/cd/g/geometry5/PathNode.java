/*
 * Holds one path entry together with its font table set and builder options, plus a parent link
 * and a lengths array that callers set and that this class only stores and returns. Subclasses
 * replace the segment lookups.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry5;

import com.belvovio.viewer.internal.core.common.graphics.support.content.Content2;
import com.belvovio.viewer.internal.core.common.graphics.support.content.Entry;
import com.belvovio.viewer.internal.c.a.cd.g.fonttables.FontTableSet;
import com.belvovio.viewer.internal.font.opentype.closure.TtfFontBuilder;

public class PathNode {
    private double[] lengths;
    private Entry source;
    private TtfFontBuilder settings;
    private PathNode parent = null;
    private FontTableSet context;

    public PathNode(Entry element, FontTableSet env, TtfFontBuilder options) {
        source = element;
        settings = options;
        context = env;
    }

    public Content2 getRootSegment() {
        return source.getEntry();
    }

    /**
     * Ignores position and returns the same content as getRootSegment; with a null source entry,
     * both lookups throw NullPointerException.
     */
    public Content2 getSegment(int position) {
        return source.getEntry();
    }

    public final FontTableSet getContext() {
        return context;
    }

    public final TtfFontBuilder getSettings() {
        return settings;
    }

    public final double[] getLengths() {
        return lengths;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show through getLengths.
     */
    public final void setLengths(double[] value) {
        lengths = value;
    }

    public final PathNode getParent() {
        return parent;
    }

    public final void setParent(PathNode value) {
        parent = value;
    }


}
