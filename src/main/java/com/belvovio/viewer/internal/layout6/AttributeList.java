package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.core.model.layout6.errors.ArgumentNullException3;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class AttributeList implements List
{
    private final VersionedList<Attribute2> items;
    private final Element2 owner;

    AttributeList(Element2 owner0)
    {
        owner = owner0;
        items = new VersionedList<Attribute2>();
    }

    /**
     * Adds a new attribute to the end of a {@link AttributeList}
     * @param attribute The attribute to be added to the end of the
     * {@link AttributeList}. The value must not be null.
     * @return <b>True</b> if object was successfully added to {@link AttributeList}
     * @throws ArgumentNullException3 if the attribute is null
     *
     */
    public boolean addAttribute(Attribute2 attribute)
    {
        if (attribute == null)
        {
            throw new ArgumentNullException3(StringDecoder.decode(new byte[]{}));
        }

        return items.add(attribute);
    }

    /**
     * Inserts a new attribute to the {@link AttributeList}
     * @param attribute The attribute to be added to the {@link AttributeList}.
     * The value must not be null.
     * @throws ArgumentNullException3 if the attribute is null
     *
     */
    public final void insertAttribute(int index, Attribute2 attribute)
    {
        if (attribute == null)
        {
            throw new ArgumentNullException3(StringDecoder.decode(new byte[]{}));
        }

        items.add(index, attribute);
    }

    /**
     * Appends the elements to the end of the {@link AttributeList}.
     * @param collection The collection whose elements should be added to the
     * end of the {@link AttributeList}.
     * @return <b>true</b> if the list changed
     *
     */
    @Override
    public boolean addAll(Collection collection)
    {
        boolean result;

        result = items.addAll(collection);
        return result;
    }

    /**
     * Inserts the elements in a collection into the {@link AttributeList} at the
     * specified index.
     * @param collection The collection whose elements should be inserted into
     * the {@link AttributeList}.
     * @return <b>true</b> if the list changed
     *
     */
    @Override
    public boolean addAll(int index, Collection collection)
    {
        boolean result;

        result = items.addAll(index, collection);
        return result;
    }

    /**
     * Removes all objects from the {@link AttributeList}.
     *
     */
    @Override
    public void clear()
    {
        items.clear();
    }

    /**
     * Determines whether the {@link AttributeList} contains a specific {@link Attribute2}.
     * @param obj The object to locate in the {@link AttributeList}.
     * @return <b>true</b> if object is found; otherwise, <b>false</b>.
     *
     */
    @Override
    public boolean contains(Object obj)
    {
        boolean result;

        result = items.contains(obj);
        return result;
    }

    /**
     * Determines whether the {@link AttributeList} contains all elements of a collection.
     * @param collection The elements to look for.
     * @return <b>true</b> if all elements are found; otherwise, <b>false</b>.
     *
     */
    @Override
    public boolean containsAll(Collection collection)
    {
        boolean result;

        result = items.containsAll(collection);
        return result;
    }

    /**
     * Search {@link Attribute2} by specified position
     * @param position Position
     * @return {@link Attribute2}, or null if none has this position
     *
     */
    Attribute2 findByPosition(int position)
    {
        Iterator<Attribute2> iterator;
        Attribute2 attribute;
        iterator = items.typedIterator();
        while (iterator.hasNext())
        {
            attribute = iterator.next();
            if (attribute.getPosition() == position)
            {
                return attribute;
            }
        }
        return null;
    }

    /**
     * Gets the {@link Attribute2} at the specified index.
     * @param index The zero-based index of the element to get.
     * @return The element at the specified index.
     *
     */
    public Attribute2 getAttribute(int index)
    {
        Attribute2 attribute;

        attribute = items.get(index);
        return attribute;
    }

    /**
     * Searches for the specified {@link Attribute2} and returns the zero-based
     * index of the first occurrence within the entire {@link AttributeList}.
     * @param obj The {@link Attribute2} to locate in the {@link AttributeList}.
     * @return The zero-based index of the first occurrence of value within the
     * entire {@link AttributeList}, if found; otherwise, –1.
     *
     */
    @Override
    public int indexOf(Object obj)
    {
        int result;

        result = items.indexOf(obj);
        return result;
    }

    /**
     * Determines whether the {@link AttributeList} is empty.
     * @return <b>true</b> if the {@link AttributeList} object is empty;
     * otherwise, <b>false</b>.
     *
     */
    @Override
    public boolean isEmpty()
    {
        boolean result;

        result = items.isEmpty();
        return result;
    }

    /** {@inheritDoc}
     *
     */
    @Override
    public Iterator<Attribute2> iterator()
    {
        Iterator<Attribute2> iterator;

        iterator = items.typedIterator();
        return iterator;
    }

    /**
     * Searches for the specified {@link Attribute2} and returns the zero-based
     * index of the last occurrence within the entire {@link AttributeList}.
     * @param obj The {@link Attribute2} to locate in the {@link AttributeList}.
     * @return The zero-based index of the last occurrence of value within the
     * entire {@link AttributeList}, if found; otherwise, –1.
     *
     */
    @Override
    public int lastIndexOf(Object obj)
    {
        int result;

        result = items.lastIndexOf(obj);
        return result;
    }

    /**
     * Returns a list iterator of all the elements in the {@link AttributeList}.
     * @return An iterator of all the elements in the {@link AttributeList}.
     *
     */
    @Override
    public ListIterator<Attribute2> listIterator()
    {
        ListIterator<Attribute2> listIterator;

        listIterator = items.listIterator();
        return listIterator;
    }

    /**
     * Returns a list iterator of all the elements in the {@link AttributeList},
     * starting at specified index.
     * @param index The zero-based starting index of the list iterator.
     * @return An iterator of all the elements in the {@link AttributeList}.
     *
     */
    @Override
    public ListIterator<Attribute2> listIterator(int index)
    {
        ListIterator<Attribute2> listIterator;

        listIterator = items.listIterator(index);
        return listIterator;
    }

    /**
     * Removes the first occurrence of a specific {@link Attribute2}.
     * @param obj The {@link Attribute2} to remove from {@link AttributeList}.
     * @return <b>true</b> if item is successfully removed; otherwise, <b>false</b>.
     * This method also returns <b>false</b> if the {@link Attribute2} was not found in
     * {@link AttributeList}.
     *
     */
    @Override
    public boolean remove(Object obj)
    {
        boolean result;

        result = items.remove(obj);
        return result;
    }

    /**
     * Removes the {@link Attribute2} at the specified index.
     * @param index The zero-based index of the {@link Attribute2} to remove.
     * @return The removed {@link Attribute2}
     *
     */
    public Attribute2 removeAttribute(int index)
    {
        Attribute2 attribute;

        attribute = items.remove(index);
        return attribute;
    }

    /**
     * Removes the specified elements from {@link AttributeList}.
     * @param collection The collection whose elements should be removed from
     * {@link AttributeList}.
     * @return <b>true</b> if the list changed; otherwise, <b>false</b>.
     *
     */
    @Override
    public boolean removeAll(Collection collection)
    {
        boolean result;

        result = items.removeAll(collection);
        return result;
    }

    /**
     * Keeps only the elements of the {@link AttributeList} that are contained
     * in the specified collection.
     * @param collection The collection whose elements should be kept.
     * @return <b>true</b> if the list changed; otherwise, <b>false</b>.
     *
     */
    @Override
    public boolean retainAll(Collection collection)
    {
        boolean result;

        result = items.retainAll(collection);
        return result;
    }

    /**
     * Sets the {@link Attribute2} at the specified index.
     * @param index The zero-based index of the element to set.
     * @param attribute The new attribute object.
     * @return The previous element at the index.
     *
     */
    public Attribute2 setAttribute(int index, Attribute2 attribute)
    {
        Attribute2 previous;

        previous = items.set(index, attribute);
        return previous;
    }

    /**
     * Gets the number of objects that is contained in the {@link AttributeList}.
     * @return The count of the {@link AttributeList}.
     *
     */
    @Override
    public int size()
    {
        int result;

        result = items.size();
        return result;
    }

    /**
     * Retrieves a range of this {@link AttributeList}.
     * @param startIndex The starting index of the range of elements in this
     * {@link AttributeList} to be retrieved.
     * @param endIndex The ending index of the range of elements in this
     * {@link AttributeList} to be retrieved.
     * @return The specified range of elements in this {@link AttributeList}.
     *
     */
    @Override
    public List<Attribute2> subList(int startIndex, int endIndex)
    {
        List<Attribute2> list;

        list = items.subList(startIndex, endIndex);
        return list;
    }

    /**
     * Copies all elements of the {@link AttributeList} to a new array.
     * @return An array containing the elements copied
     * from the {@link AttributeList}.
     *
     */
    @Override
    public Object[] toArray()
    {
        Object[] result;

        result = items.toArray();
        return result;
    }

    /**
     * Copies all elements of the {@link AttributeList} to an array.
     * @param array The array to fill, if it is large enough.
     * @return An array containing the elements copied
     * from the {@link AttributeList}.
     *
     */
    @Override
    public Object[] toArray(Object[] array)
    {
        Object[] result;

        result = items.toArray(array);
        return result;
    }

	@Override
	public Object remove(int index) {
		return removeAttribute(index);
	}

	@Override
	public void add(int index, Object element) {
		insertAttribute(index, (Attribute2) element);
	}

	@Override
	public Object set(int index, Object element) {
		return setAttribute(index, (Attribute2) element);
	}

	@Override
	public Object get(int index) {
		return getAttribute(index);
	}

	@Override
	public boolean add(Object element) {
		return addAttribute((Attribute2) element);
	}
}
