/*
 * Holds a list of composite nodes, returned directly so callers can modify it.
 */
package com.belvovio.viewer.internal.layout7;

import java.util.ArrayList;

class ItemHolder extends HolderBase
{
    private ArrayList<CompositeNode> items = new ArrayList<CompositeNode>();

    final ArrayList<CompositeNode> getItems()
    {
        return items;
    }
}
