package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionaryWithDefault;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

/**
  Класс, отвечающий за представление и запись словаря со значением по умолчанию
  и имеющий дополнительные флаги, а также bit.
*/
public class DictionaryWithDefaultBooleanWriter extends DictionaryWithDefaultFlagsWriter
{
    /**
      Инициализация экземпляра

      @param streamIn Поток
      @param dictionary Объект для записи
      @param header Заголовок чертежа
    */
    public DictionaryWithDefaultBooleanWriter(BitBuffer streamIn, CadDictionaryWithDefault dictionary, DrawingHeader header)
    {
        super(streamIn, dictionary, header);
    }

    /**
      Пишет данные, относящиеся к текущей версии чертежа
    */
    @Override
    protected void writeExtraFlag()
    {
        // Always writes a set bit between the reactor count and the zero bit; the flags still come
        // from the parent class.
        this.writeBitBoolean(true);
    }
}
