// Stand-in for an absent class of the bundled engine: the runtime's EncoderParameters.
package com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging;

/**
 * The values handed to an image encoder.
 */
public final class EncoderParameters {
    private final EncoderParameter[] param;

    /**
     * Creates room for count parameters.
     */
    public EncoderParameters(final int count) {
        this.param = new EncoderParameter[count];
    }

    /**
     * The parameters; set them by index.
     */
    public EncoderParameter[] getParam() {
        return this.param;
    }
}
