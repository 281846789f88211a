package com.belvovio.viewer.internal.visio;

/// <summary>
/// "IS1D" stream class.
/// </summary>
class Is1dStream extends NamedFunction2 {
    /**
     * Wraps the stream data under the fixed name "IS1D" at the given version.
     */
    public Is1dStream(byte[] streamData, int version) throws Exception {
        super(streamData,version,"IS1D");
    }
}
