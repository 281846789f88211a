/*
 * Stacks the contents of a node's paragraphs vertically and aligns each piece horizontally within
 * the widest width seen so far. build starts from the first frame's width, walks the container's
 * nodes and calls layoutRow for each type 8 node. layoutRow extracts render contexts, collects
 * their text runs, measures them and translates each into place while advancing offsetY. The final
 * width and height become the stored bounds, and the assembled shape is unit-converted before it
 * is returned. maxWidth and offsetY are instance fields that build and layoutRow share.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.BoundsCalculator;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.ListData;
import com.belvovio.viewer.internal.layout7.internal.ListDataMetrics;
import com.belvovio.viewer.internal.layout7.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;
import com.belvovio.viewer.internal.layout7.internal.ShapeProcessor;
import com.belvovio.viewer.internal.layout7.internal.UnitConverter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Lays out the paragraphs of a node one below another,
 * aligning each line within the widest line.
 */
final class TableLayout3 {

    private Renderer page;
    private RenderContext4 context;
    private ListData[] frames;
    private LayoutStyle styles;
    private float maxWidth = 0;
    private float offsetY = 0;
    private BoundsRect bounds;

    /**
     * Creates a TableLayout3 for the given content.
     */
    TableLayout3(Renderer page, RenderContext4 context, ListData[] frames, LayoutStyle styles) {
        this.page = page;
        this.context = context;
        this.frames = frames;
        this.styles = styles;
    }

    /**
     * Builds the layout and returns the resulting drawing shape.
     */
    final DrawingShape build() throws Exception {
        double pageWidth = ListDataMetrics.getWidth(frames[0]);
        // The first frame's width is divided by 12700 to give the starting maxWidth; the same
        // factor is passed to the converter at the end.
        float pageWidthPoints = (float) (pageWidth / 12700.0);
        DrawingShape result = new DrawingShape();

        // Node types handed to extraction; they decide which content inside a paragraph yields
        // render contexts.
        int[] contentNodeTypes = { 825, 830, 815, 810, 820, 140, 80, 300 };
        // Resetting here lets build run again on the same instance. maxWidth can grow from this
        // value but never drops below the first frame's width.
        offsetY = 0;
        maxWidth = pageWidthPoints;

        // Process each paragraph (row)
        Iterator iterator = page.getContainer()
                .createNodeList(0, false).iterator();
        while (iterator.hasNext()) {
            Node2 node = (Node2) iterator.next();
            switch (node.getNodeType()) {
                // Only type 8 nodes, cast to Paragraph2, are laid out; every other node type is
                // skipped.
                case 8:
                    layoutRow((Paragraph2) node, contentNodeTypes, result);
                    break;
            }
        }

        // Store bounds
        BoundsRect bounds = new BoundsRect(0.0F, 0.0F,
                ArchiveUtil.normalize(maxWidth),
                ArchiveUtil.normalize(offsetY));
        // Bounds are recorded before the unit conversion below, so they stay in the unconverted
        // units while the returned shape is converted.
        TableLayout3.this.bounds = bounds;

        // Convert units
        UnitConverter converter = new UnitConverter();
        converter.convert(result, 1, 12700);

        return result;
    }

    /**
     * Lays out a single row (paragraph).
     */
    private void layoutRow(Paragraph2 paragraph, int[] contentNodeTypes, DrawingShape result) throws Exception {
        // A paragraph with no children adds nothing and does not advance offsetY.
        if (!paragraph.hasChildNodes()) {
            return;
        }

        // Extract render contexts from paragraph content
        ArrayList contextList = PageListBuilder.extract(
                paragraph, styles, contentNodeTypes);

        BoundsRect[] cellBounds = new BoundsRect[contextList.size()];
        DrawingShape[] cellShapes = new DrawingShape[contextList.size()];

        // Every piece of the paragraph is collected and measured before any is positioned, so
        // alignment uses maxWidth after all of this paragraph's pieces have widened it. Pieces
        // placed for earlier paragraphs are not moved when a later one widens it.
        for (int i = 0; i < contextList.size(); i++) {
            RenderContext2 ctx = (RenderContext2) contextList.get(i);

            // Collect text runs
            DrawingShape shape = new DrawingShape();
            shape.add(ctx);

            DrawingShape collected = TextRunCollector2.collectRuns(
                    shape, true, context.getContext().getDocument().getTextProperties(), null);
            cellShapes[i] = collected;

            // Calculate bounds
            BoundsCalculator measurer = new BoundsCalculator();
            BoundsRect bounds = measurer.calculate((RenderContext2) collected);
            if (bounds.getWidth() > maxWidth) {
                maxWidth = bounds.getWidth();
            }
            cellBounds[i] = bounds;
        }

        // Position and add lines
        for (int i = 0; i < cellShapes.length; i++) {
            DrawingShape shape = cellShapes[i];
            BoundsRect bounds = cellBounds[i];

            // Align paragraph content
            float offsetX;
            // Alignment applies to the whole paragraph: 0 keeps pieces left, 2 right-aligns them
            // and any other value centres them. Example: with maxWidth 100 and a width of 60,
            // offsetX is 0, 40 or 20 respectively.
            switch (paragraph.getAttributes().getAlignment()) {
                case 0:
                    offsetX = 0;
                    break;
                case 2:
                    offsetX = maxWidth - bounds.getWidth();
                    break;
                default:
                    offsetX = (maxWidth - bounds.getWidth()) * 0.5f;
                    break;
            }

            // Apply transform
            Matrix3 transform = new Matrix3();
            // Subtracting the piece's left and top moves its measured box to (offsetX, offsetY)
            // whatever its original origin was.
            transform.setTranslation(
                    offsetX - bounds.getLeft(),
                    offsetY - bounds.getTop(),
                    0);
            shape.applyTransform(transform);

            ShapeProcessor.process(shape, true, false, false);
            // Pieces are stacked by their heights, each one starting where the previous piece
            // ended.
            result.add(shape);

            // Advance Y position
            offsetY += bounds.getHeight();
        }
    }

    /**
     * Returns the computed bounds of the layout.
     */
    public final BoundsRect getBounds() {
        // Null until build has run.
        return bounds;
    }
}
