package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DFace;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

/**
  Записывает объект 3D Face.
*/
public class Cad3DFaceWriter extends EntityWriterBase
{
    /**
      Свойство сущности
    */
    protected Cad3DFace face;

    /**
      Инициализация экземпляра

      @param streamIn Поток
      @param face Свойства объекта, который нужно записать
      @param drawingHeader Заголовок чертежа
    */
    public Cad3DFaceWriter(BitBuffer streamIn, Cad3DFace face, DrawingHeader drawingHeader)
    {
        super(streamIn, face, 28, drawingHeader);
        this.face = face;
    }

    /**
      Записывает данные объекта. Возвращает false, если данных нет.

      @return false, если данных нет
    */
    @Override
    protected boolean writeData()
    {
        // The owner handle is written before the extra flag. Both hooks write nothing here; they
        // are filled in by version-specific subclasses.
        this.writeOwnerHandle();
        this.writeExtraFlag();
        // Always reports that data was written, even when both hooks are empty.
        return true;
    }

    /**
      Пишет данные, относящиеся к текущей версии чертежа
    */
    protected void writeOwnerHandle()
    {
    }

    /**
      Пишет данные, относящиеся к текущей версии чертежа
    */
    protected void writeExtraFlag()
    {
    }

    /**
      Записывает строку

      @param value строка для записи
    */
    @Override
    public void writeString(String value)
    {
        // Strings go through writeTextEntry; override this method to change how strings are
        // written.
        this.writeTextEntry(value);
    }
}
