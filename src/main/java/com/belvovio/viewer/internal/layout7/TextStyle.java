/*
 * Holds a style's entries in a SparseStore keyed by small integers, plus a border record and a
 * font name, on top of PropertyHolder's items. deepCopy clones the object, then gives the clone
 * its own store holding copies of the entries, a copied border and a copy of the item map.
 * getOrCreateEntry creates entries lazily, except under key 4.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.SparseStore;

final class TextStyle extends PropertyHolder implements Cloneable
{
    private SparseStore<StyleEntry> entries;
    private ValueRecord border;
    private String fontName;
    
    TextStyle()
    {
        this.entries = new SparseStore<StyleEntry>();
    }
    
    final TextStyle deepCopy()
    {
        final TextStyle clone = (TextStyle)this.memberwiseClone();
        clone.entries = new SparseStore<StyleEntry>();
        // Only keys 0 to 29 are copied; an entry stored under any other key is dropped from the
        // clone.
        for (final int n : new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29 })
        {
            if (this.entries.get(n) != null)
            {
                // The null check has passed, so getOrCreateEntry only returns the existing entry
                // here.
                clone.setEntry(n, this.getOrCreateEntry(n).copy());
            }
        }
        if (this.border != null)
        {
            clone.border = this.border.copy();
        }
        clone.setItems(this.getMapCopy());
        return clone;
    }
    
    private static boolean isKeyValid(final int n)
    {
        // Key 4 is never created lazily, so getOrCreateEntry(4) returns null unless setEntry
        // stored something there.
        return n != 4;
    }
    
    final StyleEntry getOrCreateEntry(final int n)
    {
        StyleEntry value = this.entries.get(n);
        if (value == null && isKeyValid(n))
        {
            value = new StyleEntry();
            this.entries.set(n, value);
        }
        return value;
    }
    
    final void setEntry(final int n, final StyleEntry value)
    {
        this.entries.set(n, value);
    }
    
    final ValueRecord getBorder()
    {
        return this.border;
    }
    
    final void setBorder(final ValueRecord border)
    {
        this.border = border;
    }
    
    final String getFontName()
    {
        return this.fontName;
    }
    
    final void setFontName(final String fontName)
    {
        this.fontName = fontName;
    }
    
    /**
     * Wraps CloneNotSupportedException so deepCopy needs no checked exception.
     */
    private Object memberwiseClone()
    {
        try
        {
            return this.clone();
        }
        catch (CloneNotSupportedException cause)
        {
            throw new IllegalStateException(cause);
        }
    }
}
