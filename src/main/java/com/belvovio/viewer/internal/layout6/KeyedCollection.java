package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.formats.layout.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.core.formats.layout.system.arrays.StringHelper;
import com.belvovio.viewer.internal.core.formats.layout.system.collections.generic.Dictionary;
import com.belvovio.viewer.internal.collections7.ItemEnumerator;
import com.belvovio.viewer.internal.core.formats.layout.system.collections.generic.KeyValuePair;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Коллекция именованных записей, доступных по имени.
 */
@SuppressWarnings("unchecked")
public abstract class KeyedCollection<T extends NamedValue> extends ValueSequence<T> implements Collection
{

    private final Dictionary<String, T> _items = new Dictionary<String, T>();

    /**
     * Инициализировать экземпляр по умолчанию.
     */
    protected KeyedCollection()
    {
    }

    /**
     * Добавить запись.
     *
     * @param record Запись
     */
    final void addItem(T record)
    {
        if (record == null)
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));

        _items.addItem(record.getName(), record);
    }

    /**
     * Добавить запись.
     *
     * @param record Запись
     * @return Признак успеха операции
     */
    public final boolean addEntry(T record)
    {
        checkWritable();
        addItem(record);
        return true;
    }

    /**
     * Очистить содержимое.
     */
    @Override
    public void  clear()
    {
        checkWritable();
        clearItems();
    }

    /**
     * Очистить содержимое.
     */
    void clearItems()
    {
        _items.clear();
    }

    /**
     * Определить, содержится ли запись в коллекции.
     *
     * @param record Запись
     * @return Признак того, что запись содержится в коллекции
     */
    @Override
    public final boolean contains(Object record)
    {
        Iterator iterator = _items.entryIterator();

        try
        {
            while (iterator.hasNext())
            {
                KeyValuePair kv = (KeyValuePair) iterator.next();

                if (((NamedValue)kv.getValue()).equals(record))
                    return true;
            }

            return false;
        }
        finally
        {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class))
                ((CloseableIterator)iterator).dispose();
        }
    }

    /**
     * Копировать элементы в массив, начиная с заданного индекса. Метод предназначен для внутреннего использования.
     * <b>Не используйте этот метод в коде, написанном самостоятельно!</b>
     *
     * @param target      Массив
     * @param arrayIndex  Начальный индекс массива
     */
    final void copyTo(T[] target, int arrayIndex)
    {
        _items.getValues().copyToTArray(target, arrayIndex);
    }

    /**
     * Создать итератор элементов. Метод предназначен для внутреннего использования.
     * <b>Не используйте этот метод в коде, написанном самостоятельно!</b>
     *
     * @return Итератор элементов
     */
    @Override
    ItemEnumerator<T> createIterator()
    {
        return _items.getValues().getEnumerator();
    }

    /**
     * Получить признак того, что коллекция доступна только для чтения.
     */
    public abstract boolean isReadOnly();

    /**
     * Удалить запись.
     *
     * @param record Запись
     * @return Признак успеха операции
     */
    @Override
    public final boolean remove(Object record)
    {
        checkWritable();
        return removeByItem((T) record);
    }

    /**
     * Удалить запись по ключу.
     *
     * @param key Ключ записи
     * @return Признак успеха удаления
     */
    final boolean removeByKey(String key)
    {
        return _items.removeItemByKey(key);
    }

    /**
     * Удалить запись.
     *
     * @param record Запись
     * @return Признак успеха удаления
     */
    final boolean removeByItem(T record)
    {
        String targetKey = null;

        Iterator iterator = _items.entryIterator();

        try
        {
            while (iterator.hasNext())
            {
                KeyValuePair kv = (KeyValuePair) iterator.next();

                if (((NamedValue)kv.getValue()).equals(record))
                    targetKey =  (String) kv.getKey();
            }
        }
        finally
        {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class))
                ((CloseableIterator)iterator).dispose();
        }

        return targetKey != null && removeByKey(targetKey);
    }

    /**
     * Получить размер коллекции.
     */
    @Override
    public final int size()
    {
        return _items.size();
    }

    /**
     * Проверить, допускает ли коллекция запись.
     */
    final void checkWritable()
    {
        if (isReadOnly())
            throw new UnsupportedOperationException(StringHelper.concatStrings(new String[]{ObjectUtils.getTypeOf(this).getName(), StringDecoder.decode(new byte[]{})}));
    }

    @Override
    public boolean containsAll(Collection c) {
        for (Object o : c) {
            if (!contains(o)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean addAll(Collection c) {
        boolean result = false;
        for (T nc : (Collection<T>)c) {
            result |= addEntry(nc);
        }
        return result;
    }

    @Override
    public boolean removeAll(Collection c) {
        boolean result = false;
        for (Object o : c) {
            result |= remove(o);
        }
        return result;
    }

    @Override
    public boolean retainAll(Collection c) {
        Collection removed = new ArrayList();
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            NamedValue nv = (NamedValue)iterator.next();
            if (!c.contains(nv)) {
                removed.add(nv);
            }
        }
        return removeAll(removed);
    }

    @Override
    public boolean isEmpty() {
        return size() == 0;
    }

    @Override
    public Object[] toArray() {
        return toArray(new Object[0]);
    }

    @Override
    public Object[] toArray(Object[] a) {
        Object[] aa = new NamedValue[size()];
        copyTo((T[])aa, 0);
        return aa;
    }

    @Override
    public boolean add(Object e) {
        return addEntry((T)e);
    }
}
