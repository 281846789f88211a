/*
 * Writes a fixed-order record (header word, transform, mode, font records, series records, tail
 * values, text fields and a raw blob) to an OffsetStream, and predicts its byte size. getLength
 * and write walk the same fields in the same order, so a field added to one has to be added to the
 * other with the same byte count. Each array's count comes from a getter that maps a null array to
 * zero, and both methods loop up to that count. write also copies tailShort2 through tailShort5
 * into the blob in place before emitting it.
 */
package com.belvovio.viewer.internal.imaging.engine.core.internal.layereffects;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

/**
 * Block holding font records, series records, text fields and a raw tail blob.
 */
public class FontSourceBase extends PsdBlock
{
    public static final int TYPE_ID = 1954108264;

    @Override
    public int getId()
    {
        return TYPE_ID;
    }

    @Override
    public int getSignature()
    {
        return 943868237;
    }

    @Override
    public int getVersion2()
    {
        return 5;
    }

    @Override
    public int getLength()
    {
        // The 54 fixed bytes are the header word (2), the transform (always 48, as six doubles or
        // zero fill), the mode (2) and the font count (2).
        int length = 54;

        FontRecord[] fonts = this.fonts;
        for (int i = 0; i < getFontCount(); i++)
        {
            // Font records vary in size, so each one reports its own length; the loop runs to
            // getFontCount, so a null font array adds nothing.
            length += fonts[i].computeLength();
        }

        // each series record takes 26 bytes
        length += 2 + getSeriesNameCount() * 26;
        // 28 covers the tail word (2), the six tail ints (6 × 4 = 24) and the text field count
        // (2). Example: no fonts, one series record, no text fields and a 33-byte blob give 54 +
        // (2 + 26) + 28 + 4 + 33 = 147.
        length += 28;
        // The leading 4 is the zero bytes written after the text field count, and each text field
        // is counted as 4 bytes. As in the writer, null fonts or text fields count as zero
        // records; the blob must be set before the length is asked for.
        return length + (4 + 4 * getTextFieldCount()) + getBlob().length;
    }

    public short getHeaderWord()
    {
        return headerWord;
    }

    public void setHeaderWord(short value)
    {
        headerWord = value;
    }

    private short headerWord;

    /**
     * Transform matrix; written as six doubles, or as 48 zero bytes when not exactly six values.
     */
    public double[] getTransform()
    {
        return transform;
    }

    public void setTransform(double[] value)
    {
        transform = value;
    }

    private double[] transform;

    public short getMode()
    {
        return mode;
    }

    public void setMode(short value)
    {
        mode = value;
    }

    private short mode;

    /**
     * Number of entries in the font table.
     */
    public short getFontCount()
    {
        short count = 0;
        if (getFonts() != null)
        {
            // Arrays longer than 32767 wrap to a negative short here, and the loops in getLength
            // and write then run zero times.
            count = (short) getFonts().length;
        }

        return count;
    }

    public FontRecord[] getFonts()
    {
        return fonts;
    }

    public void setFonts(FontRecord[] value)
    {
        fonts = value;
    }

    private FontRecord[] fonts;

    /**
     * Number of series name records.
     */
    public short getSeriesNameCount()
    {
        short count = 0;
        if (getSeriesNames() != null)
        {
            count = (short) getSeriesNames().length;
        }
        return count;
    }

    public SeriesNameField[] getSeriesNames()
    {
        return seriesNames;
    }

    public void setSeriesNames(SeriesNameField[] value)
    {
        seriesNames = value;
    }

    private SeriesNameField[] seriesNames;

    public short getTailWord()
    {
        return tailWord;
    }

    public void setTailWord(short value)
    {
        tailWord = value;
    }

    private short tailWord;

    public int getTailInt1()
    {
        return tailInt1;
    }

    public void setTailInt1(int value)
    {
        tailInt1 = value;
    }

    private int tailInt1;

    public int getTailInt2()
    {
        return tailInt2;
    }

    public void setTailInt2(int value)
    {
        tailInt2 = value;
    }

    private int tailInt2;

    public int getTailInt3()
    {
        return tailInt3;
    }

    public void setTailInt3(int value)
    {
        tailInt3 = value;
    }

    private int tailInt3;

    public int getTailInt4()
    {
        return tailInt4;
    }

    public void setTailInt4(int value)
    {
        tailInt4 = value;
    }

    private int tailInt4;

    public int getTailInt5()
    {
        return tailInt5;
    }

    public void setTailInt5(int value)
    {
        tailInt5 = value;
    }

    private int tailInt5;

    public int getTailInt6()
    {
        return tailInt6;
    }

    public void setTailInt6(int value)
    {
        tailInt6 = value;
    }

    private int tailInt6;

    /**
     * Number of text field records.
     */
    public short getTextFieldCount()
    {
        short count = 0;
        if (getTextFields() != null)
        {
            count = (short) getTextFields().length;
        }

        return count;
    }

    public TextField[] getTextFields()
    {
        return textFields;
    }

    public void setTextFields(TextField[] value)
    {
        textFields = value;
    }

    private TextField[] textFields;

    public short getTailShort1()
    {
        return tailShort1;
    }

    public void setTailShort1(short value)
    {
        tailShort1 = value;
    }

    private short tailShort1;

    public short getTailShort2()
    {
        return tailShort2;
    }

    public void setTailShort2(short value)
    {
        tailShort2 = value;
    }

    private short tailShort2;

    public short getTailShort3()
    {
        return tailShort3;
    }

    public void setTailShort3(short value)
    {
        tailShort3 = value;
    }

    private short tailShort3;

    public short getTailShort4()
    {
        return tailShort4;
    }

    public void setTailShort4(short value)
    {
        tailShort4 = value;
    }

    private short tailShort4;

    public short getTailShort5()
    {
        return tailShort5;
    }

    public void setTailShort5(short value)
    {
        tailShort5 = value;
    }

    private short tailShort5;

    /**
     * Raw tail blob written verbatim after the text fields.
     */
    public byte[] getBlob()
    {
        return blob;
    }

    public void setBlob(byte[] value)
    {
        blob = value;
    }

    private byte[] blob;

    @Override
    public void write(OffsetStream stream, int blockVersion)
    {
        // writeDefault, inherited from PsdBlock, is called before any body bytes; the body then
        // follows the exact order in which getLength counts it.
        writeDefault(stream);

        stream.write(ByteConverter2.shortToBytes(getHeaderWord()));
        // Null or any length other than six takes the zero branch, so the transform always takes
        // 48 bytes and the fixed 54 in getLength stays correct.
        if (getTransform() != null && getTransform().length == 6)
        {
            for (double d : getTransform()) { stream.write(ByteConverter2.doubleToBytes(d)); }
        }
        else
        {
            stream.write(new byte[48]);
        }

        stream.write(ByteConverter2.shortToBytes(getMode()));

        // The count is read once and reused as the loop bound, so the written count always equals
        // the number of records written; fonts is indexed only when the count is positive, which
        // needs a non-null array.
        short fontCount = getFontCount();
        stream.write(ByteConverter2.shortToBytes(fontCount));
        FontRecord[] fonts = getFonts();
        for (int i = 0; i < fontCount; i++)
        {
            fonts[i].writeTo(stream);
        }

        short seriesNameCount = getSeriesNameCount();
        stream.write(ByteConverter2.shortToBytes(seriesNameCount));
        
        SeriesNameField[] seriesNames = getSeriesNames();
        for (int i = 0; i < seriesNameCount; i++)
        {
            // The caller's blockVersion is passed through to each series record unchanged.
            seriesNames[i].write(stream, blockVersion);
        }

        // The tail word and six ints are read straight from the fields rather than through the
        // getters, and make up 26 of the 28 bytes that getLength adds after the series records.
        stream.write(ByteConverter2.shortToBytes(tailWord));
        stream.write(ByteConverter2.intToBytes(tailInt1));
        stream.write(ByteConverter2.intToBytes(tailInt2));
        stream.write(ByteConverter2.intToBytes(tailInt3));
        stream.write(ByteConverter2.intToBytes(tailInt4));
        stream.write(ByteConverter2.intToBytes(tailInt5));
        stream.write(ByteConverter2.intToBytes(tailInt6));

        short textFieldCount = getTextFieldCount();
        stream.write(ByteConverter2.shortToBytes(textFieldCount));
        stream.write(new byte[4]);

        TextField[] textFields = getTextFields();
        for (int i = 0; i < textFieldCount; i++)
        {
            textFields[i].write(stream, blockVersion);
        }

        // the tail shorts are mirrored into fixed offsets of the blob before it is written
        blob[25] = (byte) tailShort2;
        blob[26] = (byte) tailShort2;
        blob[27] = (byte) tailShort3;
        blob[28] = (byte) tailShort3;
        blob[29] = (byte) tailShort4;
        blob[30] = (byte) tailShort4;
        blob[31] = (byte) tailShort5;
        blob[32] = (byte) tailShort5;

        // The first ten bytes get two zero bytes followed by the same four pairs stored at offsets
        // 25 to 32, so each pair appears twice in the blob. Only the low 8 bits of each short
        // survive the byte cast, and each is stored in two adjacent bytes.
        blob[0] = (byte) 0;
        blob[1] = (byte) 0;
        // Example: for tailShort2 = 0x0105 the cast keeps 0x05, so blob[2], blob[3], blob[25] and
        // blob[26] all become 0x05.
        blob[2] = (byte) tailShort2;
        blob[3] = (byte) tailShort2;
        blob[4] = (byte) tailShort3;
        blob[5] = (byte) tailShort3;
        blob[6] = (byte) tailShort4;
        blob[7] = (byte) tailShort4;
        blob[8] = (byte) tailShort5;
        blob[9] = (byte) tailShort5;
        
        // These changes are made to the caller's array in place, so getBlob shows them after
        // write. The blob must hold at least 33 bytes, or the assignments above throw
        // ArrayIndexOutOfBoundsException before anything from the blob is written.
        stream.write(blob);
    }
}
