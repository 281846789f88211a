/*
 * Restricts an observable collection to non-null FormatSpec items. Both replacement and insertion
 * reject null with an argument exception before delegating to the base class.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.hashtable.collections.ObservableCollection;

public class ContactGroupCollection extends ObservableCollection {
    protected void checkedSetItem(int index, FormatSpec item) {
        if (item == null) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        }
        super.setItem(index, item);
    }

    public void insertItem(int index, FormatSpec item) {
        if (item == null) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        }
        super.insertItem(index, item);
    }
    /**
     * The untyped base-class hook is routed through the typed null check, and an object that is
     * not a FormatSpec fails at the cast.
     */
    @Override
	protected void setItem(int i, Object obj) {
        checkedSetItem(i, (FormatSpec)obj);
    }
    /**
     * The cast selects the FormatSpec overload, so inserts made through the base type also get the
     * null check.
     */
    @Override
    public void insertItem(int i, Object obj) {
        insertItem(i, (FormatSpec)obj);
    }


}
