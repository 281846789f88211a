package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionary;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

/**
  Класс, отвечающий за представление и запись словаря с дополнительными свойствами
*/
public class DictionaryFlagsWriter extends DictionaryWriter
{
    /**
      Инициализация экземпляра.

      @param stream Поток
      @param dictionary Словарь для записи
      @param drawingHeader Заголовок чертежа
    */
    public DictionaryFlagsWriter(BitBuffer stream, CadDictionary dictionary, DrawingHeader drawingHeader)
    {
        super(stream, dictionary, drawingHeader);
    }

    /**
      Пишет данные, относящиеся к текущей версии чертежа
    */
    @Override
    protected void writeFlags()
    {
        // Written after the entry count and extra data, before the names. The hard owner flag is
        // cast to a byte, keeping only the low 8 bits (257 becomes 1).
        this.writeRawShort(this.getDictionary().getCloningFlag());
        this.writeByte((byte)this.getDictionary().getHardOwnerFlag());
    }
}
