/*
 * Reads up to four lengths plus an optional fill marker from a CSS value. A list is scanned once,
 * the fill keyword is removed and recorded in flag, and the remaining items are expanded to four
 * by normalizeItems. Each of the four results goes through TagHandler.fromNumber in the
 * constructor, and the getters return those stored readers. The flag is the only mutable state and
 * can be changed after construction.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.units.CssNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.EffectCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.imaging.internal.tiff.TiffRationalReader;

import java.util.Iterator;

public class FlaggedQuad extends PathSegment4
{
    public static FlaggedQuad create(CssValue source) {
        return new FlaggedQuad(source);
    }
    private final TiffRationalReader first;
    private final TiffRationalReader second;
    private final TiffRationalReader third;
    private final TiffRationalReader fourth;
    /**
     * Set when the fill keyword appeared anywhere in the list; its position does not matter.
     */
    private boolean flag;

    private FlaggedQuad(CssValue source) {
        super(source);
        EffectCollection<CssValue> items = new ItemList<CssValue>();

        if (source.getValueType() == 2)
        {
            // The loop casts each item to CssValue, so the list must contain only CssValue items.
            Iterator iterator = ((CssValueList) source).iterator();
            try {
                while (iterator.hasNext()) {
                    CssValue it = (CssValue) iterator.next();
                    // The check is by reference, so only the shared keyword instance counts; for
                    // "10 fill 20" the flag is set and the items become 10 and 20.
                    if (it == NamedColors.Keywords.fill) {
                        flag = true;
                        continue;
                    }
                    items.addItem(it);
                }
            } finally {
                // Disposes the iterator even when a cast inside the loop throws.
                if (TypeHelper.isType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        } else {
            items.addItem(source);
        }
        // After expansion the list holds four entries, so get_Item 0 to 3 below stay in range for
        // one to four remaining items.
        items = normalizeItems(items);

        // Each remaining item must be a CssNumber, or the cast throws ClassCastException.
        this.first = TagHandler.fromNumber((CssNumber) items.get_Item(0));
        this.second = TagHandler.fromNumber((CssNumber) items.get_Item(1));
        this.third = TagHandler.fromNumber((CssNumber) items.get_Item(2));
        this.fourth = TagHandler.fromNumber((CssNumber) items.get_Item(3));
    }

    /**
     * Expands one to three values to four, repeating them the way box shorthands do.
     */
    private static EffectCollection<CssValue> normalizeItems(EffectCollection<CssValue> items) {
        CssValue[] buffer = new CssValue[4];
        // Copies the existing items to the front of the buffer so that only the empty tail slots
        // are filled below.
        items.copyToTArray(buffer, 0);
        // With two items a b the buffer becomes a b a b; with three a b c it becomes a b c b; with
        // four nothing is changed.
        switch (items.size()) {
            case 1:
                buffer[3] = items.get_Item(0);
                buffer[2] = items.get_Item(0);
                buffer[1] = items.get_Item(0);
                break;
            case 2:
                buffer[2] = items.get_Item(0);
                buffer[3] = items.get_Item(1);
                break;
            case 3:
                buffer[3] = items.get_Item(1);
                break;
        }
        items = ArrayUtils.toList(buffer);
        return items;
    }

    public TiffRationalReader getFirst() {
        return this.first;
    }

    public TiffRationalReader getSecond() {
        return this.second;
    }

    public TiffRationalReader getThird() {
        return this.third;
    }

    public TiffRationalReader getFourth() {
        return this.fourth;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean value) {
        this.flag = value;
    }

}
