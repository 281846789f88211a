package com.belvovio.viewer.internal.c.a.pd.internal.html.forms;

import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLOptionElement;
import com.belvovio.viewer.internal.html.collections.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;

/**
 * Exposes the options of a parent element as OptionElement wrappers. Wrappers are cached per
 * HTMLElement, so repeated access to one option returns the same OptionElement instance.
 */
public class OptionCollection implements Enumerable<OptionElement> {
    /**
     * Entries are dropped only through remove(). An option detached from the DOM another way keeps
     * its cached wrapper.
     */
    private Dictionary3<HTMLElement, OptionElement> _options = new Dictionary3<HTMLElement, OptionElement>();
    private HTMLElement _parentElement;
    private ElementList optionCollection;

    public OptionCollection(HTMLElement parentElement, ElementList optionCollection) {
        this._parentElement = parentElement;
        this.optionCollection = optionCollection;
    }

    /**
     * Get a number of item in the option collection.
     */
    public int getCount() {
        // Counted from the element list, not the wrapper cache, so uncached options are included.
        return this.optionCollection.getLength();
    }

    /**
     * Add an option into the option collection.
     */
    public OptionElement add() {
        // The new option is created by the parent's owner document and appended as the parent's
        // last child.
        HTMLOptionElement option = (HTMLOptionElement) this._parentElement.getOwnerDocument().createElement("option");
        this._parentElement.appendChild(option);
        return this.getOrCreate(option);
    }

    /**
     * Remove an option from the option collection.
     */
    public void remove(OptionElement option) {
        // The option must be a direct child of the parent element. The cache entry is removed
        // using the node that removeChild returns.
        HTMLOptionElement removedOption = (HTMLOptionElement) this._parentElement.removeChild(option.getHtmlElement());
        this._options.removeItemByKey(removedOption);
    }

    /**
     * Return an enumerator that iterates through the collection.
     */
    @Override
    public Enumerator<OptionElement> iterator() {
        return new OptionIterator(this);
    }

    /**
     * Delegate enumerator for the option collection.
     */
    private static class OptionIterator implements Enumerator {
        /**
         * Wrappers are created lazily as elements are visited, through the owner's cache.
         */
        private OptionCollection owner;
        private Enumerator<Element> elements;

        public OptionIterator(OptionCollection owner) {
            this.owner = owner;
            this.elements = owner.optionCollection.iterator();
        }

        /**
         * Disposes all resources used by this object.
         */
        @Override
        public void dispose() {
            this.elements.dispose();
        }

        /**
         * Returns whether the collection has more elements.
         */
        @Override
        public boolean hasNext() {
            return this.elements.hasNext();
        }

        /**
         * Sets the enumerator to its initial position, which is before the first element in the collection.
         */
        @Override
        public void reset() {
            this.elements.reset();
        }

        public OptionElement nextOption() {
            return this.owner.getOrCreate((HTMLElement) this.elements.next());
        }

        @Override
        public Object next() {
            return nextOption();
        }

        @Override
        public void remove() {
            // Removal goes through OptionCollection.remove so that the DOM and the cache stay in
            // step.
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Gets OptionElement of the collection by an integer index.
     */
    public OptionElement get_Item(int index) {
        // An item that is null or not an HTMLElement is reported as an IndexSizeError.
        HTMLElement element = TypeHelper.as(this.optionCollection.get_Item(index),
                HTMLElement.class);
        if (element == null) {
            throw DomExceptions.indexSizeError();
        } else {
            return this.getOrCreate(element);
        }
    }

    /**
     * Creates the wrapper on first request only. The element must be an HTMLOptionElement for the
     * cast to hold.
     */
    private OptionElement getOrCreate(HTMLElement element) {
        if (!this._options.containsKey(element)) {
            this._options.addItem(element, new OptionElement((HTMLOptionElement) element));
        }

        return this._options.get_Item(element);
    }
}
