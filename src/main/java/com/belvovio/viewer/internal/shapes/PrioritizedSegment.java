package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.model.regions.SegmentRegion;

/**
 * A region ranked through {@link ColorRank}, with an extra flag that takes
 * part in the comparison.
 */
class PrioritizedSegment extends ColorRank {
    private SegmentRegion clippedRegion;
    private boolean flagged;

    /**
     * @param region
     *   The clipped region.
     * @param rank
     *   The ColorRank rank.
     * @param markerFont
     *   The colour passed to the base rank.
     */
    PrioritizedSegment(SegmentRegion region, int rank, ArgbColor markerFont) {
        super(rank, markerFont);
        clippedRegion = region;
        // Segments built without the flag are unflagged, so they lose to any flagged segment in
        // compareWith.
        flagged = false;
    }

    /**
     * @param region
     *   The clipped region.
     * @param rank
     *   The ColorRank rank.
     * @param markerFont
     *   The colour passed to the base rank.
     * @param flagged
     *   The flag used by {@link #compareWith}.
     */
    PrioritizedSegment(SegmentRegion region, int rank, ArgbColor markerFont, boolean flagged) {
        super(rank, markerFont);
        clippedRegion = region;
        this.flagged  = flagged;
    }

    SegmentRegion getRegion() { return clippedRegion; }

    /**
     * Returns {@code true} when this segment is flagged and {@code other} is not,
     * {@code false} in the reverse case, and otherwise the result of the
     * {@link ColorRank} comparison.
     */
    boolean compareWith(PrioritizedSegment other) {
        // A difference in the flag overrides the base rank entirely. A flagged segment comes first
        // whatever its rank, and the region never takes part in the comparison.
        if (!other.flagged && flagged) return true;   // this flagged, other not
        if (other.flagged && !flagged) return false;  // other flagged, this not
        // Both flagged or both non-flagged: base comparison decides
        return super.precedes(other);
    }
}
