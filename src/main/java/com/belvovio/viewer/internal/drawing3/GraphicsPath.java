package com.belvovio.viewer.internal.drawing3;

import com.belvovio.viewer.internal.drawing3.bounds.PointPair;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BooleanUtils;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.sync.Marker;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

/**
 * Contains a sequence of lines and curves.
 */
@Marker
public class GraphicsPath extends ConverterFactory {
    private final ObjectList<RenderContext5> segmentList = new ObjectList<RenderContext5>();

    /**
     * Gets the segments contained in this graphics path.
     *
     * @return The segments contained in this graphics path.
     */
    public RenderContext5[] getSegments() {
        // Returns a new array, so changes to it do not affect the path.
        return segmentList.toArray(new RenderContext5[0]);
    }

    private boolean closed;

    /**
     * Gets property telling whether the path should be closed or not. By default false.
     *
     * @return The is closed.
     */
    public boolean isClosed() {
        return closed;
    }

    /**
     * Sets the is closed.
     *
     * @param value the value
     */
    public void setClosed(boolean value) {
        this.closed = value;
    }

    /**
     * Builds and retrieves the array of point pairs representing connected paths.
     *
     * @return The array of point pairs representing connected paths.
     */
    public ParseContext[] getConnectedPaths() {
        // Collects every segment's connected pairs, then adds joining pairs between consecutive
        // open CaretAnnotation segments.
        ObjectList matchingPairs = new ObjectList<>();
        int minCapIndex = -1;
        int maxCapIndex = -1;
        int count = segmentList.size();
        for (int ctr1 = 0; ctr1 < count; ctr1++) {
            RenderContext5 segment = segmentList.get_Item(ctr1);
            // Segments with no segments or with null connected paths add nothing and never start a
            // join.
            if (!segment.hasSegments() || segment.getConnectedPaths() == null) {
                continue;
            }

            ParseContext[] tempPairs = segment.getConnectedPaths();
            matchingPairs.addRange(tempPairs);
            // Only open CaretAnnotation segments join with neighbours; other segments contribute
            // their pairs only.
            CaretAnnotation cap = TypeHelper.tryCast(segment, CaretAnnotation.class);
            if (cap == null || cap.isClosed()) {
                continue;
            }

            // MinCapIndex is the first open cap in the current run and maxCapIndex the latest one
            // after it. MaxCapIndex stays -1 while the run has a single cap.
            if (minCapIndex < 0) {
                minCapIndex = ctr1;
            } else {
                maxCapIndex = ctr1;
            }

            boolean processed = false;
            boolean stop = false;

            // Searches forward, wrapping to 0, for the next segment that has segments.
            PathCursor next = findNextConnected(ctr1);
            if (next.getSegment() != null) {
                CaretAnnotation nextCap = TypeHelper.tryCast(next.getSegment(), CaretAnnotation.class);
                // Joins this cap's end to the next cap's start when the next cap comes later. In a
                // closed path it also joins when the search wrapped back to the first cap of the
                // run.
                if (nextCap != null && !nextCap.isClosed()
                        && ((next.getIndex() > ctr1) || ((next.getIndex() < ctr1) && ((next.getIndex() == minCapIndex) && closed)))) {
                    matchingPairs.addItem(new PointPair(cap.getEndPoint(), nextCap.getStartPoint()));
                    processed = true;
                } else {
                    // The run ends here. A closed path with at least two caps in the run is closed
                    // by joining the last cap's end to the first cap's start.
                    if (closed && minCapIndex >= 0 && maxCapIndex > 0) {
                        matchingPairs.addItem(new PointPair(((CaretAnnotation) segmentList.get_Item(maxCapIndex)).getEndPoint(),
                                ((CaretAnnotation) segmentList.get_Item(minCapIndex)).getStartPoint()));
                        processed = true;
                    }
                    minCapIndex = -1;
                    maxCapIndex = -1;
                }

                // continue after the connected segment; stop once the search has wrapped around
                if (next.getIndex() > ctr1) {
                    // Setting the index one below lets the loop increment land on the found
                    // segment, skipping the segments in between, which have no segments.
                    ctr1 = next.getIndex() - 1;
                } else {
                    stop = true;
                }
            } else {
                // No other segment has segments, so nothing is left to join.
                stop = true;
            }

            // In a closed path where no join was added, the segment's own pairs are closed from
            // the last end back to the first start, unless those points already coincide.
            if (closed && !processed && (tempPairs.length > 1)) {
                if (PointF2.areNotEqual(tempPairs[0].getStartPoint(), tempPairs[tempPairs.length - 1].getEndPoint())) {
                    matchingPairs.addItem(new PointPair(tempPairs[tempPairs.length - 1].getEndPoint(), tempPairs[0].getStartPoint()));
                }
            }

            // The loop breaks only after the closing step, so that step still runs on the final
            // segment handled.
            if (stop) {
                break;
            }

        }

        return (ParseContext[]) matchingPairs.toArray(new ParseContext[0]);
    }

    /**
     * Adds the segment.
     *
     * @param segment the segment
     */
    public void addSegment(RenderContext5 segment) {
        segmentList.addItem(segment);
    }

    /**
     * Adds the segments.
     *
     * @param segments An array of segments.
     */
    public void addSegments(RenderContext5[] segments) {
        segmentList.addRange(Array2.toEnumerable(segments));
    }

    /**
     * Applies the context to every segment.
     *
     * @param context the context
     */
    @Override
    public void apply(ChartCategoryData context) {
        Iterator iterator = segmentList.iterator();
        try {
            // The iterator is disposed when it is Disposable, even if a segment's apply throws.
            while (iterator.hasNext()) {
                ((RenderContext5) iterator.next()).apply(context);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Data.equal function.
     *
     * @param obj the obj
     * @return true, if successful
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof GraphicsPath)) {
            return false;
        }

        GraphicsPath value = (GraphicsPath) obj;
        boolean segmentsAreEquals = this.segmentList.size() == value.segmentList.size();
        int minCount = Math.min(this.segmentList.size(), value.segmentList.size());
        for (int i = 0; i < minCount; i++) {
            if (!this.segmentList.get_Item(i).equals(value.segmentList.get_Item(i))) {
                segmentsAreEquals = false;
                break;
            }
        }
        return (this.closed == value.closed) && segmentsAreEquals;
    }


    @Override
    public int hashCode() {
        int hashCode = 7;
        hashCode = hashCode * 13 + BooleanUtils.getHashCode(closed);
        for (RenderContext5 var_element : segmentList) {
            hashCode = hashCode * 7 + var_element.hashCode();
        }
        return hashCode;
    }

    /**
     * Steps forward from index, wrapping at the end of the list, until a segment with segments is
     * found. The start index itself is never examined. After a full circle the cursor comes back
     * with a null segment.
     */
    private PathCursor findNextConnected(int index) {
        PathCursor logObj = new PathCursor();
        logObj.setIndex(index);
        while (logObj.getSegment() == null) {
            logObj.setIndex(logObj.getIndex() + 1);

            // Wraps to the start, so the returned index can be lower than the starting one.
            if (logObj.getIndex() == segmentList.size()) {
                logObj.setIndex(0);
            }

            if (logObj.getIndex() == index) {
                break;
            }

            RenderContext5 tempSegment = segmentList.get_Item(logObj.getIndex());
            if (tempSegment.hasSegments()) {
                logObj.setSegment(tempSegment);
            }
        }

        return logObj;
    }

    /**
     * Represents a path cursor structure.
     */
    private static class PathCursor {

        /**
         * The associated segment.
         */
        private RenderContext5 segment;

        /**
         * Gets the segment.
         *
         * @return The segment.
         */
        public RenderContext5 getSegment() {
            return segment;
        }

        /**
         * Sets the segment.
         *
         * @param value the value
         */
        public void setSegment(RenderContext5 value) {
            segment = value;
        }

        /**
         * The index.
         */
        private int index;

        /**
         * Gets the index.
         *
         * @return The index.
         */
        public int getIndex() {
            return index;
        }

        /**
         * Sets the index.
         *
         * @param value the value
         */
        public void setIndex(int value) {
            index = value;
        }
    }
}
