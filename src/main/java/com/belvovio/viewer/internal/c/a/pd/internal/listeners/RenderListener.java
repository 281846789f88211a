/*
 * Declares the callbacks fired while a document's layout is walked: start and end pairs for
 * sections, paragraphs, text boxes, lists, tables, rows and cells, and single events for runs,
 * list levels, images, styles, line breaks, steps, page data, flushes and box maps. There is no
 * start-of-document callback here; in AbstractRenderListener setDepth triggers it, and
 * onDocumentEnd closes the sequence.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.listeners;

import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.Destination2;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.c.a.pd.internal.model3.PropertyMap;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;

import java.util.LinkedList;
import java.util.Map;

public interface RenderListener {
    /**
     * Called before any other event; in AbstractRenderListener it also runs onDocumentStart.
     */
    void setDepth(int depth);

    void onDocumentEnd();

    void onSection(float width, float height);

    void onSectionWithAttributes(float width, float height, PropertyMap pair);

    void onSectionEnd();

    void onParagraph(float left, float right, float before, float after);

    void onParagraphAttributes(PropertyMap p);

    void onParagraphEnd();

    void onTextBox(Rectangle2 textBoxRectangle);

    void onTextBoxEnd();

    void onList(int style, String fontName);

    void onListEnd();

    void onTable(PropertyMap pair);

    void onTableEnd();

    void onRow(float height, PropertyMap attributes);

    void onRowEnd();

    void onLineBreak(Destination2 path);

    void onStep();

    /**
     * drawBorder is a per-cell flag; XmlDocumentWriter stores it as the drawBorders attribute.
     */
    void onCell(float width, PropertyMap pair, boolean drawBorder);

    void onCellEnd();

    void onListLevel(int level, PropertyMap pair);

    void onRun(String text, PropertyMap p);

    void onImage(PointF2 location, SizeF2 size, byte[] data, boolean isImageMask,
                                 boolean isInterpolate, boolean useFilling, PropertyMap imageData);

    void onPageInfo(Canvas2 canvas, Map<Path2, Integer> pageProperties);

    void onStyle(PropertyMap style);

    void onFlush();

    void onTextBoxes(Map<Integer, LinkedList<Rectangle2>> rectangles);

    void onCellBoxes(Map<Integer, Map<Destination2, Rectangle2>> destinationMap);
}
