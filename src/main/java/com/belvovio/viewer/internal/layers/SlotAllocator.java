/*
 * Groups layers into numbered slots, where slot 0 means the layer belongs to none. slotByKey maps
 * each layer's instance id to its slot number, and slotSets maps each slot number to its member
 * list. maxSlot is the highest number in use, so allocateSlot hands out maxSlot + 1. Removing a
 * member can dissolve its slot: when a list drops to one member or none, the remaining layer is
 * set to slot 0 and the slot is deleted. rebuildSlots recreates the lists from the slot numbers
 * already recorded for a given set of layers.
 */
package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.c.a.i.internal.hashing.KeyValueMap;
import com.belvovio.viewer.internal.collections.hashing.TypeRegistry;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public final class SlotAllocator
{
    private final TypeRegistry<ObjectList<PsdLayer>> slotSets;
    private KeyValueMap<String> slotByKey;
    /**
     * Reset to 0 only when no slots remain, so numbers are not reused while any slot exists.
     */
    private short maxSlot = 0;

    public SlotAllocator()
    {
        slotSets = new TypeRegistry<>();
        slotByKey = new KeyValueMap<>();
    }

    public final int slotCount()
    {
        return slotSets.size();
    }

    public final short getSlot(PsdLayer item)
    {
        // Starts at 0, so an id with no entry reads as slot 0.
        short[] value = { 0 };
        slotByKey.tryGetValue(item.getInstanceId(), value);
        return value[0];
    }

    public final void setSlot(PsdLayer item, short slot)
    {
        slotByKey.set(item.getInstanceId(), slot);
    }

    /**
     * Moves every given layer out of whatever slot it held into a fresh slot numbered maxSlot + 1
     * and returns that number; if slot 3 is the highest in use, the layers all end up in slot 4.
     */
    public final short allocateSlot(PsdLayer[] items)
    {
        short s = ++maxSlot;
        for (PsdLayer i : items)
        {
            releaseItem(i);
            setSlot(i, s);
            addToSlot(i, s);
        }
        return s;
    }

    public final void releaseItem(PsdLayer item)
    {
        final short slot = getSlot(item);
        // A layer without a slot has nothing to remove.
        if (slot <= 0)
        {
            return;
        }
        removeFromSlot(item);
        setSlot(item, (short) 0);
    }

    public final PsdLayer[] getItemsInSlot(short slot)
    {
        // The one-element array acts as an out parameter for tryGetValue.
        ObjectList<PsdLayer>[] bucketContainer = new ObjectList[] { null };
        if (slotSets.tryGetValue(slot, bucketContainer))
        {
            // Returns an array of the members, while an unknown slot gives an empty array.
            return bucketContainer[0].toArray(new PsdLayer[0]);
        }

        return new PsdLayer[] { };
    }

    /**
     * Forgets every id not in items, then re-adds each item to the slot it already had; items in
     * slot 0 are recorded with 0 but placed in no list. With null or fewer than two items the map
     * ends up empty, so every layer reads as slot 0 afterwards.
     */
    public final void rebuildSlots(PsdLayer[] items)
    {
        slotSets.clear();
        // addToSlot raises maxSlot again to the highest slot seen.
        maxSlot = 0;
        KeyValueMap<String> oldSlotToValue = new KeyValueMap<>();
        if (items != null && items.length > 1)
        {
            for (PsdLayer item : items)
            {
                short slot = getSlot(item);
                addToSlot(item, slot);
                oldSlotToValue.set(item.getInstanceId(), slot);
            }
        }

        slotByKey = oldSlotToValue;
    }

    private void addToSlot(PsdLayer item, short slot)
    {
        // Slot 0 is never stored as a list.
        if (slot > 0)
        {
            maxSlot = slot > maxSlot ? slot : maxSlot;

            ObjectList<PsdLayer>[] bucketContainer = new ObjectList[] { null };
            if (!slotSets.tryGetValue(slot, bucketContainer))
            {
                bucketContainer[0] = new ObjectList<PsdLayer>();
                slotSets.add(slot, bucketContainer[0]);
            }

            // Adding the same layer twice keeps a single entry.
            if (!bucketContainer[0].containsItem(item))
            {
                bucketContainer[0].addItem(item);
            }
        }
    }

    private void removeFromSlot(PsdLayer item)
    {
        short usageCounter = 0;
        // Removes the layer from the first list that contains it and stops there.
        for (TypeRegistry.Entry<ObjectList<PsdLayer>> pair : slotSets)
        {
            ObjectList<PsdLayer> value = pair.getValue();
            if (value.containsItem(item))
            {
                value.removeItem(item);
                // A slot left with one member or none is marked for deletion: if slot 2 holds A
                // and B, removing A leaves B alone, so B is set to slot 0 and slot 2 is dropped.
                if (value.size() <= 1)
                {
                    usageCounter = pair.getKey();
                }

                break;
            }
        }

        if (usageCounter > 0)
        {
            ObjectList<PsdLayer> value = slotSets.get(usageCounter);
            if (value.size() > 0)
            {
                setSlot(value.get_Item(0), (short) 0);
            }

            slotSets.remove(usageCounter);
        }

        if (slotSets.size() == 0)
        {
            maxSlot = 0;
        }
    }
}
