package com.belvovio.viewer.internal.c.a.cd.g.tagvalue;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.lib.imaging.engine.core.io.TiffOutputStream;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.tiff2.IfdEntry;

import static com.belvovio.viewer.internal.ifc.types.TypeHelper.cast;
import static com.belvovio.viewer.internal.ifc.types.TypeHelper.isInstance;
import static com.belvovio.viewer.internal.ifc.types.TypeHelper.toInt;
import static com.belvovio.viewer.internal.ifc.types.TypeHelper.toLong;
import static com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps.max;

public final class AsciiValue extends IfdEntry {

    private String text;

    // ctor
    public AsciiValue(int tagCode) {
        super(tagCode);

    }

    public String getText() {
        return text;
    }

    public long getCount() {
        long val = 1;

        if (text != null) {
            // Byte count plus one for the terminating null
            val = toLong(toLong(val, 10) + toLong(toLong(Charsets.getEncoding("Latin1").getByteCount(text), 9), 10), 10);
        }

        return val;
    }

    public int getDataType() {
        return 2;
    }

    public long getRawOffset() {
        long v = getCount();
        if (toLong(v, 10) <= 4) {
            v = 0;
        }

        return v;
    }

    public Object getValue() {
        return text;
    }

    public void setValue(Object value) {
        if ((value != null && !isInstance(value, String.class))) {
            throw new ArgumentException2("Only string is supported.");
        }

        text = cast(value, String.class);
    }

    protected void readData(TiffOutputStream dataStream, long dataLength) {
        byte[] data;

        if (toLong(dataLength, 10) > 4) {
            // Goto the position in data stream
            dataStream.seek(dataStream.readInt() & 0xffffffffL, 0);

            data = dataStream.readBytes(dataLength);

        }
        // Data is stored in offset field
        else {
            data = new byte[4];
            dataStream.read(data);
        }

        // No data?
        if (data == null) {
            return;

            // Extract text (without the null character)
        }
        int textLength = toInt(dataLength, 10) - 1;
        if (textLength >= 0) {
            text = Charsets.getEncoding("Latin1").getString(data, 0, textLength);
        }
    }

    public long readValue(TiffOutputStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");

        }

        // Text does not fit in the offset space?
        long retVal = 0;
        if (toLong(getCount(), 10) > 4) {
            retVal = writeText(dataStream);
        }

        return retVal;
    }

    protected void writeData(TiffOutputStream dataStream, long tiffStart) {
        // Later on we will write the data. Save the value for now
        if (toLong(getCount(), 10) > 4) {
            dataStream.writeUInt((tiffStart));
            // Write the text
        } else {
            writeText(dataStream);
        }
    }

    protected IfdEntry newInstance() {
        return new AsciiValue(getTagCode());
    }

    protected void copyTo(IfdEntry clone) {
        ((AsciiValue) clone).text = text;
        super.copyTo(clone);
    }

    private long writeText(TiffOutputStream dataStream) {
        long retVal;

        // Something to write?
        if (text != null) {
            // Write text
            byte[] textData = Charsets.getEncoding("Latin1").getBytes(text);
            dataStream.write(textData);

            // How much padding is needed?
            // At least one null byte is always written, even if the text fills the offset field
            byte[] padding = new byte[max(1, 4 - textData.length)];
            dataStream.write(padding);

            retVal = toLong(toLong(toLong(textData.length, 9), 10)
                    + toLong(toLong(padding.length, 9), 10), 10);
        } else {
            // Write 4 null bytes
            dataStream.write(new byte[4]);

            retVal = 4;
        }

        return retVal;
    }
}
