/*
 * Holds one mutable set of rendering and hinting parameters, each a private field behind a getter
 * and setter that store and return values without checks or copies. Fields start at fixed
 * defaults, several of them sentinels such as -1, Long.MIN_VALUE or Integer.MIN_VALUE, and three
 * start out referencing static objects in GraphicsStateDefaults that every fresh instance shares.
 * The matrix is the only field with a fallback: getCtm substitutes a default when none is set,
 * while getCtmRaw shows whether one was. Nothing here is synchronized.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

class GraphicsState2
{
    private boolean enabled = false;
    private int clipMode = -1;
    private int blendMode = -1;
    private int textRise = -1;
    private int textLeading = -1;
    private int textKnockout = -1;
    private int textRender = -1;
    private boolean strokeAdjust = false;
    private long charSpacing = 0;
    /**
     * Starts at -100; setters here never normalize sign or range, so each getter returns exactly
     * what was last stored.
     */
    private long horizontalScaling = -100;
    private long leading = 50;
    private int renderMode = 0;
    private int lineCap = 2;
    /**
     * Null means unset; code that must know whether a matrix was given explicitly has to call
     * getCtmRaw, since getCtm hides the null.
     */
    private AffineMatrix2 ctm = null;
    private int colorSpaceId = -1;
    /**
     * Starts as the shared DEFAULT_BOUNDS object itself, so every fresh instance returns the same
     * reference until setClipBounds replaces it.
     */
    private BoundingBox clipBounds = GraphicsStateDefaults.DEFAULT_BOUNDS;
    private int layer = 0;
    /**
     * Starts as the shared DEFAULT_MATRIX_VALUES array; getDashArray returns that array itself, so
     * writing into it before setDashArray supplies this instance's own array changes what every
     * other fresh instance reports.
     */
    private double[] dashArray = GraphicsStateDefaults.DEFAULT_MATRIX_VALUES;
    private long dashPhase = 0;
    private long flatness = 0;
    /**
     * All four bounds start at Long.MIN_VALUE, which no stored long can be below, and they are
     * reachable only from within the package.
     */
    private long minStart = Long.MIN_VALUE;
    private long maxStart = Long.MIN_VALUE;
    private long minEnd = Long.MIN_VALUE;
    private long maxEnd = Long.MIN_VALUE;
    private int fontIndex = -1;
    /**
     * Shares the static EMPTY_INT_ARRAY at start, so a fresh instance reports that array rather
     * than null.
     */
    private int[] selectedIndexes = GraphicsStateDefaults.EMPTY_INT_ARRAY;
    private int hstemIndex = -1;
    private int vstemIndex = -1;
    private int hintIndex = -1;
    private int lineJoin = -1;
    private int miterLimit = 0;
    private int flags = 0;
    private int depth = 0;
    private int ppemLimit = 8720;
    private int stemWidth = -1;
    /**
     * Both cached coordinates start at Integer.MIN_VALUE and have only package-private accessors.
     */
    private int cachedLeft = Integer.MIN_VALUE;
    private int cachedTop = Integer.MIN_VALUE;
    private int cacheIndex = -1;

    boolean isEnabled() {
        return enabled;
    }

    void setEnabled(boolean enabled) {
        // The enabled flag is package-private on both sides, unlike most accessors here, which are
        // public.
        this.enabled = enabled;
    }

    public int getClipMode() {
        return clipMode;
    }

    public void setClipMode(int clipMode) {
        this.clipMode = clipMode;
    }

    public int getBlendMode() {
        return blendMode;
    }

    public void setBlendMode(int blendMode) {
        this.blendMode = blendMode;
    }

    public int getTextRise() {
        return textRise;
    }

    public void setTextRise(int textRise) {
        this.textRise = textRise;
    }

    public int getTextLeading() {
        return textLeading;
    }

    public void setTextLeading(int textLeading) {
        this.textLeading = textLeading;
    }

    public int getTextKnockout() {
        return textKnockout;
    }

    public void setTextKnockout(int textKnockout) {
        this.textKnockout = textKnockout;
    }

    public int getTextRender() {
        return textRender;
    }

    public void setTextRender(int textRender) {
        this.textRender = textRender;
    }

    public boolean isStrokeAdjust() {
        return strokeAdjust;
    }

    public void setStrokeAdjust(boolean strokeAdjust) {
        this.strokeAdjust = strokeAdjust;
    }

    public long getCharSpacing() {
        return charSpacing;
    }

    public void setCharSpacing(long charSpacing) {
        this.charSpacing = charSpacing;
    }

    public long getHorizontalScaling() {
        return horizontalScaling;
    }

    public void setHorizontalScaling(long horizontalScaling) {
        this.horizontalScaling = horizontalScaling;
    }

    public long getLeading() {
        return leading;
    }

    public void setLeading(long leading) {
        this.leading = leading;
    }

    public int getRenderMode() {
        return renderMode;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public int getLineCap() {
        return lineCap;
    }

    public void setLineCap(int lineCap) {
        this.lineCap = lineCap;
    }

    public AffineMatrix2 getCtm() {
        // A state whose matrix was never set, or was set to null, reports the shared default
        // object instead.
        if (ctm == null) return GraphicsStateDefaults.DEFAULT_MATRIX;
        return ctm;
    }

    public void setCtm(AffineMatrix2 ctm) {
        this.ctm = ctm;
    }

    /**
     * Returns the field as stored, null included.
     */
    AffineMatrix2 getCtmRaw() {
        return ctm;
    }

    public int getColorSpaceId() {
        return colorSpaceId;
    }

    public void setColorSpaceId(int colorSpaceId) {
        this.colorSpaceId = colorSpaceId;
    }

    public BoundingBox getClipBounds() {
        return clipBounds;
    }

    public void setClipBounds(BoundingBox clipBounds) {
        // Null is stored as given; getClipBounds has no fallback like getCtm's, so it would then
        // return null.
        this.clipBounds = clipBounds;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public double[] getDashArray() {
        return dashArray;
    }

    public void setDashArray(double[] dashArray) {
        // Keeps the caller's reference, so later edits to that array show through getDashArray.
        this.dashArray = dashArray;
    }

    long getDashPhase() {
        return dashPhase;
    }

    void setDashPhase(long dashPhase) {
        this.dashPhase = dashPhase;
    }

    long getFlatness() {
        return flatness;
    }

    void setFlatness(long flatness) {
        this.flatness = flatness;
    }

    long getMinStart() {
        return minStart;
    }

    void setMinStart(long minStart) {
        this.minStart = minStart;
    }

    long getMaxStart() {
        return maxStart;
    }

    void setMaxStart(long maxStart) {
        this.maxStart = maxStart;
    }

    long getMinEnd() {
        return minEnd;
    }

    void setMinEnd(long minEnd) {
        this.minEnd = minEnd;
    }

    long getMaxEnd() {
        return maxEnd;
    }

    void setMaxEnd(long maxEnd) {
        this.maxEnd = maxEnd;
    }

    public int getFontIndex() {
        return fontIndex;
    }

    public void setFontIndex(int fontIndex) {
        this.fontIndex = fontIndex;
    }

    public int[] getSelectedIndexes() {
        return selectedIndexes;
    }

    public void setSelectedIndexes(int[] selectedIndexes) {
        // Like setDashArray, the array is kept by reference, not copied.
        this.selectedIndexes = selectedIndexes;
    }

    public int getHstemIndex() {
        return hstemIndex;
    }

    public void setHstemIndex(int hstemIndex) {
        this.hstemIndex = hstemIndex;
    }

    public int getVstemIndex() {
        return vstemIndex;
    }

    public void setVstemIndex(int vstemIndex) {
        this.vstemIndex = vstemIndex;
    }

    public int getHintIndex() {
        return hintIndex;
    }

    public void setHintIndex(int hintIndex) {
        this.hintIndex = hintIndex;
    }

    public int getLineJoin() {
        return lineJoin;
    }

    public void setLineJoin(int lineJoin) {
        this.lineJoin = lineJoin;
    }

    public int getMiterLimit() {
        return miterLimit;
    }

    public void setMiterLimit(int miterLimit) {
        this.miterLimit = miterLimit;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public int getPpemLimit() {
        return ppemLimit;
    }

    public void setPpemLimit(int ppemLimit) {
        this.ppemLimit = ppemLimit;
    }

    public int getStemWidth() {
        return stemWidth;
    }

    public void setStemWidth(int stemWidth) {
        this.stemWidth = stemWidth;
    }

    int getCachedLeft() {
        return cachedLeft;
    }

    void setCachedLeft(int cachedLeft) {
        this.cachedLeft = cachedLeft;
    }

    int getCachedTop() {
        return cachedTop;
    }

    void setCachedTop(int cachedTop) {
        this.cachedTop = cachedTop;
    }

    public int getCacheIndex() {
        return cacheIndex;
    }

    public void setCacheIndex(int cacheIndex) {
        this.cacheIndex = cacheIndex;
    }
}
