package com.belvovio.viewer.internal.bitcodec;

import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Класс для записи значения в дополнительные данные примитивов
 */
public class CodeWriter {
    private com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer writer;

    protected final com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer getWriter() {
        return writer;
    }

    private void setWriter(com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer value) {
        writer = value;
    }

    /**
     * Конструктор
     *
     * @param writer Запись в битовый массив
     */
    public CodeWriter(com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer writer) {
        setWriter(writer);
    }

    /**
     * Запись значения(расширенный)
     *
     * @param value        Основное значение
     * @param intValue     Дополнительное значение
     * @param handleValue  Дополнительное значение
     * @param isHandleLink Является ли обработчиком
     */
    public void writeExtended(int value, Integer intValue, Integer handleValue, boolean isHandleLink) {
        // The base form ignores intValue, handleValue and isHandleLink and writes only the main
        // value as a bit short.
        writeShort(value);
    }

    /**
     * Запись сокращенного значения
     *
     * @param value Значение
     */
    public void writeShort(int value) {
        DefaultShortCodec c = new DefaultShortCodec(getWriter());
        // The cast keeps only the low 16 bits of value.
        c.writeShortBit((short) value);
    }

    public void writeIntValue(int value) {
        // Extra values can only be encoded by ExtendedCodeWriter, which overrides both methods;
        // here they always throw.
        throw new NotSupportedException2(Strings.concat(new String[]{"Support only for ", TypeHelper.typeOf(ExtendedCountFlagsRecord.class).getTypeInfo().getName()}));
    }

    public void writeHandleValue(int value) {
        throw new NotSupportedException2(Strings.concat(new String[]{"Support only for ", TypeHelper.typeOf(ExtendedCountFlagsRecord.class).getTypeInfo().getName()}));
    }
}
