/*
 * Collects path events into a new segment list, passing each segment and each point through the
 * converter. Calls must come as beginPath, then addSegment, then markClosed before any addPoint,
 * because markClosed adds the Item that addPoint fills on the last segment. Each beginPath
 * discards what was built before.
 */
package com.belvovio.viewer.internal.crypto.internal;

public final class ContentPathBuilder extends ElementVisitor {
    private SegmentList segments;
    private Transform3 converter;

    public ContentPathBuilder(Transform3 converter) {
        this.converter = converter;
    }

    @Override
    public final void beginPath(SegmentList path) throws Exception {
        segments = new SegmentList();
    }

    @Override
    public final void addSegment(MatrixItem segment) throws Exception {
        segment.transform(converter);
        segments.add(new MatrixItem(segment.getMatrix(), segment.getType(), segment.getLevel(), segment.getContent(),
                segment.getTarget()));

    }

    @Override
    public final void markClosed(Item flag) throws Exception {
        ((MatrixItem) segments.get(segments.getCount() - 1)).add(new Item(flag.isClosed()));

    }

    @Override
    public final void addPoint(FontFamily2 point) throws Exception {
        FontFamily2 translatedPoint = converter.transform(point);
        MatrixItem e;
        ((Item) (e = (MatrixItem) segments.get(segments.getCount() - 1)).get(e.getCount() - 1))
                .add(translatedPoint);
    }

    /**
     * Null until beginPath has been called.
     */
    public final SegmentList getSegments() {
        return segments;
    }
}
