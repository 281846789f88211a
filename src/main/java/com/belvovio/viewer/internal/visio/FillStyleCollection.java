/*
 * Collection of fill styles whose items are FillPropsHolder objects, backed by a "fillStyles" node
 * whose presence follows the collection's own.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.system.collections.IndexFinder;

class FillStyleCollection extends Collection
{
    FillStyleCollection(NamedNode doc)
    {
        // The store is built with this collection as its owner, so the store's isPresent delegates
        // back here.
        this.fillStyles = new FillStyleStore(this, doc);  
    }
	
	private NamedNode fillStyles;

    NamedNode getNode()
    {
        return fillStyles;
    }

    String getName()
    {
        return "fillStyles";
    }

    /**
     * The item's wrapper is attached to this collection's node before the search, so the
     * attachment happens even if the item is not found.
     */
    public int indexOf(FillPropsHolder item)
    {
        item.getWrapper().attach(getNode());
        return IndexFinder.indexOf(this.getItems(), item);
    }

    public FillPropsHolder getFillStyle(int index)
    {
        return (FillPropsHolder)getItems().get(index);
    }
    
    class FillStyleStore extends NamedNode
    {
        private FillStyleCollection owner;

        FillStyleStore(FillStyleCollection owner, NamedNode root)
        {
            super(owner.getName(), root);
            this.owner = owner;
        }

        @Override
        boolean isPresent()
        {
            return owner.isPresent();
        }
    }
}
