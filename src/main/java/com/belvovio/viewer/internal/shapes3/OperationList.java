/*
 * Ordered list of EffectType models that can be serialized to text or applied in sequence to a
 * raster image. Entries are added directly or by asking a TransformOperation, as a
 * ResourceProvider, for its model. Every entry must also be an ApplicableEffect, because serialize
 * and applyOperations cast to it. Enumeration, copying and the collection-interface members all
 * delegate to the inner ItemList.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.shapes3.common.drawing.Image;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

/**
 A list of image transform operations.
 
*/
public class OperationList implements Marker, OperationIterable {
    /**
     * Enumeration order matters: applyOperations runs effects in this order and isSameAs compares
     * position by position.
     */
    private ItemList<EffectType> items;

    @Override
    public final int size() {
        return items.size();
    }

    /**
     * The operation must also implement ResourceProvider. The result of its provide() is what gets
     * stored and returned, not the operation itself.
     */
    final EffectType addFromModel(TransformOperation operation) {
        EffectType effect = ((ResourceProvider) operation).provide();
        items.addItem(effect);
        return effect;
    }

    final EffectType addOperation(EffectType effect) {
        items.addItem(effect);
        return effect;
    }

    final void clearOperations() {
        items.clear();
    }

    /**
     * Each effect's text is followed by a semicolon, so two effects rendering as A and B give A;B;
     * with a trailing separator.
     */
    final String serialize() {
        MutableString builder = new MutableString();

        Iterator<EffectType> itor = getEntries();
        try {
            while (itor.hasNext()) {
                EffectType effect = itor.next();
                builder.appendString(((ApplicableEffect) effect).toText());
                builder.appendChar(';');
            }
        } finally {
            // The enumerator is disposed when it is Disposable, even if toText throws partway
            // through.
            if (TypeUtil.isAssignable(itor, Disposable.class)) {
                ((Disposable) itor).dispose();
            }
        }

        return builder.toString();
    }

    final Image applyOperations(RasterBitmap bitmap, boolean force) {
        // With no effects and force false, the input bitmap is returned untouched. Force makes an
        // empty list still round-trip the image through PixelBuffer.
        if (size() > 0 || force) {
            PixelBuffer buffer = PixelBuffer.decode(bitmap);
            // The input bitmap is disposed once decoded, so the caller must not use it after this
            // branch runs; the returned image is the one built from the buffer.
            bitmap.dispose();

            Iterator<EffectType> itor = getEntries();
            try {
                while (itor.hasNext()) {
                    // Each effect receives the previous effect's output, so with three effects the
                    // result is third(second(first(decoded))).
                    buffer = ((ApplicableEffect) itor.next()).apply(buffer);
                }
            } finally {
                if (TypeUtil.isAssignable(itor, Disposable.class)) {
                    ((Disposable) itor).dispose();
                }
            }

            bitmap = buffer.toBitmap();
        }

        return bitmap;
    }

    public OperationList() {
        items = new ItemList<EffectType>();
    }

    @Override
    public boolean equals(Object obj) {
        // A null from the cast gives false.
        OperationList other = TypeUtil.cast(obj, OperationList.class);
        if (other == null) {
            return false;
        }
        return isSameAs(other);
    }

    /**
     * Lists are equal when they have the same size and pairwise-equal entries at every index, so
     * the same effects in a different order are unequal.
     */
    final boolean isSameAs(OperationList other) {
        if (other == null) {
            return false;
        }
        if (items.size() != other.items.size()) {
            return false;
        }

        for (int i = 0; i < items.size(); i++) {
            if (!items.get_Item(i).equals(other.items.get_Item(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A constant, so any two lists that isSameAs treats as equal share a hash code regardless
        // of content.
        return 23454;
    }

    @Override
    public final EntryCollection<EffectType> getEntries() {
        return items.getEnumerator();
    }

    @Override
    public final void copyTo(SystemArray array, int index) {
        items.copyTo(array, index);
    }

    @Override
    public final Object getSyncRoot() {
        // The list itself serves as the synchronization object.
        return this;
    }

    @Override
    public ItemCollection asEntries() {
        return getEntries();
    }

    @Override
    public Iterator<EffectType> iterator() {
        return getEntries();
    }
}
