package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionaryWithDefault;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

/**
  Класс, отвечающий за представление и запись словаря со значением по умолчанию
  и имеющий дополнительные свойства версии
*/
public class DictionaryWithDefaultVersionWriter extends DictionaryWithDefaultBooleanWriter
{
    /**
      Инициализация экземпляра

      @param streamIn Поток
      @param dictionary Объект для записи
      @param header Заголовок чертежа
    */
    public DictionaryWithDefaultVersionWriter(BitBuffer streamIn, CadDictionaryWithDefault dictionary, DrawingHeader header)
    {
        super(streamIn, dictionary, header);
    }

    /**
      Записывает данные объекта
    */
    @Override
    public void write()
    {
        // The whole record is written between beginStream and alignStream, so the names and handle
        // references fall inside it.
        this.beginStream();
        super.write();
        this.alignStream();
    }

    /**
      Записывает строку

      @param value строка для записи
    */
    @Override
    public void writeString(String value)
    {
        // Names are written as raw text instead of through writeTextEntry.
        this.writeTextRaw(value);
    }

    /**
      Записывает связанные объекты
    */
    @Override
    protected void writeEntries()
    {
        // The record is finished before the handle references, so they follow it; the base then
        // writes them in linkHandles order.
        this.finishRecord();
        super.writeEntries();
    }
}
