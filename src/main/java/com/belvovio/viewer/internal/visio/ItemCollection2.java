/*
 * Typed access to the inner list as TextLineLayout2 items; itemAt casts, so an entry of another
 * type throws ClassCastException.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.system.collections.IndexFinder;

class ItemCollection2 extends Collection {
    int indexOf(TextLineLayout2 item) { return IndexFinder.indexOf(this.getInnerList(), item); }

    TextLineLayout2 itemAt(int index) { return (TextLineLayout2)this.getInnerList().get(index); }
}
