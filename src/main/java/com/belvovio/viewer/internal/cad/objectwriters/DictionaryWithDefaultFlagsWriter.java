package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionaryWithDefault;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

/**
  Класс, отвечающий за представление и запись словаря со значением по умолчанию
  и имеющий дополнительные флаги
*/
public class DictionaryWithDefaultFlagsWriter extends DictionaryWithDefaultWriter
{
    /**
      Инициализация экземпляра

      @param streamIn Поток
      @param dictionary Объект для записи
      @param header Заголовок чертежа
    */
    public DictionaryWithDefaultFlagsWriter(BitBuffer streamIn, CadDictionaryWithDefault dictionary, DrawingHeader header)
    {
        super(streamIn, dictionary, header);
    }

    /**
      Пишет данные, относящиеся к текущей версии чертежа
    */
    @Override
    protected void writeFlags()
    {
        // Written after the entry count and before the names. The cloning flag goes out as a raw
        // short, then the hard owner flag cast to a byte, which keeps only the low 8 bits (257
        // becomes 1).
        this.writeRawShort(this.getDictionary().getCloningFlag());
        this.writeByte((byte)this.getDictionary().getHardOwnerFlag());
    }
}
