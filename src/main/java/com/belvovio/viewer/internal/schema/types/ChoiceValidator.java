/*
 * Tracks a set of named choices for one content model. addChoice gives each qualified name the
 * next index, stores its value, and marks it required unless b is true. For each element, prepare
 * gives the frame a fresh matched bitset and a counter of -1. match then records each name once
 * and counts required hits, and isComplete compares that count with the number of required
 * choices. collectKeys and collectNodes list what is still unmatched, optionally only the required
 * entries.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.common.dotnet.system.collections.Dictionary2;
import com.belvovio.viewer.internal.core.base.runtime.collections.DictionaryEntry;
import com.belvovio.viewer.internal.common.dotnet.system.collections.ObjectArrayList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlQualifiedName;

import java.util.Iterator;

public final class ChoiceValidator extends ValidationMode {
    /**
     * Maps each qualified name to its boxed index, which is also its slot in items and its bit in
     * both bitsets.
     */
    private Dictionary2 itemIndex;
    private Object[] items;
    /**
     * Bits for required choices; seenCount holds how many of them are set.
     */
    private BitArray2 seenIndexes;
    private int seenCount;

    /**
     * n2 bounds how many choices can be added, since items has exactly n2 slots; lax is taken from
     * b and strict is off.
     */
    public ChoiceValidator(final int n, final int n2, final boolean b) {
        super(n, false, b);
        this.seenCount = 0;
        this.itemIndex = new Dictionary2(n2);
        this.items = new Object[n2];
        this.seenIndexes = new BitArray2(n2);
    }

    public final boolean addChoice(final XmlQualifiedName key, final Object value, final boolean b) {
        // A repeated name is rejected with false and leaves all state unchanged.
        if (this.itemIndex.get_Item(key) != null) {
            return false;
        }
        // The index is the count before insertion, so the first choice gets 0, the second 1, and
        // so on.
        final int size = this.itemIndex.size();
        this.itemIndex.addItem(key, size);
        this.items[size] = value;
        if (!b) {
            this.seenIndexes.setBit(size);
            ++this.seenCount;
        }
        return true;
    }

    @Override
    public boolean isLax() {
        // With no required choices the model is lax, so an element that matched nothing can still
        // complete.
        return super.isLax() || this.seenCount == 0;
    }

    @Override
    public void prepare(final ValidationFrame frame) {
        // Sized by the choices registered when this runs; a counter of -1 means no child has
        // matched yet.
        frame.matchedIndexes = new BitArray2(this.itemIndex.size());
        frame.counter.value = -1;
    }

    @Override
    public Object match(final XmlQualifiedName key, final ValidationFrame validationFrame, final int[] array) {
        final Object item = this.itemIndex.get_Item(key);
        // array[0] stays 0 for an unknown name and becomes -2 for a repeat. SchemaValidator
        // reports only negative codes, so an unknown name is not reported, but it clears
        // attributesSet, which skips later checks for this frame.
        array[0] = 0;
        if (item == null) {
            validationFrame.attributesSet = false;
            return null;
        }
        final int intValue = TypeUtil.convertTo(item, Integer.TYPE).intValue();
        if (validationFrame.matchedIndexes.isBitSet(intValue)) {
            array[0] = -2;
            return null;
        }
        // The first match moves the counter off -1 even when the matched choice is optional, so
        // isComplete can no longer use the lax shortcut.
        if (validationFrame.counter.value == -1) {
            validationFrame.counter.value = 0;
        }
        validationFrame.matchedIndexes.setBit(intValue);
        // Only required choices count toward completion.
        if (this.seenIndexes.isBitSet(intValue)) {
            final ValidationFrame validationFrame2 = validationFrame;
            ++validationFrame2.counter.value;
        }
        return this.items[intValue];
    }

    @Override
    public boolean isComplete(final ValidationFrame validationFrame) {
        // Example with three choices, two of them required: matching both gives counter 2, which
        // equals seenCount. Matching only the optional one gives 0, which fails even in lax mode,
        // because the lax case needs the counter still at -1.
        return validationFrame.counter.value == this.seenCount || (this.isLax() && validationFrame.counter.value == -1);
    }

    @Override
    public ObjectArrayList collectKeys(final ValidationFrame validationFrame, final boolean b) {
        // Stays null when nothing qualifies, so callers get null rather than an empty list.
        ObjectArrayList list = null;
        final Iterator iterator = this.itemIndex.entries();
        try {
            while (iterator.hasNext()) {
                final DictionaryEntry dictionaryEntry = (DictionaryEntry) iterator.next();
                // An entry qualifies if it is unmatched in this frame and, when b is true, also
                // required.
                if (!validationFrame.matchedIndexes.isBitSet(TypeUtil.convertTo(dictionaryEntry.getValue(), Integer.TYPE).intValue()) && (!b || this.seenIndexes.isBitSet(TypeUtil.convertTo(dictionaryEntry.getValue(), Integer.TYPE).intValue()))) {
                    if (list == null) {
                        list = new ObjectArrayList();
                    }
                    list.addItem(dictionaryEntry.getKey());
                }
            }
        } finally {
            // The iterator is disposed even if a conversion or insertion throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return list;
    }

    @Override
    public ObjectArrayList collectNodes(final ValidationFrame validationFrame, final boolean b, final XmlSchemaSet set) {
        // Unlike collectKeys, this always returns a list, possibly an empty one.
        final ObjectArrayList list = new ObjectArrayList();
        final Iterator iterator = this.itemIndex.entries();
        try {
            while (iterator.hasNext()) {
                final DictionaryEntry dictionaryEntry = (DictionaryEntry) iterator.next();
                if (!validationFrame.matchedIndexes.isBitSet(TypeUtil.convertTo(dictionaryEntry.getValue(), Integer.TYPE).intValue()) && (!b || this.seenIndexes.isBitSet(TypeUtil.convertTo(dictionaryEntry.getValue(), Integer.TYPE).intValue()))) {
                    // Each qualifying item is expanded through collectSubstitutes, which also
                    // skips entries already in the list across items.
                    collectSubstitutes(TypeUtil.cast(this.items[TypeUtil.convertTo(dictionaryEntry.getValue(), Integer.TYPE).intValue()], Binding.class), set, list);
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return list;
    }
}
