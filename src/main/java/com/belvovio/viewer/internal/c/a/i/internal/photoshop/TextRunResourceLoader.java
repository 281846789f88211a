/*
 * Parses a block matched by either of two keys into a TextRunBlock made of a version, one 4-byte
 * value and a list of TextRunEntry records. read walks records until the position reaches the
 * declared end of data, and pads each record to a 4-byte boundary. readTextRun decodes one
 * record's font name, text bounds, order number, channel slots, optional user mask, user-mask
 * bounds and one last subtable. It calls readSubtable for each flagged channel, for the mask and
 * for that last subtable.
 */
package com.belvovio.viewer.internal.c.a.i.internal.photoshop;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.imaging.engine.api.StreamContainer;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.imaging.engine.api.internal.layereffects.TextRunBlock;
import com.belvovio.viewer.internal.imaging.engine.api.internal.layereffects.TextRunEntry;
import com.belvovio.viewer.internal.imaging.engine.api.internal.layers.BlockLoader;
import com.belvovio.viewer.internal.layers.ChannelInfo;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Text runs resource loader class.
 */
public final class TextRunResourceLoader implements BlockLoader {
    /**
     * A short read of the 8-byte header returns false; the key may be either of the two constants.
     */
    @Override
    public boolean canRead(StreamContainer dataStream, int version) {
        byte[] header = new byte[8];
        if (dataStream.read(header) != 8) {
            return false;
        }

        int signature = ByteConverter2.readInt(header, 0);
        int key = ByteConverter2.readInt(header, 4);
        return signature == 0x3842494D
                && (key == 0x46456964 /* FEid */ || key == 0x46586964 /* FXid */);

    }

    @Override
    public PsdBlock read(StreamContainer dataStream, int version) {
        // Starts at offset 4, so the int at 4..7 becomes txtVersion and the int at 8..11 the data
        // length; data therefore starts at offset 12.
        dataStream.seek(4L, 0);

        int txtVersion = ByteConverter2.readInt(BinaryStreamHelper.readBytes(dataStream, 4), 0);
        int datalen = ByteConverter2.readInt(BinaryStreamHelper.readBytes(dataStream, 4), 0);
        long pdataStart = dataStream.getPosition();
        // The first 4 data bytes are kept as-is in the block; records begin at offset 16.
        int smth = ByteConverter2.readInt(BinaryStreamHelper.readBytes(dataStream, 4), 0);

        ObjectList<TextRunEntry> txtRuns = new ObjectList<>();
        // Stops once the position reaches pdataStart + datalen; a datalen of 4 or less yields no
        // records, because smth already used 4 bytes.
        while (dataStream.getPosition() < pdataStart + datalen) {
            TextRunEntry txtRun = readTextRun(dataStream);
            txtRuns.addItem(txtRun);
            // Rounds each record up to a multiple of 4 bytes from its stored length: a length of
            // 37 gives mod 1 and pad 3, and a length of 40 gives pad 0.
            int mod = txtRun.getRecordLength() % 4;
            int pad = (mod != 0) ? 4 - mod : 0;
            dataStream.seek(dataStream.getPosition() + pad, 0);
        }
        return new TextRunBlock(txtVersion, smth, txtRuns.toArray(new TextRunEntry[0]));
    }

    /**
     * Reads one record strictly in stream order; each field must be consumed even when unused, or
     * every later field is misaligned.
     */
    private static TextRunEntry readTextRun(StreamContainer dataStream) {
        // record length (not used)
        ByteConverter2.readLong(BinaryStreamHelper.readBytes(dataStream, 8), 0);
        String postscriptFontName = BinaryStreamHelper.readPascalString(dataStream);
        // Skips the single byte that follows the font name.
        BinaryStreamHelper.readBytes(dataStream, 1);

        // A second 8-byte value is read and discarded only to advance the stream.
        ByteConverter2.readLong(BinaryStreamHelper.readBytes(dataStream, 8), 0);

        // Bounds are stored as top, left, bottom, right; Rectangle2 gets x=left, y=top,
        // width=right-left, height=bottom-top, so 10, 20, 50, 80 gives (20, 10, 60, 40).
        int btop = ByteConverter2.readInt(BinaryStreamHelper.readBytes(dataStream, 4), 0);
        int bleft = ByteConverter2.readInt(BinaryStreamHelper.readBytes(dataStream, 4), 0);
        int bbottom = ByteConverter2.readInt(BinaryStreamHelper.readBytes(dataStream, 4), 0);
        int bright = ByteConverter2.readInt(BinaryStreamHelper.readBytes(dataStream, 4), 0);
        Rectangle2 txtBnds = new Rectangle2(bleft, btop, bright - bleft, bbottom - btop);

        int ordernum = ByteConverter2.readInt(BinaryStreamHelper.readBytes(dataStream, 4), 0);

        // nchnnels is the number of 4-byte slots reserved; after the flagged subtables, 4 bytes
        // per unused slot are skipped, e.g. 3 slots with 2 read skips 4 bytes.
        int nchnnels = ByteConverter2.readInt(BinaryStreamHelper.readBytes(dataStream, 4), 0);
        ObjectList<ChannelInfo> chnlData = new ObjectList<>();
        // Channel subtables follow while a 4-byte flag equals 1; any other value ends the list,
        // and each subtable gets its index as channel id.
        boolean flag = ByteConverter2.readInt(BinaryStreamHelper.readBytes(dataStream, 4), 0) == 1;
        while (flag) {
            chnlData.addItem(readSubtable(dataStream, (short) chnlData.size()));
            flag = ByteConverter2.readInt(BinaryStreamHelper.readBytes(dataStream, 4), 0) == 1;
        }

        // Skip the remaining bytes reserved for channel entries
        BinaryStreamHelper.readBytes(dataStream, nchnnels * 4 - chnlData.size() * 4);

        ChannelInfo usrMaskData = null;
        // The user mask subtable is read only when the next int is 1, otherwise it stays null; it
        // gets channel id 0.
        if (ByteConverter2.readInt(BinaryStreamHelper.readBytes(dataStream, 4), 0) == 1) {
            usrMaskData = readSubtable(dataStream, (short) 0);
        }

        // One byte is skipped before the user-mask bounds.
        BinaryStreamHelper.readBytes(dataStream, 1);

        // Same top, left, bottom, right order as the text bounds.
        int utop = ByteConverter2.readInt(BinaryStreamHelper.readBytes(dataStream, 4), 0);
        int uleft = ByteConverter2.readInt(BinaryStreamHelper.readBytes(dataStream, 4), 0);
        int ubottom = ByteConverter2.readInt(BinaryStreamHelper.readBytes(dataStream, 4), 0);
        int uright = ByteConverter2.readInt(BinaryStreamHelper.readBytes(dataStream, 4), 0);
        Rectangle2 userMaskBounds = new Rectangle2(uleft, utop, uright - uleft, ubottom - utop);

        // A final subtable is always read, with channel id 0.
        ChannelInfo vmData = readSubtable(dataStream, (short) 0);

        return new TextRunEntry(
                postscriptFontName,
                txtBnds,
                ordernum,
                nchnnels,
                chnlData.toArray(new ChannelInfo[0]),
                usrMaskData,
                userMaskBounds,
                vmData);
    }

    /**
     * The 8-byte length counts the 2-byte compression type plus the pixel data, so tblLen 102
     * reads 100 data bytes; the stored data length is tblLen narrowed to int.
     */
    private static ChannelInfo readSubtable(StreamContainer dataStream, short chid) {
        // read data
        long tblLen = ByteConverter2.readLong(BinaryStreamHelper.readBytes(dataStream, 8), 0);
        short cmptyp = ByteConverter2.readShort(BinaryStreamHelper.readBytes(dataStream, 2), 0);
        byte[] data = BinaryStreamHelper.readBytes(dataStream, tblLen - 2L);

        ChannelInfo result = new ChannelInfo();
        result.setChannelId(chid);
        result.setDataLength((int) tblLen);
        result.setCompressionType(cmptyp);
        result.setPixelData(data);
        return result;
    }
}
