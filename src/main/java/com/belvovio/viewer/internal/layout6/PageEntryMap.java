/*
 * Holds a dictionary from ValueConverter3 to PageEntry, created once in the constructor and handed
 * out by getMap for callers to read or fill. It also holds a count that starts at zero, changes
 * only through setCount and does not follow the map's size.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;

final class PageEntryMap
{
    private Dictionary2<ValueConverter3, PageEntry> map;
    private int count;
    
    public PageEntryMap() {
        this.setMap(new Dictionary2<ValueConverter3, PageEntry>());
    }
    
    public final Dictionary2<ValueConverter3, PageEntry> getMap() {
        return this.map;
    }
    
    private void setMap(final Dictionary2<ValueConverter3, PageEntry> value) {
        this.map = value;
    }
    
    public final int getCount() {
        return this.count;
    }
    
    public final void setCount(final int value) {
        this.count = value;
    }
}
