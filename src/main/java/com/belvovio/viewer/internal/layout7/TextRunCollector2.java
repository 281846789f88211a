/*
 * Visits a drawing shape tree and rebuilds it as nested DrawingShape containers. A tail cursor
 * marks the container that currently receives appended items. Groups open a new container and move
 * the cursor into it, and endGroup moves the cursor back to the parent. Decorations and path
 * segments are appended to the current container. Each visible text run is laid out through
 * TextLayouter, and the resulting planes are appended.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Content2;
import com.belvovio.viewer.internal.crypto.internal.CurveFactory;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.layout7.internal.FontStyleInfo;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.ItemVisitor;
import com.belvovio.viewer.internal.crypto.internal.PathSegment3;
import com.belvovio.viewer.internal.layout7.internal.PlaneFactory;
import com.belvovio.viewer.internal.crypto.internal.StyleSheet;
import com.belvovio.viewer.internal.layout7.internal.TextRunItem;

/**
 * Decomposes shapes into simple text runs and vector artwork.
 */
final class TextRunCollector2 extends ItemVisitor {

    /**
     * head is the outermost container created by the first beginGroup. tail is the container
     * currently receiving appended items.
     */
    private DrawingShape head;
    private DrawingShape tail;
    private CurveFactory fonts;
    private StyleSheet layoutOptions;
    /**
     * Passed to PlaneFactory.create for every decoration.
     */
    private boolean forcedLayout;

    // Forced layout is always enabled, regardless of the passed flag.
    static DrawingShape collectRuns(final DrawingShape shape,
            final boolean globalForcedLayout, final CurveFactory fonts, final StyleSheet layoutOptions)
            throws Exception {
        // Each call uses a fresh collector, so no state carries over between calls.
        final TextRunCollector2 collector = new TextRunCollector2();
        collector.fonts = fonts;
        collector.layoutOptions = layoutOptions;
        collector.forcedLayout = true;
        shape.accept(collector);

        // Returns tail, which is wherever the cursor stands once traversal ends.
        return collector.tail;
    }
    
    @Override
    public final void beginGroup(final DrawingShape artwork) {
        // The first group creates the root container without copying the group's header. Nested
        // groups copy the header into a new child container. In both cases the group's trailer is
        // appended to the new container.
        if (tail == null) {
            head = new DrawingShape();
            tail = head;
        } else {
            final DrawingShape newGroup = new DrawingShape();
            newGroup.setProperties(artwork.getHeader());
            tail.append(newGroup);
            tail = newGroup;
        }
        tail.append(artwork.getTrailer());
    }

    @Override
    public final void endGroup(final DrawingShape artwork) {
        // At a container with no parent, the cursor stays where it is.
        if (tail.getParent() != null) {
            tail = (DrawingShape) tail.getParent();
        }
    }

    @Override
    public final void visitDecoration(final DecorationRenderer node) throws Exception {
        final DecorationRenderer newNode = PlaneFactory.create(node, forcedLayout);
        tail.append(newNode);
    }

    @Override
    public final void visitSegment(final PathSegment3 command) throws Exception {
        final PathSegment3 newCommand = command;
        // The segment itself is appended, not a new object. super.visitSegment then continues the
        // normal visit.
        tail.append(newCommand);
        super.visitSegment(command);
    }

    @Override
    public final void visitText(final TextRunItem run) throws Exception {
        // Hidden runs add nothing to the output.
        if (run.isHidden()) {
            return;
        }

        final TextLayouter layouter = new TextLayouter(
                run.getFont(),
                new Content2(run.getFontFamily()),
                new FontStyleInfo(run.getFontFamily()),
                fonts);
        // the low 32 bits of the packed size hold the width as float bits
        long packedSize = run.getPackedSize();
        float width = Float.intBitsToFloat((int) packedSize);
        float height = GeometryMath.unpackHeight(run.getPackedSize());
        // The height is extended by the font descent before repacking. For example, a height of 10
        // with a descent of 2 gives 12.
        long packedMetrics = GeometryMath.packSize(width,
                height + run.getFont().getDescentPoints());
        DecorationRenderer[] textRuns = layouter.layoutText(
                run.getText(),
                packedMetrics,
                false);

        // Each laid-out piece contributes its plane. Content and font style are set to null when
        // the run's strings are empty, the run style is applied when present, and pieces are
        // appended in order.
        for (int i = 0; i < textRuns.length; ++i) {
            DecorationRenderer textRun = textRuns[i].getPlane();
            textRun.setContent(run.getContent().isEmpty() ? null : new Content2(run.getContent()));
            textRun.setFontStyle(run.getFontFamily().isEmpty() ? null : new FontStyleInfo(run.getFontFamily()));
            if (run.getStyle() != null) {
                textRun.applyStyle(run.getStyle());
            }
            tail.append(textRun);
        }
    }
}
