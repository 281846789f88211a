/*
 * Defines the base for listeners that receive a document's layout as a stream of events: start and
 * end pairs for sections, paragraphs, text boxes, lists, tables, rows and cells, plus single
 * events for runs, images, line breaks, steps and page data. Events every subclass must handle are
 * abstract, while optional ones default to doing nothing, so a subclass overrides only what it
 * uses. The only state held here is the depth, and assigning it through setDepth is what triggers
 * onDocumentStart, so that call must come first in the event sequence.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.listeners;

import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.Destination2;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.c.a.pd.internal.model3.PropertyMap;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.LinkedList;
import java.util.Map;

public abstract class AbstractRenderListener implements RenderListener, Disposable {

    /**
     * Stored only; nothing in this class reads it except getDepth.
     */
    private int depth = 0;

    protected int getDepth() {
        return depth;
    }

    // setting the depth starts a new document
    public void setDepth(int depth) {
        // The field is assigned before the hook runs, so an override of onDocumentStart already
        // sees the new depth through getDepth.
        this.depth = depth;
        this.onDocumentStart();
    }

    /**
     * Not declared in RenderListener, so callers holding only the interface reach it through
     * setDepth.
     */
    public void onDocumentStart() {
    }

    public void onDocumentEnd() {
    }

    public abstract void onSection(float width, float height);

    public abstract void onSectionWithAttributes(float width, float height, PropertyMap pair);

    public abstract void onSectionEnd();

    public abstract void onParagraph(float left, float right, float before, float after);

    public abstract void onParagraphAttributes(PropertyMap p);

    public abstract void onParagraphEnd();

    public void onTextBox(Rectangle2 textBoxRectangle) {
    }

    public void onTextBoxEnd() {
    }

    public void onList(int style, String fontName) {
    }

    public void onListEnd() {
    }

    public abstract void onTable(PropertyMap pair);

    public abstract void onTableEnd();

    public abstract void onRow(float height, PropertyMap attributes);

    public abstract void onRowEnd();

    public abstract void onLineBreak(Destination2 path);

    public abstract void onStep();

    public abstract void onCell(float width, PropertyMap pair, boolean drawBorder);

    public abstract void onCellEnd();

    public void onListLevel(int level, PropertyMap pair) {
    }

    public abstract void onRun(String text, PropertyMap p);

    public void onImage(PointF2 location, SizeF2 size, byte[] data, boolean isImageMask,
                                 boolean isInterpolate, boolean useFilling, PropertyMap imageData) {
    }

    public abstract void onPageInfo(Canvas2 canvas, Map<Path2, Integer> pageProperties);

    public void onStyle(PropertyMap style) {
    }

    public void onFlush() {
    }

    public void onTextBoxes(Map<Integer, LinkedList<Rectangle2>> rectangles) {
    }

    public void onCellBoxes(Map<Integer, Map<Destination2, Rectangle2>> destinationMap) {
    }

    public abstract void dispose();
}
