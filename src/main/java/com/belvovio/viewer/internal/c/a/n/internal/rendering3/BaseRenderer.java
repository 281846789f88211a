/*
 * Gives Renderer implementations empty defaults for the document, box, image, attribute,
 * drawn-table and link callbacks, so a subclass overrides only what it needs. A subclass must
 * still supply the Renderer methods not listed here, such as pages, blocks, tables, rows, cells
 * and text. The only state kept is the indent, and setting it always calls the onIndentChanged
 * hook afterwards.
 */
package com.belvovio.viewer.internal.c.a.n.internal.rendering3;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Disposable;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.ConnectionState;
import com.belvovio.viewer.internal.c.a.n.internal.tree.AttributeMap;

import java.util.LinkedList;
import java.util.Map;

public abstract class BaseRenderer implements Disposable, Renderer {
    private int indent = 0;

    protected int getIndent() {
        return indent;
    }

    @Override
    public void setIndent(int indent) {
        this.indent = indent;
        // Runs after the field is updated, so an override of onIndentChanged already sees the new
        // value through getIndent.
        onIndentChanged();
    }

    public void onIndentChanged() {

    }

    @Override
    public void beginDocument() {

    }

    @Override
    public void beginBox(Rectangle2 rect) {

    }

    @Override
    public void endBox() {


    }

    @Override
    public void renderImage(FloatPoint p, SizeF2 size, byte[] data, boolean prepend, boolean allowStretch, boolean correctProportions, AttributeMap attributes) {

    }

    @Override
    public void applyAttributes(AttributeMap attributes)
  	{

  	}

    @Override
    public void endDocument() {

    }

    @Override
    public void setDrawnTables(Map<Integer, LinkedList<Rectangle2>> drawnTables) {

    }

    @Override
    public void setLinks(Map<Integer, Map<ConnectionState, Rectangle2>> links) {

    }
}
