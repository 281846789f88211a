package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionary;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

/**
  Класс, отвечающий за представление и запись словаря с дополнительными свойствами, а также bit.
*/
public class DictionaryBooleanWriter extends DictionaryFlagsWriter
{
    /**
      Инициализация экземпляра

      @param stream Поток
      @param dictionary Словарь для записи
      @param drawingHeader Заголовок чертежа
    */
    public DictionaryBooleanWriter(BitBuffer stream, CadDictionary dictionary, DrawingHeader drawingHeader)
    {
        super(stream, dictionary, drawingHeader);
    }

    /**
      Пишет данные, относящиеся к текущей версии чертежа
    */
    @Override
    protected void writeExtraFlag()
    {
        // Always writes a set bit right after the reactor count; the flags still come from the
        // parent class.
        this.writeBitBoolean(true);
    }
}
