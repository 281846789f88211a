/*
 * Presents a single sample as a whole grid through the shape interface. Every path and point
 * getter returns that one sample, and the size queries report width, height and their product
 * through getSegmentCount, getMinX and getMinY. The reshaping methods leave this object unchanged.
 * They return it as is when the requested shape already matches; otherwise they return a new grid
 * with one side collapsed to 1, or with width and height swapped. buildFromMatrix resolves the
 * sample once and writes its number into every cell of the caller's buffer.
 */
package com.belvovio.viewer.internal.shapes;

/**
 * Grid of the given width and height whose every cell holds the same sample.
 */
class SingleSampleGrid extends AbstractShape3 {

    private final Brush2 sampleType;
    private final int channels;

    /**
     * Reported by isEmptyPath; only the five-argument constructor sets it, and grids from copyPath
     * and transformWith have it false.
     */
    private final boolean constant;

    private final int width;


    private final int height;

    public SingleSampleGrid(Brush2 samplePath, int width, int height) {
        // With a null sample the channel count falls back to 5; otherwise it is read from the
        // sample.
        this(samplePath, samplePath == null ? 5 : samplePath.getChannelCount(), width, height, false);
    }

    public SingleSampleGrid(Brush2 samplePath, int channels, int width, int height) {
        this.sampleType = samplePath;
        this.channels = channels;
        this.width = width;
        this.height = height;
        this.constant = false;
    }

    public SingleSampleGrid(Brush2 samplePath, int channels, int width, int height, boolean constant) {
        this.sampleType = samplePath;
        this.channels = channels;
        this.width = width;
        this.height = height;
        this.constant = constant;
    }


    @Override
    public boolean containsPoint(int x, int y) {
        return false;
    }

    @Override
    public boolean containsPath(Brush2 samplePath) {
        return samePath(samplePath, sampleType);
    }

    @Override
    public PathSink copyPath() {
        return new SingleSampleGrid(sampleType, channels, width, height);
    }

    @Override
    public PathSink reversePath() {
        // Width and height are swapped, so a 3-by-2 grid becomes 2-by-3.
        return new SingleSampleGrid(sampleType, channels, height, width);
    }

    @Override
    public PathSink flattenPath() {
        return this;
    }

    @Override
    public boolean isFlipped() {
        return true;
    }

    @Override
    public boolean isEmptyPath() {
        return constant;
    }


    @Override
    public int getSegmentCount() {
        return width;
    }

    @Override
    public int getSegmentTypeCount() {
        return -1;
    }

    @Override
    public int getMinX() {
        return height;
    }

    @Override
    public int getMinY() {
        // Cell count: a 3-by-4 grid reports 12.
        return width * height;
    }

    @Override
    public int getMaxX() {
        return 0;
    }

    @Override
    public int getMaxY() {
        return 0;
    }

    @Override
    public int getLeft() {
        return -1;
    }

    @Override
    public int getTop() {
        return -1;
    }

    @Override
    public int getWidthValue() {
        return 0;
    }

    @Override
    public boolean isEmpty() {
        return width == 1 && height == 1;
    }

    @Override
    public boolean isStroked() {
        return height == 1;
    }

    @Override
    public boolean isFilled() {
        return width == 1;
    }

    @Override
    public boolean isClosed() {
        return false;
    }

    @Override
    public boolean isShared() {
        return true;
    }

    @Override
    public int getControlCount() {
        return -1;
    }

    @Override
    public int getPointCount() {
        return channels;
    }

    @Override
    public Brush2 getPathAt(int endSeg, int startSeg) {
        return sampleType;
    }

    @Override
    public Brush2 getPathAtIndex(int index) {
        return sampleType;
    }

    @Override
    public Brush2 getBounds() {
        return sampleType;
    }

    @Override
    public Brush2 getStartPoint() {
        return sampleType;
    }

    @Override
    public Brush2 getEndPoint() {
        return sampleType;
    }

    @Override
    public boolean hasSegmentType(int segmentType) {
        return false;
    }


    @Override
    public void setShared(boolean append) {
    }

    @Override
    public void close() {
    }

    @Override
    public PathSink transformWith(FormulaEvaluator matrix) {
        return new SingleSampleGrid(sampleType, channels, width, height);
    }

    @Override
    public PathSink transformByAngle(int angle) {
        // Collapses the width to 1, keeping height and channels; a grid already one wide is
        // returned as is.
        if (width == 1) {
            return this;
        }
        return new SingleSampleGrid(sampleType, channels, 1, height);
    }

    @Override
    public PathSink addArcTo(int x, int y, int rx, int ry) {
        // this is reused only when it already has width 1, height rx and ry channels and y is 0;
        // otherwise a new 1-by-rx grid with ry channels is built, and x is ignored.
        if (width == 1 && y == 0 && rx == height && ry == channels)
            return this;
        return new SingleSampleGrid(sampleType, ry, 1, rx);
    }

    @Override
    public PathSink reverseFromIndex(int startIndex) {
        if (height == 1) return this;
        return new SingleSampleGrid(sampleType, channels, width, 1);
    }

    @Override
    public PathSink addEllipseTo(int x, int y, int rx, int ry) {
        // Counterpart of addArcTo for a single row: builds a new rx-by-1 grid with ry channels
        // unless this one already matches.
        if (height == 1 && y == 0 && rx == width && ry == channels)
            return this;
        return new SingleSampleGrid(sampleType, ry, rx, 1);
    }


    @Override
    public Brush2 buildFromCoordinates(double[] segments, FormulaEvaluator currentMatrixCopy, GradientStopComparator dx) {
        // The cell count width*height is passed to fillFromSample.
        return fillFromSample(segments, sampleType, currentMatrixCopy, dx, width * height);
    }

    /**
     * Fills every row of the buffer with the sample's numeric value. Returns the
     * sample or the evaluator's value when the sample resolves to an error, else null.
     */
    @Override
    public ErrorCodes buildFromMatrix(double[][] segments, FormulaEvaluator currentMatrixCopy, GradientStopComparator dx) {
        // When dx cannot evaluate, this returns at once and segments is left untouched.
        if (!dx.canEvaluate()) return null;
        Brush2 channelScaled = sampleType.resolve(currentMatrixCopy);
        if (channelScaled.isError()) {
            if (dx.allowsError()) {
                // When errors are allowed, dx's own value is preferred, and the resolved error is
                // returned only if that value is null.
                ErrorCodes raster = dx.getRotationMode();
                return raster == null ? (ErrorCodes) channelScaled : raster;
            }
            return null;
        }

        NumberValue s = channelScaled.toNumber(currentMatrixCopy, dx.getOptions());
        if (s != null) {
            double val = s.getValue();
            // segments needs at least width rows, each with room for height values.
            for (int i = 0; i < width; i++) {
                com.belvovio.viewer.internal.shapes.common.util.ArrayHelper.fill(segments[i], 0, height, val);
            }
            return null;
        }
        // A sample that yields no number returns dx's horizontal-alignment value instead of null.
        return dx.getHorizontalAlignment();
    }

}
