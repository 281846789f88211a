/*
 * Accumulates StyledRegion entries from relative glyph moves. Each add scales the deltas, converts
 * them from points to twips and advances a running cursor, so every region stores both its own
 * delta and the absolute cursor after it. Runs of italic entries collapse into the first one.
 */
package com.belvovio.viewer.internal.c.a.s.c.c;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.units.Units;

import java.util.Iterator;

public class GlyphList implements Enumerable<StyledRegion> {

    private int cursorX;
    private int cursorY;
    private final ItemList<StyledRegion> items = new ItemList<StyledRegion>();

    private final float scale;

    public GlyphList() {
        this(1);
    }

    public GlyphList(float glyphsScale) {
        this.scale = glyphsScale;
    }

    public final StyledRegion getAt(int index) {
        // Out-of-range indexes, including any index on an empty list, return null instead of
        // throwing. getLast relies on this.
        return (index < 0 || index >= items.size() ? null : items.get_Item(index));
    }

    public final void add(int dltX, int dltY, boolean isItalic, boolean isBold) {
        // The int delta is multiplied by the float scale before conversion. For example, with
        // scale 0.5, a delta of 10 points becomes 5 points first.
        dltX = Units.pointsToTwips(dltX * scale);
        dltY = Units.pointsToTwips(dltY * scale);
        cursorX += dltX;
        cursorY += dltY;

        StyledRegion itm = new StyledRegion(dltX, dltY, cursorX, cursorY, isItalic, isBold);

        // The cursor has already moved, so a dropped italic region still shifts later ones. For
        // example, two add(10, 0, true, false) calls leave size 1, with the cursor advanced by
        // both moves.
        if (getLast() != null && getLast().isItalic() && itm.isItalic()) {
            return;
        }
        items.addItem(itm);
    }

    public final int size() {
        return items.size();
    }

    private StyledRegion getLast() {
        return getAt(items.size() - 1);
    }

    /**
     * Values are taken as-is, in the same twip units as the accumulated cursor, with no scaling or
     * conversion.
     */
    public final void setCursor(int x, int y) {
        cursorX = x;
        cursorY = y;
    }

    @Override
    public final EntryCollection<StyledRegion> getEnumerator() {
        return items.iterateItems();
    }

    @Override
    public ItemCollection getBaseEnumerator() {
        return getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getEnumerator();
    }
}
