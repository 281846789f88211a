/*
 * Keeps an ordered list of elements used as a stack, with the last list entry as the top. Each
 * mutator that can change the last entry (push, pop, setAt, insert, remove) also refreshes the
 * cached top field, so getTop matches the last entry and is null once the list empties. Besides
 * stack use, callers can read, replace, insert and remove at any index, search by tag, and iterate
 * through a GenericListIterator over the backing list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.domparser;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.TagName;
import com.belvovio.viewer.internal.html.collections.GenericListIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

import java.util.Iterator;

public class ElementStack implements Enumerable<Element> {
    private GenericList<Element> elements = new GenericList<Element>();

    /**
     * Cached copy of the last list entry; null while the list is empty.
     */
    private Element top;

    public void push(Element element) {
        this.top = element;
        this.elements.addItem(element);
    }

    /**
     * Returns the cached top before removing it, then reads the new top back from the new last
     * entry. On an empty stack nothing is removed and the result is the current top, which is
     * null.
     */
    public Element pop() {
        Element result = this.top;
        if (this.elements.size() > 0) {
            this.elements.removeAt(this.elements.size() - 1);
            this.top = this.elements.size() == 0 ? null : this.elements.get_Item(this.elements.size() - 1);
        }
        return result;
    }

    public Element getTop() {
        return top;
    }

    public int size() {
        return this.elements.size();
    }

    public Element getAt(int index) {
        return this.elements.get_Item(index);
    }

    public void setAt(int index, Element value) {
        this.elements.set_Item(index, value);
        // Only writing the last slot changes the top: with three elements, setAt(2, e) makes e the
        // top while setAt(0, e) leaves it alone.
        if (index == this.elements.size() - 1) this.top = value;
    }

    public Element getFirst() {
        if (this.elements.size() != 0) {
            return this.elements.get_Item(0);
        } else {
            return null;
        }
    }

    /**
     * Removes through the list's removeItem and, only on success, recomputes the top from what is
     * now last, since the removed item may have been the top.
     */
    public boolean remove(Element item) {
        if (this.elements.removeItem(item)) {
            this.top = this.elements.size() == 0 ? null : this.elements.get_Item(this.elements.size() - 1);
            return true;
        }
        return false;
    }

    public boolean containsTag(TagName tag) {
        Enumerator<Element> enumerator = iterator();
        while (enumerator.hasNext()) {
            Element element = enumerator.next();
            if (ObjectHelper.equal(element._Tag, tag)) return true;
        }
        return false;
    }

    public int indexOf(Element element) {
        return this.elements.indexOf(element);
    }

    public void insert(int index, Element element) {
        this.elements.insertItem(index, element);
        // After insertion the new element is last only when index equalled the old size, e.g.
        // inserting at 3 into a three-element stack; only then does it become the top.
        if (index == this.elements.size() - 1) this.top = element;
    }

    /**
     * An index below 1 covers both an element not found (-1) and the bottom element (0), so either
     * yields null.
     */
    public Element getPrevious(Element element) {
        int index = indexOf(element);
        if (index < 1) {
            return null;
        } else return getAt(index - 1);
    }

    public Element getPreviousAt(int index) {
        // Returns null for index 0 or any negative index; no upper bound is checked here, so index
        // - 1 goes to getAt as it is.
        if (index >= 0 && index - 1 >= 0) {
            return getAt(index - 1);
        } else {
            return null;
        }
    }

    public Element findByTag(TagName tagName) {
        Iterator<Element> iterator = iterator();
        try {
            while (iterator.hasNext()) {
                Element node = iterator.next();
                if (ObjectHelper.equal(node._Tag, tagName)) return node;
            }
            return null;
        } finally {
            // The iterator is disposed whether a match is returned or the search ends with null.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public Enumerator<Element> iterator() {
        return new GenericListIterator<Element>(this.elements);
    }
}
