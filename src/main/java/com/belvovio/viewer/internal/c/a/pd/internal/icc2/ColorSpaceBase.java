/*
 * Holds two byte channel counts and creates three ToneCurve arrays, a lookup table and a matrix
 * for a transform stage, each only when first requested. useFirstCount chooses which count sizes
 * each curve array: when it is true, the secondary and tertiary arrays get firstCount and the
 * primary array gets secondCount, and when it is false the roles swap. The get methods create and
 * cache their value, while the peek methods return the field as it stands, which is null until the
 * matching get method has run. Counts are read as unsigned bytes, so a stored -1 gives 255 slots.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.icc2;

abstract class ColorSpaceBase extends TransformStage {

    protected boolean useFirstCount;
    protected byte firstCount;
    protected byte secondCount;
    private long lowBits;
    private long highBits;

    protected ColorSpaceBase() {
        useFirstCount = true;
        firstCount = 0;
        secondCount = 0;
        lowBits = 0x3F3F3F3FL;
        highBits = 0x3F3F3F3FL;
    };

    protected ToneCurve[] primaryComponents = null;

    public ToneCurve[] getPrimaryComponents() {
        if (primaryComponents == null)
            primaryComponents = new ToneCurve[!useFirstCount
                    ? (firstCount & 0xFF)
                            : (secondCount & 0xFF)];
        return primaryComponents;
    }

    private SystemArray lut = null;

    /**
     * inC0 and inc1 matter only on the first call; later calls return the cached table whatever
     * arguments they pass.
     */
    public SystemArray getLut(byte inc0, byte inc1) {
        if (lut == null)
            lut = SystemArray.create(firstCount, secondCount, inc0, inc1);
        return lut;
    }

    protected ToneCurve[] secondaryComponents = null;

    public ToneCurve[] getSecondaryComponents() {
        if (secondaryComponents == null)
            secondaryComponents = new ToneCurve[useFirstCount
                    ? (firstCount & 0xFF)
                            : (secondCount & 0xFF)];
        return secondaryComponents;
    }

    private ColorMatrix2 matrix = null;

    /**
     * The same caching rule applies here: values must have 9 or 12 elements on the first call and
     * are ignored on later calls.
     */
    public ColorMatrix2 getMatrix(float[] values) {
        if (matrix == null)
            matrix = new ColorMatrix2(values);
        return matrix;
    }

    protected ToneCurve[] tertiaryComponents = null;

    public ToneCurve[] getTertiaryComponents() {
        if (tertiaryComponents == null)
            tertiaryComponents = new ToneCurve[useFirstCount
                    ? (firstCount & 0xFF)
                            : (secondCount & 0xFF)];
        return tertiaryComponents;
    }

    public void setRange(long minRange, long maxRange) {
        lowBits = minRange;
        highBits = maxRange;
    }

    public boolean isUseFirstCount() {
        return useFirstCount;
    }

    public byte getFirstCount() {
        return firstCount;
    }

    public byte getSecondCount() {
        return secondCount;
    }

    public ToneCurve[] peekPrimaryComponents() {
        return primaryComponents;
    }

    public ToneCurve[] peekSecondaryComponents() {
        return secondaryComponents;
    }

    public ToneCurve[] peekTertiaryComponents() {
        return tertiaryComponents;
    }

    public SystemArray peekLut() {
        return lut;
    }

    public ColorMatrix2 peekMatrix() {
        return matrix;
    }

    public boolean isCompact() {
        return false;
    }
}
