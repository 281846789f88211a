/*
 * Holds a type, a size, two optional ZoomLevel values, an offset, a mode and an extension map. The
 * ZoomLevel getters report AUTO when a value is unset, and hasFirstValue and hasSecondValue tell
 * whether it was set explicitly. copy clones memberwise, then reassigns offset and extensions from
 * their own copy calls.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.Shading3;

public class NumericValue5 implements ItemSource, Cloneable {
    /**
     * Starts at 0, and only setFixedSize changes it, setting it to 1.
     */
    private int type = 0;

    public int getType() {
        return this.type;
    }

    private double size = 10.0;

    public double getSize() {
        return this.size;
    }

    private ZoomLevel firstValue;

    public ZoomLevel getFirstValue() {
        // A null value means unset and is reported as AUTO. Use hasFirstValue to tell an explicit
        // AUTO from an unset value.
        return this.firstValue != null ? this.firstValue : ZoomLevel.AUTO;
    }

    public void setFirstValue(ZoomLevel value) {
        // Null is rejected, so once a value is set this setter cannot return it to the unset
        // state.
        ArchiveUtil.requireNotNull(value, "value");
        this.firstValue = value;
    }

    private ZoomLevel secondValue;

    public ZoomLevel getSecondValue() {
        return this.secondValue != null ? this.secondValue : ZoomLevel.AUTO;
    }

    public void setSecondValue(ZoomLevel value) {
        ArchiveUtil.requireNotNull(value, "value");
        this.secondValue = value;
    }

    final boolean hasFirstValue() {
        return this.firstValue != null;
    }

    final boolean hasSecondValue() {
        return this.secondValue != null;
    }

    private ValueWithFlags offset = ValueWithFlags.create(0.0);

    final ValueWithFlags getOffset() {
        return this.offset;
    }

    private int mode = 1;

    final int getMode() {
        return this.mode;
    }

    final void setMode(int value) {
        this.mode = value;
    }

    /**
     * Sets the size and the type together. For example, setFixedSize(12.5) makes getSize return
     * 12.5 and getType return 1.
     */
    final void setFixedSize(double value) {
        this.size = value;
        this.type = 1;
    }

    final NumericValue5 copy() {
        // The clone starts out sharing every reference. offset and extensions are then reassigned
        // from offset.copy() and PropertyHolder.copyMap, while the ZoomLevel fields keep their
        // cloned references.
        NumericValue5 other = (NumericValue5) this.memberwiseClone();
        other.offset = this.offset.copy();
        other.extensions = PropertyHolder.copyMap(this.extensions);
        return other;
    }

    @Override
    @Deprecated
    public Shading3<ContentNode> getItems() {
        return this.extensions;
    }

    @Override
    @Deprecated
    public void setItems(Shading3<ContentNode> items) {
        this.extensions = items;
    }

    private Shading3<ContentNode> extensions;

    protected Object memberwiseClone() {
        try {
            // Succeeds because the class implements Cloneable; the catch only turns the checked
            // exception into an unchecked one.
            return clone();
        } catch (CloneNotSupportedException cnse) {
            throw new IllegalStateException(cnse);
        }
    }
}
