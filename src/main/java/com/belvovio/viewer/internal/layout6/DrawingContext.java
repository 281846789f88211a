/*
 * Lets layout code create text runs and brush groups at a location and size on a page, draw a
 * shape between two points with a style, and get the text measurer. The two brush factories differ
 * only in their last argument: an int mode or a boolean flag.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatSize;
import com.belvovio.viewer.internal.shapes4.CompositeNode;
import com.belvovio.viewer.internal.shapes4.TextRun;

interface DrawingContext {

    TextRun createText(FloatPoint location, FloatSize size, String text, PageInfo page, int mode);

    CloneableGroup createBrush(FloatPoint location, FloatSize size, String text, PageInfo page, float scale, int mode);

    CloneableGroup createBrushFlagged(FloatPoint location, FloatSize size, String text, PageInfo page, float scale, boolean flag);

    void drawShape(CompositeNode shape, FloatPoint start, FloatPoint end, StyleEntry style);

    TextMeasurer2 getTextMeasurer();
}
