package com.belvovio.viewer.internal.html.services;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.enumerators.CompositeEnumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/**
 Represents a filter for a selected set of services.
 */
public class ServiceFilter {

    /**
     * Holds selectors in the order they were added.
     */
    private GenericList<ElementSelector> services;

    //#region ctor()
    /**
     Creates a new filter.
     */
    public ServiceFilter() {
        this.services = new GenericList<ElementSelector>();
    }

    //#endregion

    //#region Methods

    /**
     Adds the selector to the service filter.
     @param selector The selector to add.
     @return Returns the original instance.
     */
    public ServiceFilter add(ElementSelector selector) {
        // Duplicates are not checked; a selector added twice is stored twice.
        this.services.addItem(selector);
        return this;
    }


    /**
     Gets all filters that match the given element.
     @param element The element under test.
     @return The selectors that match the filter.
     */
    public Enumerable<ElementSelector> getMatching(final Element element) {
        // The element is captured by the callback, and each stored selector's matches decides
        // whether it is included in the result.
        return new CompositeEnumerable<ElementSelector>(this.services, new AsyncFunc1<ElementSelector, Boolean>() {
            @Override
            public Boolean invoke(ElementSelector s) {
                return s.matches(element);
            }
        });
    }

    // #endregion
}
