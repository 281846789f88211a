package com.belvovio.viewer.internal.bitcodec;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXdataContainer;
import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;

/**
 * XdataWideStringReader
 */
public class XdataWideStringReader extends XdataReader {
    /**
     * Конструктор
     *
     * @param array Буфер для чтения
     * @param offset Смещение в буфере
     * @param xdata Экземпляр CadXdataContainer
     * @param xheader Экземпляр DrawingHeader
     */
    public XdataWideStringReader(BitArray2 array, long offset, CadXdataContainer xdata, com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader xheader) {
        super(array, offset, xdata, xheader);
    }

    /**
     * Чтение строки из буфера
     */
    @Override
    protected String readString() {
        // Length counts 2-byte characters, and there is no code page index. E.g. length 3 reads 6
        // bytes and advances 48 bits.
        short length = readShortCount();
        byte[] buffer = ByteConverter2.readBytesFromBits(bits, getPosition(), length * 2);
        position += (long) (length * 16);
        return ByteConverter2.decodeText2(buffer, length, textStyle.getHandles());
    }
}
