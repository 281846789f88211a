package com.belvovio.viewer.internal.layout7;

/// <summary> 
///    Writes a fixed header block into the output.
/// </summary>
final class BitmapInfoHeaderWriter extends ByteSink {

    /// <summary> 
    ///     Writes the header fields; <paramref name="height"/> goes into the sixth field.
    /// </summary>
    final void writeHeader(int height) throws Exception {
        // Thirteen ints in a fixed order. Only the sixth varies, so no field may be added, removed
        // or moved.
        getBuffer().writeInt(1178814803);
        getBuffer().writeInt(20);
        getBuffer().writeInt(16);
        getBuffer().writeInt(2);
        getBuffer().writeInt(0);
        getBuffer().writeInt(height);
        getBuffer().writeInt(0);
        getBuffer().writeInt(40);
        getBuffer().writeInt(0);
        getBuffer().writeInt(40);
        getBuffer().writeInt(8);
        getBuffer().writeInt(((1 << 16) | 1));
        getBuffer().writeInt(0);
    }
}
