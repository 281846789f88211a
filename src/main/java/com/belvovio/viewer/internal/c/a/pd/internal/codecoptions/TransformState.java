package com.belvovio.viewer.internal.c.a.pd.internal.codecoptions;

/**
 * 
 * Base transformation state.
 *
 */
public class TransformState extends com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase {
    private int flags;

    /**
     * Initializes a new instance of the <see cref="TransformState" /> class.
     */
    public TransformState() {
    }

    /**
     * The data array is shared, not duplicated, so writes into the copy's array show in the
     * source.
     */
    protected TransformState(TransformState src) {
        super(src);

        this.value = src.value;
        this.count = src.count;
        this.enabled = src.enabled;
        this.angle = src.angle;
        this.data = src.data;
        this.flags = src.flags;
    }

    /**
     * Never negative: the only setter masks the value, and the copy constructor copies an already
     * masked value.
     */
    private long value;
    private int count;
    private boolean enabled;
    private float angle;

    /**
     * 
     * Gets whether the transformation is enabled.
     * @return Value for transformation state.
     */
    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * 
     * Sets whether the transformation is enabled.
     * @param value Value for transformation state.
     */
    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    /**
     * 
     * Gets the angle.
     * @return The angle.
     */
    public float getAngle() {
        return this.angle;
    }

    /**
     * 
     * Sets the angle.
     * @param value The angle.
     */
    public void setAngle(float value) {
        this.angle = value;
    }

    /**
     * 
     * Gets the count.
     * @return The count.
     */
    public int getCount() {
        return this.count;
    }

    /**
     * 
     * Sets the count.
     * @param value The count.
     */
    public void setCount(int value) {
        this.count = value;
    }

    /**
     * 
     * Gets the value.
     * @return The value as an unsigned 32-bit number.
     */
    public long getValue() {
        return this.value;
    }

    /**
     * 
     * Sets the value; only the lower 32 bits are kept.
     * @param value The value.
     */
    public void setValue(long value) {
        // Only the low 32 bits are kept, so the stored value always lies in 0..4294967295. For
        // example, -1 becomes 4294967295 and 0x100000005L becomes 5.
        this.value = (long) (value & 4294967295L);
    }


    /**
     * 
     * Gets the modification flags.
     *
     * @return The flags.
     */
    public final int getFlags() {
        return this.flags;
    }

    /**
     * 
     * Sets the modification flags.
     *
     * @param value The flags.
     */
    public final void setFlags(int value) {
        this.flags = value;
    }
    private byte[] data;

    /**
     * Gets additional data.
     */
    public final byte[] getData() {
        return this.data;
    }

    /**
     * Sets additional data.
     */
    public final void setData(byte[] value) {
        // The array reference is stored as given, and null is accepted.
        this.data = value;
    }
    /**
     * 
     * Creates a duplicate.
     * @return The cloned object.
     */
    @Override
    protected Object memberwiseClone() {
        return new TransformState(this);
    }
}
