package com.belvovio.viewer.internal.c.a.s.c.emfrecord;

import com.belvovio.viewer.internal.thirdparty.imaging.core.runtime.system.DefaultState;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.thirdparty.imaging.core.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;

/// <summary>
/// AxisValues object
/// </summary>
public class AxisValues extends FontRecord {
    /// <summary>
    /// The number of axes.
    /// </summary>
    private long numAxes;
    /// <summary>
    /// An array of values.
    /// </summary>
    private int[] values;

    /// <summary>
    /// Gets the signature; setting it only validates the value.
    /// </summary>
    /// <value>
    /// The signature.
    /// </value>
    /// <exception cref="ArgumentOutOfRangeException">Signature must be set to 0x08007664</exception>
    public final long getSignature() {
        return 0x08007664L;
    }

    public final void setSignature(long value) {
        // Only the low 32 bits are checked, so any long whose low word matches is accepted. The
        // value is never stored, and getSignature always returns the constant.
        switch ((int) value) {
            case 0x08007664: // Expected value
                break;
            default:
                throw new ArgumentOutOfRangeException2("value", "Signature must be set to 0x08007664.");
        }
    }

    /// <summary>
    /// Gets or sets the number of axes.
    /// </summary>
    /// <value>
    ///   <c>NumAxes</c>.
    /// </value>
    public final long getNumAxes() {
        return this.numAxes;
    }

    public final void setNumAxes(long value) {
        this.numAxes = value;
    }

    /// <summary>
    /// Gets or sets the values.
    /// </summary>
    /// <value>
    /// An array of values
    /// </value>
    public final int[] getValues() {
        return this.values;
    }

    public final void setValues(int[] value) {
        this.values = value;
    }

    /// <summary>
    /// Returns a <see cref="string" /> that represents this instance.
    /// </summary>
    /// <returns>
    /// A <see cref="string" /> that represents this instance.
    /// </returns>
    @Override
    public String toString() {
        return StringUtil.format("Signature: {0}, NumAxes: {1}, Values: {2}", this.getSignature(), this.getNumAxes(),
                            this.getValues());
    }

    protected final boolean deepEquals(AxisValues other) {
        // The signature is left out because it is constant. numAxes is never checked against
        // values.length, so the two can disagree.
        return (this.numAxes == other.numAxes) && GeometryHelper.arraysEqual(this.values, other.values);
    }

    @Override
    public boolean equals(Object obj) {
        if (DefaultState.referenceEquals((Object) null, obj)) {
            return false;
        }
        if (DefaultState.referenceEquals(this, obj)) {
            return true;
        }
        // Runtime types must match exactly, so a subclass instance is never equal to an
        // AxisValues.
        if (DefaultState.getTypeHandle(obj) != DefaultState.getTypeHandle(this)) {
            return false;
        }
        return deepEquals((AxisValues) obj);
    }

    @Override
    public int hashCode() {
        int result;
        result = (int) this.numAxes;
        // A null array hashes to 0. Otherwise the array is hashed through SystemArray.wrap,
        // alongside the arraysEqual test in deepEquals.
        result = (result * 397) ^ (values != null ? SystemArray.wrap(values).hashCode() : 0);
        return result;
    }

}
