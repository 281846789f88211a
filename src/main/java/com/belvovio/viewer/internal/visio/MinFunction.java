package com.belvovio.viewer.internal.visio;

class MinFunction extends NamedFunction2 {
    /**
     * Initializes a new instance of the {@link MinFunction} class.
     *
     * @param data   The data.
     * @param offset The offset.
     */

    public MinFunction(byte[] data, int offset) throws Exception {
        // Passes data and offset to the base under the fixed name MIN.
        super(data, offset, "MIN");
    }
}
