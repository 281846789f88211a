package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.core.model.layout6.errors.ArgumentNullException3;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class Dimension3 extends Countable implements Comparable<Countable> {
    private Dimension2  bounds;

    private int         count;

    private DateValue   start;

    private double      ratio;

    private FlagPair    primaryFlag;

    private FlagPair    secondaryFlag;

    private DateValue   finish;

    private LayoutNode  source;

    /**
     * Construct and initialize {@link Dimension3} based on
     * {@link LayoutNode} metadata.
     *
     * @param source
     *            {@link LayoutNode} metadata.
     */
    public Dimension3(LayoutNode source) {
        bounds          = new Dimension2();
        start           = new DateValue();
        primaryFlag     = new FlagPair();
        secondaryFlag   = new FlagPair();
        finish          = new DateValue();

        if (source == null) {
            throw new ArgumentNullException3(StringDecoder.decode(new byte[]{}));
        }

        setSource(source);
        setCount((Integer) source.getTyped(Integer.class, FieldTypeCodes.TYPE_16_INT.getTypeCode()));
        Dimension2 sourceBounds = (Dimension2) source.getTyped(Dimension2.class, FieldTypeCodes.TYPE_14_OBJ.getTypeCode());
        Dimension2 convertedBounds = source.getOwner().dimensionOf(EnumValue.DEFAULT_UNIT.unitValue(), sourceBounds.getUnitCode());
        Dimension2 boundsCopy = convertedBounds.copy();
        setBounds(boundsCopy);
        DateValue defaultDate = source.getOwner().defaultDate();
        setStart(defaultDate.copy());
        FlagPair secondary = new FlagPair(false, true);
        assignSecondaryFlag(secondary);
        FlagPair primary = new FlagPair(false, true);
        boolean primaryValue = FlagPair.isTrue(primary);
        setPrimaryFlag(primaryValue);
    }

    /**
     * Indicates whether the current object is equal to another object of the
     * same type.
     *
     * @param other
     *            An object to compare with this object.
     *
     * @return {@code true} if the current object is equal to the {@code other}
     *         parameter; otherwise, {@code false}.
     */
    public final boolean isSameAs(Dimension3 other) {
        return other != null && EnumFormatter.equalsValue(AutoShape2.class, getIndex(),
                AutoShape2.class, other.getIndex());
    }

    /**
     * @param obj The object to compare with the current object.
     * @return <tt>true</tt> if the specified object is equal to the current object;
     * otherwise, <tt>false</tt>.
     * @see #isSameAs(Dimension3)
     */
    @Override
    public boolean equals(Object obj) {
        Dimension3 candidate = TypeHelper.coerce(obj, Dimension3.class);
        return isSameAs(candidate);
    }

    /**
     * Get or set {@link Dimension2} metadata value.
     */
    public final Dimension2 getBounds() {
        return bounds.copy();
    }

    public final void setBounds(Dimension2 value) {
        bounds = value.copy();
    }

    /**
     * Get or set count.
     */
    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    /**
     * Set primary flag.
     */
    public final void setPrimaryFlag(boolean value) {
        FlagPair item = new FlagPair(value);
        assignPrimaryFlag(item);
    }

    DateValue getStart() {
        return start.copy();
    }

    void setStart(DateValue value) {
        start = value.copy();
    }

    /**
     * Get or set ratio value.
     */
    public final double getRatio() {
        return ratio;
    }

    public final void setRatio(double value) {
        ratio = value;
    }

    /**
     * Set secondary flag.
     */
    public final void setSecondaryFlag(boolean value) {
        FlagPair item = new FlagPair(value);
        assignSecondaryFlag(item);
    }

    final void assignPrimaryFlag(FlagPair value) {
        primaryFlag = value.copy();
    }

    final void assignSecondaryFlag(FlagPair value) {
        secondaryFlag = value.copy();
    }

    DateValue getFinish() {
        return finish.copy();
    }

    void setFinish(DateValue value) {
        finish = value.copy();
    }

    final LayoutNode getSource() {
        return source;
    }

    void setSource(LayoutNode value) {
        source = value;
    }

    @Override
    public int hashCode() {
        int hashCode = getIndex();
        return hashCode;
    }
}
