package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/// This class represents a collection of content elements, which are painting operators.
public abstract class ContentItemList implements Iterable <AppearanceElement> {
    abstract EngineObjectStore getTree();

    /// This property indicates whether this is an empty collection.
    public boolean isEmpty() {
        // Uses <= 0, so a negative size from a subclass also counts as empty.
        return size() <= 0;
    }

    /// This property indicates the number of elements in this collection.
    public abstract int size();

    public abstract AppearanceElement getItem(int index);

    public abstract void clearItems();

    public abstract void compact();

    public abstract void insertItem2(int index, AppearanceElement item);

    public abstract void addContent(AppearanceElement item);

    public abstract AppearanceElement removeItemAt(int index);

    public abstract void removeLastItem();

    public abstract void deleteItemAt(int index);

    abstract void setDirty(boolean value);

    public abstract void resetContents();

    /// This method exports a collection to a list of operators.
    public abstract GenericList<AppearanceElement> asList();
}
