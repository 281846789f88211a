/*
 * Mutable record for one layer entry: a handle, a name, color and line-type indices, flags, line
 * weight and transparency, each with a getter and setter, plus a list of Counters created with the
 * entry.
 */
package com.belvovio.viewer.internal.cad.dwg.header;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class LayerEntry {
    private long handle;
    private int colorIndex;
    private int lineTypeIndex;
    private int flags;
    private int lineWeight;
    private int transparency;
    /**
     * Null until setName is called; the numeric fields start at zero.
     */
    private String name;
    private ItemList<Counters> items;

    {
        // Created with the entry and exposed only by getItems, so callers add Counters to it in
        // place.
        items = new ItemList<Counters>();
    }

    public long getHandle() {
        return handle;
    }

    public void setHandle(long value) {
        handle = value;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(int value) {
        colorIndex = value;
    }

    public int getLineTypeIndex() {
        return lineTypeIndex;
    }

    public void setLineTypeIndex(int value) {
        lineTypeIndex = value;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int value) {
        flags = value;
    }

    public int getLineWeight() {
        return lineWeight;
    }

    public void setLineWeight(int value) {
        lineWeight = value;
    }

    public int getTransparency() {
        return transparency;
    }

    public void setTransparency(int value) {
        transparency = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public ItemList<Counters> getItems() {
        return items;
    }
}
