/*
 * Walks a DrawingShape with a visitor that forwards its list records to a handler chosen by an
 * integer code, then applies the handler's collected slots back onto the shape. visitShape picks
 * the handler and resets elementCount; each visited group raises elementCount after its items are
 * visited, so records in the first group are tagged 0, the next group 1, and so on. visitCount
 * stores the point count that later path events pass to the handler along with the range. Any
 * exception during traversal sends a warning to the listener when one was given and returns the
 * shape without applying slots.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.ItemVisitor;
import com.belvovio.viewer.internal.crypto.internal.ListData;
import com.belvovio.viewer.internal.crypto.internal.ListEvent;
import com.belvovio.viewer.internal.layout7.internal.ListRecord;
import com.belvovio.viewer.internal.layout7.internal.ListVisitor;

final class ShapeTreeVisitor extends ItemVisitor implements ListVisitor {
    private int elementCount = 0;
    private PoolHolder shapeHandler;
    private ShapeVisitor listener;
    private int pointCount;

    ShapeTreeVisitor(final ShapeVisitor listener) {
        this.listener = listener;
    }

    final DrawingShape visitShape(final DrawingShape drawingShape, final int n) throws Exception {
        this.shapeHandler = createShapeHandler(n);
        this.elementCount = 0;
        // A code with no handler leaves the shape untouched, which also keeps the visit callbacks
        // from running with a null handler.
        if (this.shapeHandler == null) {
            return drawingShape;
        }
        try {
            drawingShape.accept(this);
        } catch (final Exception e) {
            if (this.listener != null) {
                this.listener.visit(new WarningInfo(16777216, 4, "Unsupported shape structure encountered."));
            }
            return drawingShape;
        }
        // Reached only after a traversal without exceptions.
        drawingShape.applySlots(this.shapeHandler.collectSlots());
        return drawingShape;
    }

    @Override
    public final void visitGroup(final DecorationRenderer decorationRenderer) throws Exception {
        decorationRenderer.getItems().accept(this);
        ++this.elementCount;
    }

    @Override
    public final boolean visitCount(final ListData listData) {
        this.pointCount = listData.getCount();
        return true;
    }

    @Override
    public final boolean visitSkip(final ListData listData) {
        // Skipped list data is accepted without effect so traversal continues.
        return true;
    }

    @Override
    public final boolean visitPaint(final ListRecord listRecord) {
        this.shapeHandler.onRecord(this.elementCount, listRecord);
        return true;
    }

    @Override
    public final boolean visitPath(final ListEvent listEvent) {
        this.shapeHandler.onRecordRange(this.elementCount, listEvent, this.pointCount);
        return true;
    }

    /**
     * Any code not listed returns null, which visitShape treats as nothing to do.
     */
    private static PoolHolder createShapeHandler(final int n) {
        switch (n) {
            case 65: {
                return new TextRunHandler();
            }
            case 97:
            case 98: {
                return new ImageHandler();
            }
            case 16: {
                return new StyleMapper();
            }
            case 84: {
                return new TableHandler();
            }
            case 102:
            case 103:
            case 104:
            case 105: {
                return new MedianBuffer();
            }
            case 107:
            case 108: {
                return new DefaultBorderTable();
            }
            case 53:
            case 54: {
                return new CodeRangeTable();
            }
            case 22: {
                return new ParagraphListHandler();
            }
            default: {
                return null;
            }
        }
    }
}
