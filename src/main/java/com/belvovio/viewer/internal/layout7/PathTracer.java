/*
 * Adds path points to the inherited timeline; when a point fits neither at the end nor by
 * insertion, the timeline is rebuilt as a SnakePath with extra room and the point is tried again.
 */
package com.belvovio.viewer.internal.layout7;

final class PathTracer
extends ScaledTimelineBase {
    public PathTracer(long limit, int direction, int algorithmOffset, float snapThreshold) {
        super(limit, direction, algorithmOffset, snapThreshold);
    }

    @Override
    public final void apply(PathPoint node) {
        // Loops until append or insert succeeds; each failed round swaps in a larger timeline
        // before trying again.
        while (!this.getTimeline().tryAppendItem(node)) {
            if (this.getTimeline().tryInsertItem(node)) {
                return;
            }
            float extraSpace = this.maxExtent(node);
            this.getTimeline().finishNode();
            // Rebuild the timeline with room for the node and move the existing items into it.
            SnakePath shape = new SnakePath(this.getTimeline().getLimit(), extraSpace, this.getTimeline().getDirection(), this.getTimeline().getAlgorithmOffset(), this.getScaleFactor());
            shape.addNode();
            for (PathPoint pathNode : this.getTimeline().getItems()) {
                if (shape.tryAppendItem(pathNode)) continue;
                shape.tryInsertItem(pathNode);
            }
            this.setTimeline(shape);
        }
    }

    private float maxExtent(PathPoint snapshot) {
        float newSize = this.getTimeline().measureNewNode(snapshot);
        float reservedSize = this.getTimeline().measureLastNode(snapshot);
        float height = this.getTimeline().maxNodeRatio();
        // Takes the larger of the two measures, raised to maxNodeRatio only when that is positive:
        // measures 4 and 6 give 6 at ratio 0, but 9 at ratio 9.
        float minimumSize = Math.max(newSize, reservedSize);
        return height > 0.0f ? Math.max(minimumSize, height) : minimumSize;
    }
}
