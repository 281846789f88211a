/*
 * Represents a frameset element. Cols and rows are string attributes, and getFrames, getFramesets
 * and getNoframes each copy the elements found by getElementsByTagName into a new list. Each of
 * the three loops walks the iterator and casts every item to the list's element type. In a finally
 * block, each loop disposes the iterator when it implements Disposable. The constructor also
 * registers the document event filter in EventMap.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.EventNameFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;

import java.util.Iterator;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLFrameSetElement")
public class HTMLFrameSetElement extends HTMLElement {

    //region ctor
    public HTMLFrameSetElement(QualifiedElementName name,
                               Document doc) {
        super(name, doc);
        EventMap.register(EventNameFilter.DOCUMENT);
    }
    //endregion


//region .HTMLFrameSetElement

//region ->Attributes

    @DOMNameAttribute(name = "cols")
    public String getCols() {
        // Missing cols and rows both read as the empty string. The value is returned as written,
        // without being split into track sizes.
        return getAttributeOrDefault("cols", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "cols")
    public void setCols(String value) {
        setAttribute("cols", value);
    }


    @DOMNameAttribute(name = "rows")
    public String getRows() {
        return getAttributeOrDefault("rows", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "rows")
    public void setRows(String value) {
        setAttribute("rows", value);
    }


    public IGenericList<HTMLFrameElement> getFrames() {
        IGenericList<HTMLFrameElement> frames = new GenericList<HTMLFrameElement>();

        // With a raw Iterator, each next() result is cast by hand, so an item found under the
        // FRAME tag name that is not an HTMLFrameElement throws ClassCastException.
        Iterator set = getElementsByTagName("FRAME").iterator();

        try {
            while (set.hasNext())
                frames.addItem((HTMLFrameElement) set.next());
        } finally {
            // Runs even when a cast throws, so a disposable iterator is released on every exit
            // path.
            if (TypeHelper.isInstance(set, Disposable.class))
                ((Disposable) set).dispose();
        }

        // The returned list is a separate object, filled only here, that the caller receives.
        return frames;
    }

    public IGenericList<HTMLFrameSetElement> getFramesets() {
        IGenericList<HTMLFrameSetElement> framesets = new GenericList<HTMLFrameSetElement>();

        // Same pattern as getFrames, with items cast to HTMLFrameSetElement.
        Iterator set = getElementsByTagName("FRAMESET").iterator();

        try {
            while (set.hasNext())
                framesets.addItem((HTMLFrameSetElement) set.next());
        } finally {
            if (TypeHelper.isInstance(set, Disposable.class))
                ((Disposable) set).dispose();
        }

        return framesets;
    }

    /**
     * Returns a snapshot of NOFRAMES descendants, built anew on each call.
     */
    public IGenericList<HTMLElement> getNoframes() {
        IGenericList<HTMLElement> noframes = new GenericList<HTMLElement>();

        // Items are cast only to HTMLElement, since no dedicated class is used for NOFRAMES here.
        Iterator set = getElementsByTagName("NOFRAMES").iterator();

        try {
            while (set.hasNext())
                noframes.addItem((HTMLElement) set.next());
        } finally {
            if (TypeHelper.isInstance(set, Disposable.class))
                ((Disposable) set).dispose();
        }

        return noframes;
    }

//endregion

//endregion

}
