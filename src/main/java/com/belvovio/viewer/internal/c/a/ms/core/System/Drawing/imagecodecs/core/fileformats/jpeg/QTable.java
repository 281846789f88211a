/*
 * Holds one JPEG quantization table: a packed Qi byte with precision in the high nibble and
 * destination in the low nibble, plus 64 entries. prepareQuantizationTable builds a table by
 * scaling a base table by a quality percentage. read parses the body of a DQT segment and write
 * emits a whole DQT segment. read and write both place entries through JpegOrder.NaturalOrder, so
 * the two use the same entry layout, while prepareQuantizationTable fills Table by plain index.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg;

import com.belvovio.viewer.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.JpegConstants;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.JpegMarkers;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.JpegOrder;

public class QTable {
    // bits 7 - 4: precision, bits 3 - 0: table destination identifier
    public byte Qi;

    public byte getPrecision() {
        return (byte)((Qi & 0xff) >> 4);
    }

    public void setPrecision(byte value) {
        // Clears the old high nibble first; bits of value above the fourth are shifted past bit 7
        // and dropped by the byte cast.
        Qi = (byte) ( ((Qi & 0x0f) | (((value & 0xff) << 4)) ));
    }

    public byte getTableDestination() {
        return (byte) (Qi & 0xff & 0x0f);
    }

    public void setTableDestination(byte value) {
        // The old low nibble is cleared, but value is OR-ed in unmasked, so it must be 0–15 or it
        // also sets precision bits.
        Qi = (byte) ( ((Qi & 0xff) &  0xf0  | (value & 0xff)));
    }

    public int[] Table = new int[JpegConstants.BlockSize2];

    public static QTable prepareQuantizationTable(byte qs, byte[] qBytes, int quality, boolean baseline) {
        QTable table = new QTable();

        table.setTableDestination(qs);
        table.setPrecision((byte) 0);

        for (int i = 0; i < JpegConstants.BlockSize2; i++) {
            // Scales each base entry by quality as a percentage with rounding, e.g. base 16 at
            // quality 50 gives (800 + 50) / 100 = 8; qBytes needs at least 64 entries.
            int value = (((qBytes[i] & 0xff) * quality) + 50) / 100;

            if (value <= 0) {
                value = 1;
            }
            if (value > 32767) {
                value = 32767;
            }
            if (baseline && value > 255) {
                value = 255;
            }

            table.Table[i] = (value & 0xffff);
            // Precision becomes 1 (16-bit entries) as soon as any entry exceeds 255, which the
            // baseline clamp above rules out.
            if (value > 255) {
                table.setPrecision((byte) 1);
            }
        }

        return table;
    }

    public static QTable[] read(JpegRawDataReader stream) {
        List<QTable> list = new List<>();

        int[] length = {0};
        // Lq counts its own two bytes, which is why i starts at 2; each value comes back through a
        // one-element array.
        stream.getTwoBytes(length); // Lq - length of DQT - qTableLength
        int len = length[0];
        // Tables are read until the byte count reaches Lq: one 8-bit table gives Lq = 2 + 1 + 64 =
        // 67, one 16-bit table 2 + 1 + 128 = 131.
        for (int i = 2; i < len; ) {
            QTable table = new QTable();
            {
                int[] qiValue = {0};
                stream.getByte(qiValue);
                table.Qi = (byte) qiValue[0];
            }
            i++;
            for (int j = 0; j < JpegConstants.BlockSize2; j++) {
                int value;

                // The precision nibble of the Qi byte just read decides whether each entry takes
                // one byte or two.
                if ((table.getPrecision() & 0xff) == 0) {
                    int[] valueBuf = {0};
                    stream.getByte(valueBuf);
                    value = valueBuf[0];
                    i++;
                } else {
                    // If Pq is 0x0001, 16 bit precision
                    int[] valueBuf = {0};
                    stream.getTwoBytes(valueBuf);
                    value = valueBuf[0];
                    i += 2;
                }
                table.Table[JpegOrder.NaturalOrder[j]] = value & 0xffff;
            }

            list.addItem(table);
        }

        return (QTable[]) list.toArray(new QTable[0]);
    }

    static void write(JpegStream stream, QTable[] tables) {
        stream.writeByte((byte) 0xFF);
        stream.writeByte(JpegMarkers.DQT);

        int length = 2;
        for (QTable qtable : tables) {
            // Each table adds its Qi byte plus 64 or 128 entry bytes; two 8-bit tables give 2 + 65
            // + 65 = 132, the same count read consumes.
            length = (length + 65 + (JpegConstants.BlockSize2 * (qtable.getPrecision() & 0xff))) & 0xffff;
        }

        stream.writeShort(length);

        for (QTable qtable : tables) {
            stream.writeByte(qtable.Qi);
            for (int i = 0; i < JpegConstants.BlockSize2; i++) {
                if ((qtable.getPrecision() & 0xff) == 0) {
                    // Only the low byte of each entry is written for an 8-bit table.
                    stream.writeByte((byte) (qtable.Table[JpegOrder.NaturalOrder[i]] & 0xff));
                } else {
                    stream.writeShort(qtable.Table[JpegOrder.NaturalOrder[i]]);
                }
            }
        }
    }
}
