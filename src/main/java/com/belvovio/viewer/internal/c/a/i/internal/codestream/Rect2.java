package com.belvovio.viewer.internal.c.a.i.internal.codestream;

import com.belvovio.viewer.internal.drawing3.ImageResolution;

/**
 * Geometry, layout metrics and resolution data kept as independent fields. Nothing ties count to
 * the length of items or values, or ties capacity to either of them.
 */
public class Rect2 extends AlphaSpec {
    private long x;
    private long y;
    private long width;
    private long height;
    private long[] values;
    /**
     * Created eagerly, so getIndexer returns an object unless setIndexer(null) was called.
     */
    private CoordinateIndexer indexer = new CoordinateIndexer();
    private ArrayBase[] items;
    private long count;
    private long capacity;
    private boolean dirty;
    private long margin;
    private long spacing;
    private long stride;
    private boolean clipped;
    private long scale;
    private long baseline;
    private long ascent;
    private long descent;
    private long leading;
    private long advance;
    private long weight;
    private boolean resolutionSet;
    /**
     * Both resolutions start null, and setting them does not set resolutionSet.
     */
    private ResolutionInfo primaryResolution = null;
    private ResolutionInfo secondaryResolution = null;

    public Rect2() {
        this.resolutionSet = false;
    }

    public long getX() {
        return x;
    }

    public void setX(long x) {
        this.x = x;
    }

    public long getY() {
        return y;
    }

    public void setY(long y) {
        this.y = y;
    }

    public long getWidth() {
        return width;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public long getHeight() {
        return height;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public long[] getValues() {
        return values;
    }

    public void setValues(long[] values) {
        this.values = values;
    }

    public CoordinateIndexer getIndexer() {
        return indexer;
    }

    public void setIndexer(CoordinateIndexer indexer) {
        this.indexer = indexer;
    }

    public ArrayBase[] getItems() {
        return items;
    }

    public void setItems(ArrayBase[] items) {
        this.items = items;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public long getCapacity() {
        return capacity;
    }

    public void setCapacity(long capacity) {
        this.capacity = capacity;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public long getMargin() {
        return margin;
    }

    public void setMargin(long margin) {
        this.margin = margin;
    }

    public long getSpacing() {
        return spacing;
    }

    public void setSpacing(long spacing) {
        this.spacing = spacing;
    }

    public long getStride() {
        return stride;
    }

    public void setStride(long stride) {
        this.stride = stride;
    }

    public boolean isClipped() {
        return clipped;
    }

    public void setClipped(boolean clipped) {
        this.clipped = clipped;
    }

    public long getScale() {
        return scale;
    }

    public void setScale(long scale) {
        this.scale = scale;
    }

    public long getBaseline() {
        return baseline;
    }

    public void setBaseline(long baseline) {
        this.baseline = baseline;
    }

    public long getAscent() {
        return ascent;
    }

    public void setAscent(long ascent) {
        this.ascent = ascent;
    }

    public long getDescent() {
        return descent;
    }

    public void setDescent(long descent) {
        this.descent = descent;
    }

    public long getLeading() {
        return leading;
    }

    public void setLeading(long leading) {
        this.leading = leading;
    }

    public long getAdvance() {
        return advance;
    }

    public void setAdvance(long advance) {
        this.advance = advance;
    }

    public long getWeight() {
        return weight;
    }

    public void setWeight(long weight) {
        this.weight = weight;
    }

    /**
     * Returns null while resolutionSet is false, whatever resolutions are stored. With the flag
     * set but both resolutions null, the returned ImageResolution has neither value assigned.
     */
    @Override
    public ImageResolution getImageResolution() {
        ImageResolution imageResolution = null;
        if (resolutionSet) {
            imageResolution = new ImageResolution();
            // Primary takes precedence, and secondary is used only when primary is null.
            if (primaryResolution != null) {
                imageResolution.setHorizontalResolution(primaryResolution.getHorizontal());
                imageResolution.setVerticalResolution(primaryResolution.getVertical());
            } else if (secondaryResolution != null) {
                imageResolution.setHorizontalResolution(secondaryResolution.getHorizontal());
                imageResolution.setVerticalResolution(secondaryResolution.getVertical());
            }
        }
        return imageResolution;
    }

    public boolean isResolutionSet() {
        return resolutionSet;
    }

    /**
     * Callers must set this after supplying a resolution, otherwise getImageResolution keeps
     * returning null.
     */
    public void setResolutionSet(boolean resolutionSet) {
        this.resolutionSet = resolutionSet;
    }

    public ResolutionInfo getPrimaryResolution() {
        return primaryResolution;
    }

    public void setPrimaryResolution(ResolutionInfo primaryResolution) {
        this.primaryResolution = primaryResolution;
    }

    public ResolutionInfo getSecondaryResolution() {
        return secondaryResolution;
    }

    public void setSecondaryResolution(ResolutionInfo secondaryResolution) {
        this.secondaryResolution = secondaryResolution;
    }
}
