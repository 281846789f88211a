/*
 * Holds one list's definition: a name, a style, base cell properties, an ordered list of levels
 * and a starting number. The constructor makes the level list and the base properties non-null and
 * sets the start to 1, while name and style stay null until they are set.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

final class ListDefinition
{
    private String name;
    private ElementState style;
    private CellStyle baseProperties;
    private ArrayList<ListLevel> levels;
    private int startNumber;
    
    ListDefinition()
    {
        this.levels = new ArrayList<ListLevel>();
        this.baseProperties = new CellStyle();
        this.startNumber = 1;
    }
    
    final void addLevel(final ListLevel level) {
        ListUtil.add(this.levels, level);
    }
    
    public final ListLevel getLevel(final int n) {
        // Levels are zero-based in addLevel order; any index outside 0 to getLevelCount()-1 throws
        // IndexOutOfBoundsException.
        return this.levels.get(n);
    }
    
    public final void setLevel(final int n, final ListLevel level) {
        // This only replaces an existing level and cannot append, so use addLevel to grow the
        // list.
        this.levels.set(n, level);
    }
    
    final CellStyle getBaseProperties() {
        return this.baseProperties;
    }
    
    final int getStartNumber() {
        return this.startNumber;
    }
    
    final void setStartNumber(final int startNumber) {
        this.startNumber = startNumber;
    }
    
    final String getName() {
        return this.name;
    }
    
    final void setName(final String name) {
        this.name = name;
    }
    
    final ElementState getStyle() {
        return this.style;
    }
    
    final void setStyle(final ElementState style) {
        this.style = style;
    }
    
    final int getLevelCount() {
        return this.levels.size();
    }
}
