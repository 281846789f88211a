/*
 * Makes name lookup never return null: an unknown line type is synthesized as continuous, counted
 * in the owner's header and cached for later lookups.
 */
package com.belvovio.viewer.internal.cad.dxf2;

import com.belvovio.viewer.internal.c.a.i.internal.viewtable.Item;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class LineTypeTable extends ElementTree {

    private Item createContinuousLineType(String name) {
        Item item = new Item();
        item.setName(name);
        item.setFlags((short) 7);
        item.setElementCount((short) 0);
        item.setDescription("CONTINUOUS");
        return item;
    }

    @Override
    public Item findItem(String name) {
        Item item = super.findItem(name);
        if (item == null) {
            // Missing line types are created as continuous ones, counted in the header and cached under their name
            item = createContinuousLineType(name);
            // The count is stored as a short, so it is incremented through int and narrowed back.
            getOwner().getHeader().setEntryCount((short) (getOwner().getHeader().getEntryCount().intValue() + 1));
            // An existing cache list for the name gets the item appended; otherwise a new
            // one-element list is stored.
            if (lookupCache.containsKey(name)) {
                lookupCache.get_Item(name).addItem(item);
            } else {
                ObjectList<Item> list = new ObjectList<>();
                list.addItem(item);
                lookupCache.set_Item(name, list);
            }
        }
        return item;
    }
}
