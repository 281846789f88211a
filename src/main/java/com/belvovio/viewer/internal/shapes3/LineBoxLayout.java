package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.shapes3.collections.objectmodel.ArchiveException;
import com.belvovio.viewer.internal.arrays2.SystemArray;

final class LineBoxLayout {
    private final float baseline;
    private final float progress;
    private final SizedSlot[] segments;
    private final boolean visible;
    private PointF2 current = new PointF2();
    private float leftInset = 0.0F;
    private float rightInset = 0.0F;

    public final TextBox owner;
    public final Cursor startNode;
    public final Cursor endNode;
    public final PointF2 bounds = new PointF2();
    public final float initialOffset;
    public Vector3 extent = new Vector3();
    public final ArchiveException<NamedRef> coveredItems;

    public LineBoxLayout(TextBox owner, Cursor startNode, Cursor endNode, float offset, float baseline,
                         Vector3 extent, SizedSlot[] segments, final boolean visible) {
        this.owner = owner;
        this.startNode = startNode;
        this.endNode = endNode;
        PointF2.Zero.copyTo(current);
        new PointF2(offset, extent.x).copyTo(bounds);

        this.baseline = baseline;
        leftInset = extent.x - extent.y;
        progress = extent.x == 0.0F ? 0.0F : leftInset / extent.x;
        rightInset = extent.y;
        this.segments = segments;
        this.visible = visible;
        initialOffset = leftInset;

        extent.copyTo(this.extent);

        if (startNode == endNode) {
            coveredItems = new ArchiveException<>(SystemArray.toGenericList(new NamedRef[]{startNode.getFont()}));
        } else {
            final ItemList fontItems = new ItemList<>();
            Cursor nextNode;

            for (nextNode = startNode; nextNode.differsFrom(endNode); nextNode = nextNode.next()) {
                if (!fontItems.containsItem(nextNode.getFont())) {
                    fontItems.addItem(nextNode.getFont());
                }
            }

            if ("\u000b".equals(endNode.getFont().name)) {
                fontItems.addItem(nextNode.getFont());
            }

            coveredItems = new ArchiveException<>(fontItems);
        }
    }

    public final float getLeftEdge() {
        return current.y - leftInset;
    }

    public final float getRightEdge() {
        return current.y + rightInset;
    }

    public final float getBoundsWidth() {
        return bounds.x;
    }

    public final float getBaseline() {
        return baseline;
    }

    public final float getBoundsX() {
        return bounds.y;
    }

    public final float getProgress() {
        return progress;
    }

    public final SizedSlot[] getSegments() {
        return segments;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final PointF2 getCurrent() {
        return current;
    }

    public final float getCurrentX() {
        return current.y;
    }

    public final void setCurrentX(float value) {
        current.y = value;
    }

    public final float getCurrentWidth() {
        return current.x;
    }

    public final void setCurrentWidth(float value) {
        current.x = value;
    }

    public final float getLeftInset() {
        return leftInset;
    }

    public final void setLeftInset(float value) {
        leftInset = value;
    }

    public final float getRightInset() {
        return rightInset;
    }

    public final void setRightInset(float value) {
        rightInset = value;
    }
}
