/*
 * Reads an application-info block from a byte array into one of two data shapes and hands the
 * result to the reader context, and can also serialize that data again. read() picks the shape
 * from the format's settings flags, resets the inherited position to the start, fills the object
 * field by field, then passes it to the listener. Every read helper uses the inherited bitPosition
 * as a byte offset into data and advances it past what it consumed, so the call order of helpers
 * fixes the layout. The write methods append to the inherited builder's stream instead of reading
 * data.
 */
package com.belvovio.viewer.internal.c.a.cd.internal.appinfo;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.appinfo.AppInfoData;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.appinfo.AppInfoData18;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.appinfo.AppInfoData21;
import com.belvovio.viewer.internal.c.a.cd.internal.dwg.FileFormatInfo;
import com.belvovio.viewer.internal.c.a.cd.internal.io.BitConverter;
import com.belvovio.viewer.internal.c.a.cd.internal.io.DwgReaderContext;
import com.belvovio.viewer.internal.c.a.cd.internal.io.MemoryStream;
import com.belvovio.viewer.internal.c.a.cd.internal.lang.Operators;
import com.belvovio.viewer.internal.cad.dwg.reader.BitStreamReader;
import com.belvovio.viewer.internal.c.a.cd.internal.stream.Stream;
import com.belvovio.viewer.internal.c.a.cd.internal.system.ArrayHelper;
import com.belvovio.viewer.internal.c.a.cd.internal.system.StringHelper;
import com.belvovio.viewer.internal.c.a.cd.internal.text.Encoding;

/**
 * Keeps the raw bytes alongside the stream because the helpers below index data directly rather
 * than reading through the stream.
 */
public class AppInfoReader extends BitStreamReader {
    private byte[] data;
    private FileFormatInfo format;
    private AppInfoData appInfo;
    private DwgReaderContext listener;

    public AppInfoReader(byte[] data, DwgReaderContext listener, FileFormatInfo format) {
        this.data = data;
        setStream(new MemoryStream(data));
        this.format = format;
        this.listener = listener;
    }

    public final AppInfoData getAppInfo() {
        return appInfo;
    }

    public final void setAppInfo(AppInfoData value) {
        appInfo = value;
    }

    private AppInfoData createAppInfoData() {
        AppInfoData data = new AppInfoData18();
        // A flags value of 21 or more gives AppInfoData21, e.g. 18 keeps AppInfoData18 and 24
        // switches.
        if (format.getSettings().getFlags() >= 21) {
            data = new AppInfoData21();
        }
        return data;
    }

    @Override
    public void read() {
        setAppInfo(createAppInfoData());
        // Restarting at byte 0 makes a repeated read() parse the block from its beginning again.
        setBitPosition(0);

        // createAppInfoData only yields these two types, so anything failing this type check is
        // read with the 21 layout.
        if (Operators.is(getAppInfo(), AppInfoData18.class)) {
            readAppInfo18();
        } else {
            readAppInfo21();
        }

        // The listener gets the object only after all its fields are filled.
        listener.setAppInfo(getAppInfo());
    }

    private void readAppInfo21() {
        AppInfoData21 data = (AppInfoData21) getAppInfo();
        // Masking keeps only the low 32 bits, so the stored value is in the unsigned range 0 to
        // 4294967295.
        data.setUnknown1(readUInt32() & 0xffffffffL);
        data.setAppInfoName(readString4());
        data.setUnknown2(readUInt32() & 0xffffffffL);

        // The count of extra blocks follows this value: 1 reads product, 2 comment then product, 3
        // version, comment, then product; each block is 16 raw bytes plus a string, and any other
        // value ends the read here.
        switch ((int) data.getUnknown2()) {
            case 1:
                data.setProductData(readBytes(16));
                data.setProduct(readString4());
                data.setAppInfoVersion(readString4());
                break;
            case 2:
                data.setCommentData(readBytes(16));
                data.setComment(readString4());
                data.setProductData(readBytes(16));
                data.setProduct(readString4());
                data.setAppInfoVersion(readString4());
                break;
            case 3:
                data.setVersionData(readBytes(16));
                data.setVersion(readString4());
                data.setCommentData(readBytes(16));
                data.setComment(readString4());
                data.setProductData(readBytes(16));
                data.setProduct(readString4());
                data.setAppInfoVersion(readString4());
                break;
        }
    }

    /**
     * Copies count bytes starting at the current offset; if the array runs out, the index
     * exception leaves the offset where it was.
     */
    private byte[] readBytes(int count) {
        byte[] bytes = new byte[count];
        for (int i = 0; i < count; i++) {
            bytes[i] = data[(int) (bitPosition + i)];
        }
        bitPosition += count;
        return bytes;
    }

    /**
     * The 18 layout is a one-byte-character string, a 32-bit value, then three more such strings,
     * in this fixed order.
     */
    private void readAppInfo18() {
        AppInfoData18 data = (AppInfoData18) getAppInfo();
        data.setAppInfoName(readShortString());
        data.setUnknown1(readUInt32() & 0xffffffffL);
        data.setUnknown2(readShortString());
        data.setProductXml(readShortString());
        data.setAppInfoVersion(readShortString());
    }

    // Length-prefixed string of two-byte characters.
    protected String readString4() {
        try {
            // The prefix counts characters, not bytes: a length of 5 copies 10 bytes and moves the
            // offset 12 in total.
            int length = BitConverter.toInt16(data, (int) bitPosition);
            bitPosition += 2;
            byte[] b = new byte[length * 2];
            ArrayHelper.copy(ArrayHelper.wrap(data), bitPosition, ArrayHelper.wrap(b),
                    0, length * 2);
            String value = Encoding.getDefault().getString(b);
            bitPosition += length * 2;
            return value;
        } catch (RuntimeException ex) {
            return StringHelper.EMPTY;
        }
    }

    // Length-prefixed string of one-byte characters.
    protected String readShortString() {
        // Unlike readString4 there is no catch, so a bad length or short buffer throws to the
        // caller; a length of 3 moves the offset 5.
        int length = BitConverter.toInt16(data, (int) bitPosition);
        bitPosition += 2;
        byte[] b = new byte[length];
        ArrayHelper.copy(ArrayHelper.wrap(data), bitPosition, ArrayHelper.wrap(b), 0, length);
        String value = Encoding.getDefault().getString(b);
        bitPosition += length;
        return value;
    }

    /**
     * Mirrors readShortString: a two-byte length cast to short from the encoded byte count, then
     * the bytes themselves.
     */
    protected void writeString(String text) {
        byte[] bytes = Encoding.getDefault().getBytes(text);
        byte[] length = BitConverter.getBytes((short) bytes.length);
        builder.getStream().appendBuffer(new MemoryStream(length));
        builder.getStream().appendBuffer(new MemoryStream(bytes));
    }

    protected final long readUInt32() {
        long value = BitConverter.toUInt32(data, (int) bitPosition);
        bitPosition += 4;
        return value;
    }

    protected final void writeInt32(int i) {
        byte[] bytes = BitConverter.getBytes(i);
        builder.getStream().appendBuffer(new MemoryStream(bytes));
    }

    /**
     * Branches on the stored object's type, so setAppInfo decides which layout is written.
     */
    @Override
    public void write(Stream stream) {
        if (Operators.is(appInfo, AppInfoData21.class)) {
            writeAppInfo21(stream);
        } else {
            writeAppInfo18(stream);
        }
    }

    private void writeAppInfo18(Stream stream) {
        writeString(Operators.as(getAppInfo(), AppInfoData18.class).getAppInfoName());
        writeInt32((int) Operators.as(getAppInfo(), AppInfoData18.class).getUnknown1());
        writeString(Operators.as(getAppInfo(), AppInfoData18.class).getUnknown2());
        writeString(Operators.as(getAppInfo(), AppInfoData18.class).getProductXml());
        writeString(Operators.as(getAppInfo(), AppInfoData18.class).getAppInfoVersion());
    }

    /**
     * Writes with the builder's text and bit-long methods; each string is stripped of trailing NUL
     * characters first.
     */
    private void writeAppInfo21(Stream stream) {
        AppInfoData21 data = Operators.as(appInfo, AppInfoData21.class);

        builder.writeBitLongInt((int) data.getUnknown1());
        builder.writeText(StringHelper.trimEnd(data.getAppInfoName(), new char[]{'\0'}));
        builder.writeBitLongInt((int) data.getUnknown2());
        // For example 3 writes version, comment and product blocks, 2 skips version, 1 writes
        // product only.
        if (data.getUnknown2() == 3) {
            builder.writeBytes(data.getVersionData());
            builder.writeText(StringHelper.trimEnd(data.getVersion(), new char[]{'\0'}));
        }
        if (data.getUnknown2() == 2 || data.getUnknown2() == 3) {
            builder.writeBytes(data.getCommentData());
            builder.writeText(StringHelper.trimEnd(data.getComment(), new char[]{'\0'}));
        }
        // As in readAppInfo21, any other value carries no further fields.
        if (data.getUnknown2() >= 1 && data.getUnknown2() <= 3) {
            builder.writeBytes(data.getProductData());
            builder.writeText(StringHelper.trimEnd(data.getProduct(), new char[]{'\0'}));
            builder.writeText(StringHelper.trimEnd(data.getAppInfoVersion(), new char[]{'\0'}));
        }
    }
}
