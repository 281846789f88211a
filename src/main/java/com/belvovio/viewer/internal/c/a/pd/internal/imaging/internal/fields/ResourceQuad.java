/*
 * Reads up to four values from a CSS value, without requiring them to be numbers. List items are
 * collected, expanded to four by normalizeItems, and each slot is wrapped by TagHandler.fromValue,
 * which takes any CssValue. All of this happens in the constructor, and the getters return the
 * four TagHandler results.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.EffectCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class ResourceQuad extends PathSegment4
{
    public static ResourceQuad create(CssValue source) {
        return new ResourceQuad(source);
    }
    private final TagHandler first;
    private final TagHandler second;
    private final TagHandler third;
    private final TagHandler fourth;

    private ResourceQuad(CssValue source) {
        super(source);
        EffectCollection<CssValue> items = new ItemList<CssValue>();

        // The list branch copies every item in order; unlike the numeric quads it filters out no
        // keyword.
        if (source.getValueType() == 2){
            Iterator iterator = ((CssValueList) source).iterator();
            try {
                while (iterator.hasNext()) {
                    items.addItem((CssValue) iterator.next());
                }
            } finally {
                // Disposes the iterator even if a cast inside the loop throws.
                if (TypeHelper.isType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        } else {
            items.addItem(source);
        }
        // After expansion get_Item 0 to 3 are in range for one to four source items.
        items = normalizeItems(items);

        // No cast to CssNumber here, so keywords and other value types can be stored as well.
        this.first = TagHandler.fromValue(items.get_Item(0));
        this.second = TagHandler.fromValue(items.get_Item(1));
        this.third = TagHandler.fromValue(items.get_Item(2));
        this.fourth = TagHandler.fromValue(items.get_Item(3));
    }

    /**
     * Expands one to three values to four, repeating them the way box shorthands do.
     */
    private static EffectCollection<CssValue> normalizeItems(EffectCollection<CssValue> items) {
        CssValue[] buffer = new CssValue[4];
        // The existing items go to the front of the buffer, and only the missing tail slots are
        // filled from them below.
        items.copyToTArray(buffer, 0);
        // Two items a b give a b a b, three items a b c give a b c b, and four are kept as they
        // are.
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

    public TagHandler getFirst() {
        return this.first;
    }

    public TagHandler getSecond() {
        return this.second;
    }

    public TagHandler getThird() {
        return this.third;
    }

    public TagHandler getFourth() {
        return this.fourth;
    }
}
