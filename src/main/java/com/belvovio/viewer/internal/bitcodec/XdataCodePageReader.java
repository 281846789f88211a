package com.belvovio.viewer.internal.bitcodec;

import com.belvovio.viewer.internal.codepages.CodePage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXdataContainer;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CodePageMapper;
import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;

/**
 * XdataCodePageReader
 */
public class XdataCodePageReader extends XdataReader {
    private com.belvovio.viewer.internal.c.a.cd.core.tables.HandleTable codePage;

    public final com.belvovio.viewer.internal.c.a.cd.core.tables.HandleTable getCodePage() {
        return codePage;
    }

    public final void setCodePage(com.belvovio.viewer.internal.c.a.cd.core.tables.HandleTable value) {
        codePage = value;
    }

    /**
     * Конструктор
     *
     * @param array   Буфер для чтения
     * @param offset  Смещение в буфере
     * @param xdata   Экземпляр CadXdataContainer
     * @param xheader Экземпляр DrawingHeader
     */
    public XdataCodePageReader(BitArray2 array, long offset, CadXdataContainer xdata, com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader xheader) {
        super(array, offset, xdata, xheader);
    }

    /**
     * чтение строки из буфера
     */
    @Override
    protected String readStringAlt() {
        // Names use a raw short length. An empty name becomes ACAD.
        String result = readEncodedString(readShortCount());
        if (result == null || "".equals(result))
            result = "ACAD";

        return result;

    }

    /**
     * Чтение строки из буфера
     */
    @Override
    protected String readString() {
        // Value strings use a one-byte length, 0..255.
        return readEncodedString((short) (readByte() & 0xff));
    }

    /**
     * Чтение строки заданной длины.
     * Если версия AC1009 используемая кодировка CodePage.Default, в других случаях
     * кодировка определяется по индексу, прочитанному из буфера
     */
    protected final String readEncodedString(short length) {
        CodePage codePage = CodePage.Default;
        // AC1009 strings carry no code page byte; other versions have one before the text.
        if (!"AC1009".equals(textStyle.getName())) {
            codePage = CodePageMapper.codePageFromIndex((short) (readByte() & 0xff));
        }
        byte[] buffer = ByteConverter2.readBytesFromBits(bits, getPosition(), length);
        position += (long) (length * 8);
        return ByteConverter2.decodeText(buffer, textStyle.getHandles(), codePage);
    }

    @Override
    protected short readLength() {
        // A single raw short gives the only block length.
        return readShortCount();
    }

    @Override
    protected short readNextLength() {
        // Returning 0 stops readXdata after the first block.
        return 0;
    }

    /**
     * Чтение строки из буфера
     */
    @Override
    protected String readHandleString() {
        // A 2-byte value is decoded through getCodePage, which must be set before a code 3 value
        // is read.
        int size = 2;
        byte[] buff = ByteConverter2.readBytesFromBits(bits, getPosition(), size);
        position += (long) (size * 8);
        short val = ByteConverter2.readShortFrom(buff, 0);
        return IntFormatter.formatHandle(getCodePage().decode(val, 1), "X");
    }

    /**
     * Чтение заголовка записи из буфера
     * Заголовок записи отсутствует
     *
     * @return {IndexEntry}
     */
    @Override
    protected IndexEntry readRecordDescriptor() {
        // No descriptor is stored, so CadXdata items built here have a null entry.
        return null;
    }
}
