/*
 * Contract for an object that waits on one or more names and receives their values as a list
 * through apply.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout24;

import com.belvovio.viewer.internal.c.a.pd.internal.layout.LayoutItem;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public interface TextStyle {
    String[] getNames();

    boolean isResolved();

    void apply(final String name, final GenericList<LayoutItem> valueList);
}
