/*
 * Writes a dictionary-with-default object to a bit stream. write emits xdata, the reactor count, a
 * fixed false bit, the entry count, flag data, every entry name and finally the handle entries
 * gathered by linkHandles. linkHandles must run before write, because writeEntries writes only
 * what the entries list holds at that moment. Empty protected hooks let subclasses add
 * version-specific fields at fixed points in this sequence, and writeString can be overridden to
 * change how names are encoded.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionaryWithDefault;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.DisposableIterator;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;

import java.util.Iterator;

/**
  Класс, отвечающий за представление и запись словаря со значением по умолчанию
*/
class DictionaryWithDefaultWriter extends ObjectWriterBase
{
    /**
      Словарь
    */
    private CadDictionaryWithDefault dictionary;

    /**
      Gets the dictionary.

      @return Свойства словаря
    */
    public final CadDictionaryWithDefault getDictionary()
    {
        return dictionary;
    }

    /**
      Sets the dictionary.

      @param value The dictionary.
    */
    protected final void setDictionary(CadDictionaryWithDefault value)
    {
        dictionary = value;
    }

    /**
     * Filled only by linkHandles and never cleared here, so calling linkHandles twice writes every
     * handle twice.
     */
    ItemList<IndexEntry> entries;

    /**
      Инициализация экземпляра

      @param streamIn Поток
      @param dictionary Объект для записи
      @param header Заголовок чертежа
    */
    public DictionaryWithDefaultWriter(BitBuffer streamIn, CadDictionaryWithDefault dictionary, DrawingHeader header)
    {
        super(70, header);
        // The stream must be set before write, since every write call goes through it.
        this.setStream(streamIn);
        this.setDictionary(dictionary);
        this.entries = new ItemList<IndexEntry>();
    }

    /**
      Записывает данные объекта
    */
    @Override
    public void write()
    {
        // The order of these calls is the record layout; moving a hook call shifts every later
        // field.
        this.writeXData(this.getDictionary().getXdataContainer());
        this.writeExtraHandle();
        this.writeModularInt(this.getDictionary().getNumreactors());
        this.writeExtraFlag();
        // A single false bit sits between the extra-flag hook and the entry count.
        this.getStreamWriter().writeBit(false);
        // The count comes from the same list the loop below writes, so the count always matches
        // the number of names written.
        this.writeModularInt(this.getDictionary().getEntryNamesList().size());
        this.writeVersionSpecific();
        this.writeFlags();
        Iterator<String> iterator = this.getDictionary().getEntryNamesList().iterator();
        try
        {
            while (iterator.hasNext())
            {
                String item = iterator.next();
                // Each name goes through writeString, so a subclass override changes the encoding
                // of every name.
                this.writeString(item);
            }
        }
        finally
        {
            if (TypeHelper.isInstanceOf(iterator, DisposableIterator.class))
            {
                ((DisposableIterator)iterator).dispose();
            }
        }
        // Handle entries are written after all names, in the order linkHandles added them.
        this.writeEntries();
    }

    /**
      Собирает ссылки на связанные объекты

      @param handles Коллекция объектов
    */
    @Override
    public void linkHandles(HandleEntityCollection handles)
    {
        // A soft owner entry is added only for a non-empty owner string, which is parsed as
        // hexadecimal: "1F" gives offset 31.
        if (!Strings.isNullOrEmpty(this.getDictionary().getSoftOwner()))
        {
            long handle = HandleConverter.parseHex(this.getDictionary().getSoftOwner(), 16);
            IndexEntry entry = new IndexEntry();
            entry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
            entry.setCount(this.countHandleBytes(handle));
            entry.setOffset(handle);
            this.entries.addItem(entry);
            // With a positive reactor count the same entry object is appended again, so that
            // handle is written twice.
            if (this.getDictionary().getNumreactors() > 0)
            {
                this.entries.addItem(entry);
            }
        }

        // Each dictionary entry yields two handle entries with the same handle, soft ownership
        // then hard pointer; two dictionary entries therefore give four, in the order soft, hard,
        // soft, hard.
        if (this.getDictionary().getEntrySoftOwnersList().size() > 0)
        {
            Iterator iterator = this.getDictionary().getEntrySoftOwnersList().iterator();
            try
            {
                while (iterator.hasNext())
                {
                    // Each element is cast to KeyValuePair2 and its value to String, so any other
                    // element type throws ClassCastException.
                    long handle = HandleConverter.parseHex((String) ((KeyValuePair2) iterator.next()).getValue(), 16);
                    IndexEntry entry = new IndexEntry();
                    entry.setIndex(HandleCodes.SOFT_OWNERSHIP_REFERENCE);
                    entry.setCount(this.countHandleBytes(handle));
                    entry.setOffset(handle);
                    this.entries.addItem(entry);
                    IndexEntry hardEntry = new IndexEntry();
                    hardEntry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
                    hardEntry.setCount(this.countHandleBytes(handle));
                    hardEntry.setOffset(handle);
                    this.entries.addItem(hardEntry);
                }
            }
            finally
            {
                if (TypeHelper.isInstanceOf(iterator, DisposableIterator.class))
                {
                    ((DisposableIterator)iterator).dispose();
                }
            }
        }
    }

    /**
      Пишет данные, относящиеся к текущей версии чертежа
    */
    protected void writeExtraHandle()
    {
    }

    /**
      Пишет данные, относящиеся к текущей версии чертежа
    */
    protected void writeExtraFlag()
    {
    }

    /**
      Пишет данные, относящиеся к текущей версии чертежа
    */
    protected void writeVersionSpecific()
    {
    }

    /**
      Пишет данные, относящиеся к текущей версии чертежа
    */
    protected void writeFlags()
    {
    }

    /**
      Записывает строку

      @param value строка для записи
    */
    @Override
    public void writeString(String value)
    {
        // By default names use writeTextEntry; subclasses switch the encoding by overriding this.
        this.writeTextEntry(value);
    }

    /**
      Записывает связанные объекты
    */
    @Override
    protected void writeEntries()
    {
        Iterator<IndexEntry> iterator = this.entries.iterator();
        try
        {
            while (iterator.hasNext())
            {
                IndexEntry indexEntry = iterator.next();
                this.writeEntry(indexEntry);
            }
        }
        finally
        {
            if (TypeHelper.isInstanceOf(iterator, DisposableIterator.class))
            {
                ((DisposableIterator)iterator).dispose();
            }
        }
    }
}
