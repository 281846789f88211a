/*
 * Reads, adjusts and writes the binary header of a binary EPS file, which gives the offset and
 * length of the PostScript, WMF and TIFF sections plus a checksum. read takes the fields that
 * follow the four-byte signature. shift moves the fields when the PostScript section changes size,
 * and write emits the signature and the fields again.
 */
package com.belvovio.viewer.internal.eps.postscript;

import com.belvovio.viewer.internal.c.a.pd.internal.io.BinaryWriter;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * EPSファイルのバイナリーヘッダを表現するクラスです。
 */
public class EpsBinaryHeader {

    /**
     * Field order matches the order in which read and write handle the fields.
     */
    public int psOffset;
    public int psLength;
    public int wmfOffset;
    public int wmfLength;
    public int tiffOffset;
    public int tiffLength;
    public short checksum;

    /**
     * EPSファイルからバイナリー部分を読み込みます。
     * @param in EPSファイルが格納されているInputStream
     */
    public void read(DataInputStream in) throws IOException {

        // One four-byte buffer is reused for every field, and each helper rewinds it before use.
        ByteBuffer buffer = ByteBuffer.allocate(4);
        psOffset = readIntBigEndian(buffer, in);
        buffer.clear();
        psLength = readIntBigEndian(buffer, in);
        buffer.clear();
        wmfOffset = readIntBigEndian(buffer, in);
        buffer.clear();
        wmfLength = readIntBigEndian(buffer, in);
        buffer.clear();
        tiffOffset = readIntBigEndian(buffer, in);
        buffer.clear();
        tiffLength = readIntBigEndian(buffer, in);
        buffer.clear();
        // The checksum is the only two-byte field.
        checksum = readShortBigEndian(buffer, in);
        buffer.clear();
    }

    /**
     * PostScript部の長さを指定された値だけ増やし、
     * 後続するTIFFまたはWMF部のオフセットを同じ値だけずらします。
     * @param offset 足しこむ数値
     */
    public void shift(int offset) {
        // Only a header with a PostScript section is changed. The TIFF offset moves if it is set,
        // otherwise the WMF offset moves. For example, psLength 1000 with tiffOffset 1030 and
        // shift(20) gives 1020 and 1050, and wmfOffset stays unchanged.
        if (psLength > 0) {
            psLength += offset;
            if (tiffOffset > 0) {
                tiffOffset += offset;
            }
            else if (wmfOffset > 0) {
                wmfOffset += offset;
            }
        }
    }

    /**
     * OutputStreamにこのオブジェクトを書き込みます。
     * @param out OutputStream
     */
    public void write(OutputStream out) {
        try {
            BinaryWriter writer = new BinaryWriter(out);
            // Writes the four signature bytes, which read expects the caller to have consumed
            // already.
            writer.write((byte) 0xC5);
            writer.write((byte) 0xD0);
            writer.write((byte) 0xD3);
            writer.write((byte) 0xC6);
            writer.write(psOffset);
            writer.write(psLength);
            writer.write(wmfOffset);
            writer.write(wmfLength);
            writer.write(tiffOffset);
            writer.write(tiffLength);
            // The final two bytes are always written as 0xFF, whatever the checksum field holds.
            writer.write((byte) 0xff);
            writer.write((byte) 0xff);
        }
        catch (IOException e) {
            throw new RuntimeException("Exception is caught:", e);
        }

    }

    /**
     * DataInputStream reads big-endian. Putting that value back big-endian and rereading it
     * little-endian yields the little-endian value of the four stream bytes, so bytes 1E 00 00 00
     * give 30.
     */
    private static int readIntBigEndian(ByteBuffer buffer, DataInputStream in) throws IOException {
        buffer.rewind();
        buffer.order(ByteOrder.BIG_ENDIAN);
        buffer.putInt(in.readInt());
        buffer.rewind();
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        return buffer.getInt();
    }

    private static short readShortBigEndian(ByteBuffer buffer, DataInputStream in) throws IOException {
        buffer.rewind();
        buffer.order(ByteOrder.BIG_ENDIAN);
        buffer.putShort(in.readShort());
        buffer.rewind();
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        return buffer.getShort();
    }
}
