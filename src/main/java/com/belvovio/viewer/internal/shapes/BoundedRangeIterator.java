/*
 * Walks a source PathSink as a fixed-length range whose position runs up to length - 1. While the
 * exhausted flag is set, position follows the source's own index and mark records the index last
 * taken from it; otherwise this class counts positions itself, starting at extent. Copy and
 * transform wrap the source's result in a new iterator of the same length, and the edge queries
 * depend on the inherited vertical flag.
 */
package com.belvovio.viewer.internal.shapes;

class BoundedRangeIterator extends LinearLayout {

    public BoundedRangeIterator(PathSink source, int length) {
        super(source, length);
    }

    @Override
    public PathSink copyPath() {
        PathSink copy = source.copyPath();
        if (copy == null)
            return null;
        return new BoundedRangeIterator(copy, length);
    }

    @Override
    public PathSink transformWith(FormulaEvaluator pl) {
        return new BoundedRangeIterator(source.transformWith(pl), length);
    }

    /**
     * Indexes below extent that the source can reach switch to following the source; an
     * unreachable one jumps to extent, and an index at or past extent is used as is. Returns true
     * in every branch.
     */
    @Override
    public boolean hasSegmentType(int index) {
        if (index < extent) {
            if (source.hasSegmentType(index)) {
                exhausted = true;
                position = mark = source.currentIndex();
            } else {
                exhausted = false;
                position = extent;
            }
        } else {
            exhausted = false;
            position = index;
        }
        return true;
    }

    @Override
    public boolean isClosed() {
        // While following the source, each step either syncs position to the source's next index
        // or falls back to extent, and returns true. Otherwise position counts up: with length 4,
        // position 2 becomes 3 and returns true, and the next call reaches 4 and returns false.
        if (exhausted) {
            if (source.isClosed()) {
                position = mark = source.currentIndex();
            } else {
                exhausted = false;
                position = extent;
            }
            return true;
        }
        position++;
        return position < length;
    }

    @Override
    public Expression getBounds() {
        // Source bounds are used only at the index just taken from the source; other positions
        // below extent give the source's start point, and positions at or past extent give
        // ErrorCodes.NA.
        if (exhausted && position == mark)
            return source.getBounds();
        return position < extent ? source.getStartPoint() : ErrorCodes.NA;
    }

    @Override
    public Expression getStartPoint() {
        return source.getStartPoint();
    }

    @Override
    public Expression getEndPoint() {
        return source.getEndPoint();
    }

    @Override
    public boolean isFlipped() {
        return source.isFlipped();
    }

    @Override
    public int getSegmentTypeCount() {
        // When vertical, segment types come from the source, there are length - 1 controls and
        // left is 0; when not, those are 0 and left comes from the source. Bottom is length - 1
        // either way.
        return vertical ? source.getSegmentTypeCount() : 0;
    }

    @Override
    public int getControlCount() {
        return vertical ? length - 1 : 0;
    }

    @Override
    public int getLeft() {
        return vertical ? 0 : source.getLeft();
    }

    @Override
    public int getTop() {
        return vertical ? 0 : length - 1;
    }

    @Override
    public int getRight() {
        return source.getRight();
    }

    @Override
    public int getBottom() {
        return length - 1;
    }
}
