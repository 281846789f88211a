package com.belvovio.viewer.internal.c.a.i.internal.metafileRecords;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.c.a.i.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.binary.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.primitives.BaseRecord;
import java.io.IOException;

/**
 * Record with a single 16-bit payload whose value is handed to restoreState. It repeats
 * ShortBaseRecord's layout but does not extend it, so a change to one is not picked up by the
 * other.
 */
public final class ShortRecord extends BaseRecord {
    short value;

    /// <summary>
    /// Read the record data from byte array.
    /// </summary>
    /// <param name="data">The <see cref="T:byte[]" /> data to read from.</param>
    /// <param name="firstByte">Index of the first byte.</param>
    /// <param name="recordSize">Size of the record.</param>
    @Override
    public void readFrom(byte[] data, int firstByte, int recordSize) throws FormatException2, IOException {
        int offset = firstByte;
        // Reads two bytes at firstByte and ignores recordSize.
        this.value = BinaryIo.readShort(data, offset);
    }

    /// <summary>
    /// Gets the type of record.
    /// </summary>
    @Override
    public int getType() {
        return 295;
    }

    /// <summary>
    /// Gets the size of the required data.
    /// </summary>
    @Override
    public int getDataSize() {
        return 2;
    }

    /// <summary>
    /// Write the record data.
    /// </summary>
    /// <param name="data">The data.</param>
    /// <param name="offset">The offset.</param>
    /// <returns>The offset of recording.</returns>
    @Override
    public int writeTo(byte[] data, int offset) {
        BinaryIo.writeShort(data, offset, this.value);
        offset += 2;
        return offset;
    }

    /// <summary>
    /// Render the record.
    /// </summary>
    /// <param name="context">The render context.</param>
    /// <param name="metafile">The metafile.</param>
    /// <param name="recordIndex">Index of the record.</param>
    @Override
    public void render(RenderContext2 context, Metafile2 metafile, int recordIndex) throws FormatException2
    {
        // The signed value reaches restoreState unchanged, including negative values read from the
        // data.
        context.restoreState(this.value);
        super.render(context, metafile, recordIndex);
    }
}
