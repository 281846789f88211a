/*
 * Base visitor for a tree of content elements: each visit and leave overload has an empty body, so
 * any per-element work must come from overriding them, and visitEnd marks the end of a walk. It
 * holds a formatter, a deep flag chosen at construction, and two public maps of lists.
 */
package com.belvovio.viewer.internal.pdf.content;

import java.util.ArrayList;
import java.util.HashMap;

public class PathVisitor {
    /**
     * Gets ArrayLists under keys 1, 2 and 4 in the constructor; clearLists casts those entries, so
     * removing or replacing them breaks it.
     */
    public HashMap itemLists;
    public HashMap extraLists;
    private StringFormatter formatter;
    private boolean deep = false;

    public void visit(FontVisitable element) throws Exception {
    }

    public PathVisitor(StringFormatter formatter) {
        this.extraLists = new HashMap();
        this.formatter = formatter;
        this.itemLists = new HashMap();
        itemLists.put(1, new ArrayList());
        itemLists.put(2, new ArrayList());
        itemLists.put(4, new ArrayList());
    }

    public PathVisitor(StringFormatter formatter, boolean deep) {
        this(formatter);
        this.deep = deep;
    }

    public void visit(SizedElement element) throws Exception {
    }

    public void leave(SizedElement element) throws Exception {
    }

    public void visit(GraphicsState element) throws Exception {
    }

    public void leave(GraphicsState element) throws Exception {
    }

    public void visit(TextRun element) throws Exception {
    }

    public void visit(PathElement element) throws Exception {
    }

    public void leave(PathElement element) throws Exception {
    }

    public void visit(PathBuilder element) throws Exception {
    }

    public void leave(PathBuilder element) throws Exception {
    }

    public void visit(PointPath element) throws Exception {
    }

    public void visit(BezierSegment element) throws Exception {
    }

    public void visit(ArcShape element) throws Exception {
    }

    public void visit(FontFile element) throws Exception {
    }

    public void leave(NamedResource element) throws Exception {
    }

    public void visit(LineSegment element) throws Exception {
    }

    public void visit(ContentElement element) throws Exception {
    }

    public void visitEnd() throws Exception {
    }

    public PathVisitor getSelf() {
        return this;
    }

    public StringFormatter getFormatter() {
        return this.formatter;
    }

    /**
     * Empties the three lists in place instead of replacing them, so references to them held
     * elsewhere see the clear; extraLists is left untouched.
     */
    public void clearLists() {
        ((ArrayList) this.itemLists.get(1)).clear();
        ((ArrayList) this.itemLists.get(2)).clear();
        ((ArrayList) this.itemLists.get(4)).clear();
    }

    public boolean isDeep() {
        return this.deep;
    }
}
