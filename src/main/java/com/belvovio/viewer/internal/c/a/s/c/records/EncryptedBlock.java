package com.belvovio.viewer.internal.c.a.s.c.records;

/// <summary>
/// Encrypted stream
/// </summary>
public final class EncryptedBlock extends PropertyValue {
    /// <summary>
    /// Gets the stream identifier
    /// </summary>
    private final com.belvovio.viewer.internal.arrays2.StyleGuid stream = new com.belvovio.viewer.internal.arrays2.StyleGuid();

    @Override
    public com.belvovio.viewer.internal.arrays2.StyleGuid getType() {
        return stream;
    }

    private final byte[] data;

    @Override
    public long getSize() {
        // The 16-byte stream id plus the data, masked to 32 unsigned bits; 100 data bytes give
        // 116.
        return 16L + (data.length & 0xffffffffL) & 0xffffffffL;
    }

    @Override
    public void readBody(com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader reader) {
        // Reading is not supported; instances are only built from the constructor and written.
        throw new com.belvovio.viewer.internal.core.base.shared.exceptions.NotSupportedException2();
    }

    /// <summary>
    /// Writes the body to the specified writer.
    /// </summary>
    /// <param name="writer">The writer.</param>
    @Override
    public void writeBody(com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter writer) {
        // Id bytes then data, matching the 16 + data length counted by getSize.
        writer.writeBytes(stream.toByteArray());
        writer.writeBytes(data);
    }

    /// <summary>
    /// Initializes a new instance with the given stream type and data.
    /// </summary>
    public EncryptedBlock(com.belvovio.viewer.internal.arrays2.StyleGuid type, byte[] data) {
        // Null data is rejected; the data array is kept as given, so later changes to it change
        // what is written.
        if (data == null) {
            throw new com.belvovio.viewer.internal.core.base.shared.exceptions.ArgumentNullException3("data");
        }
        // The id is copied into this block's own StyleGuid, so later changes to type do not affect
        // it.
        type.copyTo(this.stream);
        this.data = data;
    }

    /// <summary>
    /// Gets the property name.
    /// </summary>
    @Override
    public String getName() {
        // Always the empty string.
        return "";
    }
}
