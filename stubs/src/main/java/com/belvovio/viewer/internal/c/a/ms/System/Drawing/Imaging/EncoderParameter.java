// Stand-in for an absent class of the bundled engine: the runtime's EncoderParameter.
package com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging;

/**
 * One value handed to an image encoder.
 */
public final class EncoderParameter {
    private final Encoder encoder;
    private final long value;

    /**
     * Creates the parameter of the category with a number.
     */
    public EncoderParameter(final Encoder encoder, final long value) {
        this.encoder = encoder;
        this.value = value;
    }

    /** The category. */
    public Encoder getEncoder() {
        return this.encoder;
    }

    /** The number. */
    public long getValue() {
        return this.value;
    }
}
