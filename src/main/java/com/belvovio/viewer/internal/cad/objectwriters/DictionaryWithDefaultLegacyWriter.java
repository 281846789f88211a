package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionaryWithDefault;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

/**
  Класс, отвечающий за представление и запись словаря со значением по умолчанию
  с дополнительным дескриптором
*/
public class DictionaryWithDefaultLegacyWriter extends DictionaryWithDefaultWriter
{
    /**
      Инициализация экземпляра

      @param stream Поток
      @param dictionary Объект для записи
      @param drawingHeader Заголовок чертежа
    */
    public DictionaryWithDefaultLegacyWriter(BitBuffer stream, CadDictionaryWithDefault dictionary, DrawingHeader drawingHeader)
    {
        super(stream, dictionary, drawingHeader);
    }

    /**
      Пишет данные, относящиеся к текущей версии чертежа
    */
    @Override
    protected void writeExtraHandle()
    {
        // A zero bit long long is written after the xdata and before the reactor count.
        this.writeBitLongLong(0L);
    }

    /**
      Пишет данные, относящиеся к текущей версии чертежа
    */
    @Override
    protected void writeVersionSpecific()
    {
        // Writes an extra zero byte only when the document name equals "AC1014"; any other name,
        // including null, writes nothing. This class extends the base writer directly, so no flags
        // are written.
        if ("AC1014".equals(getDocument().getName()))
        {
            this.writeByte((byte)0);
        }
    }
}
