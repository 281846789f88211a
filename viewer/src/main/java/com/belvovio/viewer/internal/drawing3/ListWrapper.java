/*
 * Exposes a List through the raw List interface by forwarding every call to the wrapped list, so
 * changes made through either one are visible in both. It also adds index-style helpers that call
 * the same underlying methods as the standard ones.
 */
package com.belvovio.viewer.internal.drawing3;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ListWrapper implements List {
    private final List items;

    public ListWrapper(List items) {
        // Keeps the given list by reference, without copying it or checking for null; a null list
        // makes every other call throw NullPointerException.
        this.items = items;
    }

    public List getList() {
        return items;
    }

    public int addItem(Object value) {
        items.add(value);
        // Returns the list size after adding, not the new item's index; for an empty list it
        // returns 1 though the item sits at index 0. If the wrapped list's add returns false, the
        // unchanged size is returned.
        return items.size();
    }

    public void clear() {
        items.clear();
    }

    public boolean contains(Object item) {
        return items.contains(item);
    }

    public int indexOf(Object value) {
        return items.indexOf(value);
    }

    public void insertItem(int index, Object value) {
        items.add(index, value);
    }

    public Object get(int index) {
        return items.get(index);
    }

    public Object set(int index, Object value) {
        return items.set(index, value);
    }

    public void removeItem(Object value) {
        // Removes only the first matching element and discards whether anything was found.
        items.remove(value);
    }

    public void removeAt(int index) {
        // The int argument selects List.remove(int), which removes by position, unlike removeItem.
        items.remove(index);
    }

    public int size() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public Object[] toArray() {
        return items.toArray();
    }

    public boolean add(Object value) {
        return items.add(value);
    }

    public boolean remove(Object value) {
        return items.remove(value);
    }

    public boolean containsAll(Collection values) {
        return items.containsAll(values);
    }

    public boolean addAll(Collection values) {
        return items.addAll(values);
    }

    public boolean addAll(int index, Collection values) {
        return items.addAll(index, values);
    }

    public boolean removeAll(Collection values) {
        return items.removeAll(values);
    }

    public boolean retainAll(Collection values) {
        return items.retainAll(values);
    }

    public void add(int index, Object value) {
        items.add(index, value);
    }

    public Object remove(int index) {
        return items.remove(index);
    }

    public int lastIndexOf(Object value) {
        return items.lastIndexOf(value);
    }

    public ListIterator<Object> listIterator() {
        return items.listIterator();
    }

    public ListIterator<Object> listIterator(int index) {
        return items.listIterator(index);
    }

    public List<Object> subList(int fromIndex, int toIndex) {
        return items.subList(fromIndex, toIndex);
    }

    public Iterator iterator() {
        return items.iterator();
    }

    public Object[] toArray(Object[] a) {
        return items.toArray(a);
    }
}
