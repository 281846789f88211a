/*
 * Declares what a Box must offer to process and query FlowItem lists, whole or at a position or
 * range, and to bind layout elements to element bindings under a string key.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout18;

import com.belvovio.viewer.internal.html.rendering.FlowItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Box;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public interface LayoutIterator extends Box {
    GenericList<FlowItem> processList(final GenericList<FlowItem> p0);

    GenericList<FlowItem> processListAt(final GenericList<FlowItem> p0, final int p1);

    String getKey(final LayoutElement p0);

    /**
     * Pairs the element with a binding; getKey gives the element's key.
     */
    void attach(final LayoutElement p0, final ElementBinding p1);

    boolean hasItems(final GenericList<FlowItem> p0);

    boolean containsItem(final GenericList<FlowItem> p0, final int p1);

    GenericList<FlowItem> layoutRange(final GenericList<FlowItem> p0, final int p1, final int p2);
}
