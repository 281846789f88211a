/*
 * Splits text over pairs of anchor paths, where each consecutive pair of anchors hosts one output
 * line. The flattened source lines are dealt out to those lines in order and merged into one
 * segment per line. alignParts then brings every segment's bounds to a common height and a common
 * width per unit of anchor length. Each resulting box goes to buildCurves together with its anchor
 * pair, and the returned results are concatenated line by line.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public abstract class LayoutSplitter extends PresetShape {

    @Override
    LayoutResult[] layoutLines(ItemList<TextLine> sourceLines) {
        GeometryPath[] anchors = getAnchors();
        // Integer division pairs the anchors two by two, so five anchors give two lines and the
        // fifth anchor is not used.
        int lineCount = anchors.length / 2;
        ItemList<TextLine> mergedLines = TextLine.flattenLines(sourceLines);
        int[] counts = distributeCounts(mergedLines.size(), lineCount);
        TextLine[] segments = new TextLine[lineCount];
        double[] x1Values = new double[lineCount];
        // cursor runs on through mergedLines across all lines, so the counts are consumed in order
        // and their sum must not exceed mergedLines.size().
        int cursor = 0;
        for (int i = 0; i < lineCount; i++) {
            int count = counts[i];
            TextLine[] current = new TextLine[count];
            for (int j = 0; j < count; j++) {
                current[j] = mergedLines.get_Item(cursor);
                cursor++;
            }
            segments[i] = TextLine.mergeLines(SystemArray.toGenericList(current));
            // Reference length for the line is the mean of its two anchors' total lengths; for
            // example, lengths 300 and 500 give 400.
            x1Values[i] = (anchors[i * 2].getTotalLength() + anchors[i * 2 + 1].getTotalLength()) / 2.0;
        }
        // Boxes come back in the same order as segments, so boxes[i] pairs with anchors i*2 and
        // i*2+1 below.
        LayoutBox[] boxes = alignParts(segments, x1Values);

        ItemList<LayoutResult> resultBlocks = new ItemList<LayoutResult>();
        for (int i = 0; i < lineCount; i++) {
            resultBlocks.addRange(SystemArray.toGenericList(
                    buildCurves(segments[i].getShapes(), boxes[i], anchors[i * 2], anchors[i * 2 + 1])));
        }
        return (LayoutResult[]) resultBlocks.toArray(new LayoutResult[0]);
    }

    private LayoutBox[] alignParts(TextLine[] parts, double[] x1Values) {
        // Array.CreateInstance fills the array with default rectangles that receive the bounds below.
        Rect2[] stringRects = (Rect2[]) SystemArray.toNativeArray(SystemArray.createInstance(TypeUtil.typeOf(Rect2.class),
                parts.length));
        for (int i = 0; i < stringRects.length; i++) {
            parts[i].getPathBounds().getRectangle().cloneTo(stringRects[i]);
        }
        // With a single part nothing is resized, and its own path bounds become its box as they
        // are.
        if (parts.length > 1) {
            double maxHeight = stringRects[0].getHeight();
            double maxWidthRatio = stringRects[0].getWidth() / x1Values[0];
            for (int i = 1; i < stringRects.length; i++) {
                Rect2 rect = stringRects[i].cloneRect();
                if (rect.getHeight() > maxHeight) {
                    maxHeight = rect.getHeight();
                }
                double widthRatio = rect.getWidth() / x1Values[i];
                if (widthRatio > maxWidthRatio) {
                    maxWidthRatio = widthRatio;
                }
            }
            // Example: widths 100 and 150 over x1 values 200 and 250 give ratios 0.5 and 0.6, so
            // the targets become 120 and 150 (deltaX 20 and 0). Heights 30 and 40 give deltaY 10
            // and 0, with the 10 split as 5 above and 5 below.
            for (int i = 0; i < stringRects.length; i++) {
                Rect2 rect = stringRects[i].cloneRect();
                double deltaY = maxHeight - rect.getHeight();
                double deltaX = (maxWidthRatio * x1Values[i]) - rect.getWidth();
                // A lineIndex of 1 widens the box evenly on both sides, 2 widens it only to the
                // left, and any other value widens it only to the right. Height always grows
                // evenly at top and bottom.
                if (parts[i].getLineIndex() == 1) {
                    Rect2 rect1 = new Rect2(rect.getLeft() - (deltaX / 2d), rect.getTop() - (deltaY / 2d), rect.getRight() + (deltaX / 2d), rect.getBottom() + (deltaY / 2d));
                    stringRects[i] = rect1;
                }
                else if (parts[i].getLineIndex() == 2) {
                    Rect2 rect2 = new Rect2(rect.getLeft() - deltaX, rect.getTop() - (deltaY / 2d), rect.getRight(), rect.getBottom() + (deltaY / 2d));
                    stringRects[i] = rect2;
                }
                else {
                    Rect2 rect3 = new Rect2(rect.getLeft(), rect.getTop() - (deltaY / 2d), rect.getRight() + deltaX, rect.getBottom() + (deltaY / 2d));
                    stringRects[i] = rect3;
                }
            }
        }
        LayoutBox[] rects = new LayoutBox[stringRects.length];
        for (int i = 0; i < stringRects.length; i++) {
            rects[i] = new LayoutBox(stringRects[i].cloneRect());
        }
        return rects;
    }
}
