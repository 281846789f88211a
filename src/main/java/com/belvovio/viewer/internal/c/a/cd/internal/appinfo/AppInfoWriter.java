/*
 * Serializes the header's application-info data into a stream, continuing from a previous section
 * builder. write() chooses the layout from the runtime type of the stored data: the 21 layout goes
 * through the inherited bit-level text, bytes and bit-long writers, while the 18 layout appends
 * raw length-prefixed strings and 32-bit values directly to the stream.
 */
package com.belvovio.viewer.internal.c.a.cd.internal.appinfo;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.appinfo.AppInfoData;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.appinfo.AppInfoData18;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.appinfo.AppInfoData21;
import com.belvovio.viewer.internal.c.a.cd.internal.dwg.SectionBuilder;
import com.belvovio.viewer.internal.c.a.cd.internal.io.BitConverter;
import com.belvovio.viewer.internal.c.a.cd.internal.io.MemoryStream;
import com.belvovio.viewer.internal.c.a.cd.internal.lang.Operators;
import com.belvovio.viewer.internal.c.a.cd.internal.stream.Stream;
import com.belvovio.viewer.internal.c.a.cd.internal.system.StringHelper;
import com.belvovio.viewer.internal.c.a.cd.internal.text.Encoding;
import com.belvovio.viewer.internal.c.a.cd.internal.writer.BitStreamWriter;

public class AppInfoWriter extends BitStreamWriter {
    private final AppInfoData appInfo;

    /**
     * The app-info object is taken once here, so replacing it on the header afterwards does not
     * affect this writer.
     */
    public AppInfoWriter(Stream stream, CadImage image, SectionBuilder previousBuilder) {
        super(previousBuilder);
        setStream(stream);
        appInfo = image.getHeader().getAppInfo();
    }

    @Override
    public void write() {
        // Any object that is not an AppInfoData21 goes to the 18 path, which writes nothing unless
        // it is an AppInfoData18.
        if (Operators.is(appInfo, AppInfoData21.class)) {
            writeAppInfo21();
        } else {
            writeAppInfo18();
        }
    }

    private void writeAppInfo21() {
        AppInfoData21 data = Operators.as(appInfo, AppInfoData21.class);
        if (data == null) {
            return;
        }

        // The casts to int keep only the low 32 bits of the stored long values.
        writeBitLongInt((int) data.getUnknown1());
        writeText(StringHelper.trimEnd(data.getAppInfoName(), new char[]{'\0'}));
        writeBitLongInt((int) data.getUnknown2());
        // The value chooses which optional blocks follow, with the same set and order that
        // AppInfoReader.readAppInfo21 reads; any value outside 1 to 3 ends the output after the
        // first three fields.
        switch ((int) data.getUnknown2()) {
            case 1:
                writeBytes(data.getProductData());
                writeText(StringHelper.trimEnd(data.getProduct(), new char[]{'\0'}));
                writeText(StringHelper.trimEnd(data.getAppInfoVersion(), new char[]{'\0'}));
                break;
            case 2:
                writeBytes(data.getCommentData());
                writeText(StringHelper.trimEnd(data.getComment(), new char[]{'\0'}));
                writeBytes(data.getProductData());
                writeText(StringHelper.trimEnd(data.getProduct(), new char[]{'\0'}));
                writeText(StringHelper.trimEnd(data.getAppInfoVersion(), new char[]{'\0'}));
                break;
            case 3:
                writeBytes(data.getVersionData());
                writeText(StringHelper.trimEnd(data.getVersion(), new char[]{'\0'}));
                writeBytes(data.getCommentData());
                writeText(StringHelper.trimEnd(data.getComment(), new char[]{'\0'}));
                writeBytes(data.getProductData());
                writeText(StringHelper.trimEnd(data.getProduct(), new char[]{'\0'}));
                writeText(StringHelper.trimEnd(data.getAppInfoVersion(), new char[]{'\0'}));
                break;
            default:
                break;
        }
    }

    private void writeAppInfo18() {
        AppInfoData18 data = Operators.as(appInfo, AppInfoData18.class);
        if (data == null) {
            return;
        }

        // Field order matches AppInfoReader.readAppInfo18: name, 32-bit value, then three strings.
        writeString3(data.getAppInfoName());
        writeInt32((int) data.getUnknown1());
        writeString3(data.getUnknown2());
        writeString3(data.getProductXml());
        writeString3(data.getAppInfoVersion());
    }

    /**
     * Appends two bytes of length, taken from the encoded byte count cast to short, then the
     * bytes; a 3-byte encoding gives 5 bytes in total.
     */
    protected void writeString3(String text) {
        byte[] bytes = Encoding.getDefault().getBytes(text);
        byte[] l = BitConverter.getBytes((short) bytes.length);
        getStream().appendBuffer(new MemoryStream(l));
        getStream().appendBuffer(new MemoryStream(bytes));
    }

    /**
     * Appends the four bytes from BitConverter straight to the stream, with no bit-level packing.
     */
    protected void writeInt32(int i) {
        byte[] bytes = BitConverter.getBytes(i);
        getStream().appendBuffer(new MemoryStream(bytes));
    }
}
