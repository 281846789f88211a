package com.belvovio.viewer.internal.visio;

class FindFunction extends NamedFunction2 {
    /**
     * Initializes a new instance of the {@link FindFunction} class.
     *
     * @param data   The data.
     * @param offset The offset.
     */

    public FindFunction(byte[] data, int offset) throws Exception {
        // Passes data and offset to the base under the fixed name FIND.
        super(data, offset, "FIND");
    }
}
