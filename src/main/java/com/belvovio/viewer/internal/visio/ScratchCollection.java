package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.port.system.collections.IndexFinder;

/** 
 <p class="aioken_classdescription">Collection of Scratch elements.</p>*/
public class ScratchCollection extends Collection
{
    private NamedNode ownerNode;

    /**
     * Entries added here get ownerNode as their parent. The collection keeps the given node and
     * does not create its own.
     */
    ScratchCollection(NamedNode ownerNode)
    {
        this.ownerNode = ownerNode;
    }

    /** 
     <p class="aioken_criteria">Description: Attaches the Scratch element to this collection's node, adds it and returns its index.</p>
     @param crs*/
    public int add(Scratch crs)
    {
        // The element is reparented before it is inserted, so its node already points at the owner
        // once it is in the list.
        crs.getNode().setParent(this.ownerNode);
        return IndexFinder.add(this.getList(), crs);
    }

    /** 
     <p class="aioken_criteria">Description: Deletes the specified object from the collection. </p>
     @param crs*/
    public void remove(Scratch crs)
    {
        this.getList().remove(crs);
    }

    /** 
     <p class="aioken_criteria">Description: Allows iterating over the collection elements directly by indexes.</p>
     @param index
*/
    public Scratch get(int index)
    {
        return (Scratch) this.getList().get(index);
    }

    /**
     * Returns null instead of throwing when isExist rejects the index.
     */
    Scratch tryGet(int index)
    {
        Scratch crs = null;
        if (this.isExist(index))
        {
            crs = this.get(index);
        }

        return crs;
    }
}
