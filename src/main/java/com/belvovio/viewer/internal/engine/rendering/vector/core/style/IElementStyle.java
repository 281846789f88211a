/*
 * Read-only view of an element style: its name and its list of SelectorInfo items.
 */
package com.belvovio.viewer.internal.engine.rendering.vector.core.style;

import com.belvovio.viewer.internal.c.a.connector.collections.IList2;

public interface IElementStyle
{
    String getName();

    IList2<SelectorInfo> getItems();
}
