/*
 * Writes a dictionary object to a bit stream. write emits xdata, the reactor count, a fixed false
 * bit, the entry count, flag data, every entry name and then the handle entries that linkHandles
 * collected, so linkHandles must be called first. Empty protected hooks let subclasses insert
 * version-specific fields at fixed points, and writeString decides how names are encoded.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionary;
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
  Класс, отвечающий за представление и запись словаря
*/
public class DictionaryWriter extends ObjectWriterBase
{
    /**
      Свойства словаря
    */
    protected CadDictionary dictionary;

    /**
      Gets the dictionary.

      @return dictionary
    */
    public final CadDictionary getDictionary()
    {
        return dictionary;
    }

    /**
     * Filled by linkHandles and read by writeEntries; it is never cleared, so repeated linking
     * repeats entries.
     */
    ItemList<IndexEntry> entries;

    /**
      Инициализация экземпляра

      @param stream Поток
      @param dictionary Словарь для записи
      @param drawingHeader Заголовок чертежа
    */
    public DictionaryWriter(BitBuffer stream, CadDictionary dictionary, DrawingHeader drawingHeader)
    {
        super(42, drawingHeader);
        this.setStream(stream);
        this.dictionary = dictionary;
        this.entries = new ItemList<IndexEntry>();
    }

    /**
      Gets the dictionary ref.

      @return The dictionary ref.
    */
    public final CadDictionary getDictionaryRef()
    {
        // Returns the same field as getDictionary; write uses both getters interchangeably.
        return dictionary;
    }

    /**
      Записывает данные объекта
    */
    @Override
    public void write()
    {
        // The sequence below is the record layout, and each hook writes at a fixed place within
        // it.
        this.writeXData(this.getDictionary().getXdataContainer());
        this.writeHeaderExtra();
        this.writeModularInt(this.getDictionaryRef().getNumreactors());
        this.writeExtraFlag();
        // A single false bit always separates the extra-flag hook from the entry count.
        this.getStreamWriter().writeBit(false);
        // The count and the names come from the same list, so the count always matches the names
        // written after it.
        this.writeModularInt(this.getDictionary().getEntryNamesList().size());
        this.writeExtraData();
        this.writeFlags();
        Iterator<String> iterator = this.getDictionary().getEntryNamesList().iterator();
        try
        {
            while (iterator.hasNext())
            {
                String item = iterator.next();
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

        this.writeEntries();
    }

    /**
      Собирает ссылки на связанные объекты

      @param handles Коллекция объектов
    */
    @Override
    public void linkHandles(HandleEntityCollection handles)
    {
        // A soft pointer entry is added only for a non-empty owner string; the hex text "2A"
        // becomes offset 42.
        if (!Strings.isNullOrEmpty(this.getDictionary().getSoftOwner()))
        {
            long handle = HandleConverter.parseHex(this.getDictionary().getSoftOwner(), 16);
            IndexEntry entry = new IndexEntry();
            entry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
            entry.setCount(this.countHandleBytes(handle));
            entry.setOffset(handle);
            this.entries.addItem(entry);

            // With a positive reactor count the same entry object is added a second time and is
            // written twice.
            if (this.getDictionary().getNumreactors() > 0)
            {
                this.entries.addItem(entry);
            }
        }

        if (this.getDictionary().getEntrySoftOwnersList().size() > 0)
        {
            Iterator iterator = this.getDictionary().getEntrySoftOwnersList().iterator();
            try
            {
                while (iterator.hasNext())
                {
                    // Each entry's value is parsed as hexadecimal, giving one soft ownership entry
                    // per dictionary entry: values "A" and "2B" give offsets 10 and 43.
                    long handle = HandleConverter.parseHex((String) ((KeyValuePair2) iterator.next()).getValue(), 16);
                    IndexEntry entry = new IndexEntry();
                    entry.setIndex(HandleCodes.SOFT_OWNERSHIP_REFERENCE);
                    entry.setCount(this.countHandleBytes(handle));
                    entry.setOffset(handle);
                    this.entries.addItem(entry);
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
    protected void writeHeaderExtra()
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
    protected void writeFlags()
    {
    }

    /**
      Пишет данные, относящиеся к текущей версии чертежа
    */
    protected void writeExtraData()
    {
    }

    /**
      Записывает строку

      @param value строка для записи
    */
    @Override
    public void writeString(String value)
    {
        // Names go through writeTextEntry unless a subclass overrides this method.
        this.writeTextEntry(value);
    }

    /**
      Записывает связанные объекты
    */
    @Override
    protected void writeEntries()
    {
        // Entries are written in insertion order: first any soft pointer entries, then one soft
        // ownership entry per dictionary entry.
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
