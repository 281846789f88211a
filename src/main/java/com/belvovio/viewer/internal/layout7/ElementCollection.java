package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class ElementCollection extends TypedArrayList<RecordHeader3> {
    /// <summary>
    /// Creates a new list of records.
    /// </summary>
    ElementCollection() {
        super(30);
    }

    /// <summary>
    /// Creates a list item read from the given reader.
    /// </summary>
    @Override
    protected final Node4 createItem(BinaryReader reader) throws Exception {
        return new RecordHeader3(reader);
    }

    /// <summary>
    /// Reads the records from the stream starting at the given position.
    /// </summary>
    final void writeElements(BinaryReader reader, int position, int length) throws Exception {
        // The position is absolute within the stream.
        reader.getStream().setPosition(position);
        // each record takes 18 bytes
        int count = length / 18;
        for (int i = 0; i < count; i++) {
            this.getItem(i).readFields(reader);
        }
    }

    /// <summary>
    /// Writes the records to a stream and returns the number of bytes written.
    /// </summary>
    final int measureElements(BinaryOutput writer) throws Exception {
        int position = (int) writer.getStream().getPosition();
        for (int i = 0; i < this.getCount(); i++) {
            this.getItem(i).writeFields(writer);
        }
        // Counts only the bytes written by this call, measured from the starting position.
        return (int) writer.getStream().getPosition() - position;
    }
}
