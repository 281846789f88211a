package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.api.shapes.errors.NotSupportedException2;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;

/**
 * A single tab in the paragraph tab list.
 */
public final class Tab extends FormatNode implements ChartDocument {
    /**
     * Position and alignment are set here at construction because the lazy path below always
     * throws.
     */
    public Tab(double position, int alignment) {
        super(null);

        ensureInitialized();
        setValue(new NumericValue(position, alignment));
    }

    @Override
    Object createLazy() {
        // A tab needs its value from the start, so lazy creation is rejected.
        throw new NotSupportedException2("Can not create Tab object with lazy initialization, use instant constructor instead.");
    }

    final NumericValue getData() {
        return (NumericValue) getValue();
    }

    /**
     * The position of the tab.
     *
     * @return The position
     */
    @Override
    public final double getPosition() {
        // A tab without a value reads as position 0; getAlignment likewise gives 0.
        return hasValue() ? getData().getValue() : 0;
    }

    /**
     * The position of the tab.
     *
     * @param value The position
     */
    @Override
    public final void setPosition(double value) {
        resolveIfChanged(0.0, value);
        if (hasValue()) {
            // An unchanged position returns here, so the owning collection is left as it is.
            if (getData().getValue() == value) {
                return;
            }
            // re-insert into the owning collection so it stays sorted by position
            TabCollection collection = (TabCollection) getOwner();
            if (collection != null) {
                collection.removeTab(getData().getValue());
            }
            getData().setValue(value);
            if (collection != null) {
                collection.addTab(this);
            }
        }
    }

    /**
     * The alignment type for the tab.
     *
     * @return The Alignment
     */
    @Override
    public final int getAlignment() {
        return hasValue() ? getData().getAlignment() : 0;
    }

    @Override
    public final int compareTo(Object obj) {
        Tab other = (Tab) obj;

        // Ordering uses position only; two tabs with equal position compare as 0 whatever their
        // alignment.
        return DoubleHelper.compare(getPosition(), other.getPosition());
    }

    final void attachTo(TabCollection collection) {
        // The value is resolved before the owner is set; a null collection detaches the tab.
        resolve();
        getData().setOwner(collection);
    }
}
