package com.belvovio.viewer.internal.layout7;

/**
 * Specialized {@link ScaledTimelineBase} that shrinks the timeline once it
 * holds {@code limit} items before a new point is added. If the point
 * cannot be added directly, the timeline is replaced by one with the
 * level the point needs and the point is added again.
 */
final class ColumnCell extends ScaledTimelineBase {

    private int maxItems;

    public ColumnCell(long distanceBefore, int distanceAfter, int layoutIndex,
            float spreadLevel, int limit) {
        super(distanceBefore, distanceAfter, layoutIndex, spreadLevel);
        maxItems = limit;
    }

    @Override
    public final void apply(PathPoint dataPoint) {
        // Shrinks before adding once the size reaches maxItems; a limit of 0 shrinks on every
        // call.
        if (getTimeline().getState().getItems().size() >= maxItems) {
            getTimeline().shrink();
        }
        if (getTimeline().tryAdd(dataPoint))
            return;
        // The point goes to a new timeline at the level it needs, and the second attempt's result
        // is not checked.
        float spreadLevel = getTimeline().getRequiredLevel(dataPoint);
        setTimeline(getTimeline().withLevel(spreadLevel));
        getTimeline().tryAdd(dataPoint);
    }
}
