/*
 * Holds a stroke setting that is either given directly or looked up through the slide, chosen by
 * valueKind. A kind of 1 resolves through the owned LineFormat4, and a kind of 2 asks the slide's
 * ThemeResolver using numericValue and referenceValue. Any other kind resolves to null. The two
 * setters also bump a private change counter.
 */
package com.belvovio.viewer.internal.shapes3;

class PropertyValue implements Copyable {

    /**
     * Starts at 0, so resolve returns null until a kind of 1 or 2 is set.
     */
    private byte valueKind = 0;

    private LineFormat4 literalValue;

    private ColorFormat referenceValue;

    private long numericValue;

    /**
     * Owner given to the constructor; copy hands this back.
     */
    private Copyable parent;
    /**
     * Counts changes made through setValueKind and setNumericValue.
     */
    private long modCount;

    public final byte getValueKind() {
        return valueKind;
    }

    public final void setValueKind(byte value) {
        valueKind = value;
        markModified();
    }

    public final ILineFormat getLiteralValue() {
        return literalValue;
    }

    public final Color4 getReferenceValue() {
        return referenceValue;
    }

    public final long getNumericValue() {
        return numericValue;
    }

    public final void setNumericValue(long value) {
        numericValue = value;
        markModified();
    }

    /**
     * Both sub-objects are created here with this instance as their owner and are never
     * reassigned, so getLiteralValue and getReferenceValue never return null.
     */
    PropertyValue(Copyable parent) {
        this.parent = parent;
        this.literalValue = new LineFormat4(this);
        this.referenceValue = new ColorFormat(this);
    }

    final StrokeStyle resolve(SlideNode slide) {
        switch (valueKind) {
            case 1:
                return literalValue.getEffectiveLineData();

            case 2:
                // The slide's format provider is cast to ThemeResolver, so a provider of any other
                // type makes this throw ClassCastException. numericValue is narrowed to int before
                // the lookup.
                ResourcePair pair1 = ((ThemeResolver) slide.getFormatProvider()).findBulletEntry(slide, (int) numericValue, referenceValue);
                // A failed lookup falls back to StrokeStyle.DEFAULT rather than null; only an
                // unknown kind yields null.
                return pair1 != null ? pair1.styleSheet : StrokeStyle.DEFAULT;

            default:
                return null;
        }
    }

    /**
     * Returns the owner passed to the constructor.
     */
    @Override
    public final Copyable copy() {
        return parent;
    }


    private void markModified() {
        ++modCount;
    }

}
