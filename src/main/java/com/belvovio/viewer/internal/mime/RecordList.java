/*
 * Collects colors in insertion order and writes them as an RtfGroup. addEntry skips empty and
 * fully transparent colors and forces any partial alpha to 255 before storing. It then skips a
 * color whose packed value is already stored, unless setCheckDuplicates(false) was called.
 * serialize emits two leading nodes and then three value fields and a ";" node for each stored
 * color.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.Disposable;
import com.belvovio.viewer.internal.mime.core.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.graphics.ArgbColor;
import com.belvovio.viewer.internal.hashtable.IEnumerator2;
import com.belvovio.viewer.internal.hashtable.ObjectList;
import com.belvovio.viewer.internal.mime.common.collections.IEnumerable2;

import java.util.Iterator;

/**
 * The color palette serializer.
 */
class RecordList implements IEnumerable2 {

    private ObjectList items;
    /**
     * Starts true, so duplicates are skipped unless this is turned off before colors are added.
     */
    private boolean checkDuplicates;

    /**
     * Initializes a new instance of the $RecordList class.
     *
     */
    public RecordList() {
        this.items = new ObjectList();
        this.checkDuplicates = true;
    }

    public final ArgbColor getItem(int index) {
        return TypeHelper.cast(this.items.get_Item(index), ArgbColor.class);
    }

    /**
     * Sets whether duplicate colors are skipped.
     *
     * @param value The value.
     */
    public final void setCheckDuplicates(boolean value) {
        this.checkDuplicates = value;
    }

    /**
     * Adds the entry.
     *
     * @param color The color.
     */
    public final void addEntry(ArgbColor color) {
        // A partly transparent color is overwritten in place with its alpha set to 255, so the
        // caller's object changes too.
        if (color.isEmpty()) {
            return;
        } else if ((color.getAlpha() & 255) == 0) {
            return;
        } else if ((color.getAlpha() & 255) != 255) {
            ArgbColor.withAlpha(255, color.copy()).copyTo(color);
        }

        if (this.checkDuplicates) {
            // Stores color.copy() rather than the argument, whether or not duplicates are checked.
            if (this.indexOf(color.copy()) < 0) {
                this.items.addItem(color.copy());
            }

        } else {
            this.items.addItem(color.copy());
        }

    }

    /**
     * Gets the index of the color.
     *
     * @param color The color.
     * @return The int.
     */
    public final int indexOf(ArgbColor color) {
        // Like addEntry, this rewrites a partly transparent argument with alpha 255 before
        // comparing; a transparent one is never found.
        if ((color.getAlpha() & 255) == 0) {
            return -1;
        } else if ((color.getAlpha() & 255) != 255) {
            ArgbColor.withAlpha(255, color.copy()).copyTo(color);
        }

        for (int i = 0; i < this.items.size(); i++) {
            // Linear scan on the packed ARGB value; the first match wins.
            if (TypeHelper.cast(this.items.get_Item(i), ArgbColor.class).copy().getArgb() == color.getArgb()) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Clears the items.
     *
     */
    public final void clearItems() {
        this.items.clear();
    }

    /**
     * Gets the count.
     *
     * @return The count.
     */
    public final int getCount() {
        return this.items.size();
    }

    /**
     * Serializes this instance.
     *
     * @return The $RtfGroup.
     */
    public final RtfGroup serialize() {
        RtfGroup result = new RtfGroup();
        // The header node and a first ";" come before any color, so they appear even when the list
        // is empty.
        result.add(new RtfNode(1, Literals.literal009));
        result.add(new RtfNode(4, ";"));
        Iterator iterator = this.items.iterator();
        try {
            while (iterator.hasNext()) {
                ArgbColor item = (ArgbColor) iterator.next();

                // Red, green and blue are written in that order, followed by a ";" node that ends
                // the color.
                RecordList.writeField(result, StringDecoder2.decode(new byte[]{}), item.getRed());
                RecordList.writeField(result, StringDecoder2.decode(new byte[]{}), item.getGreen());
                RecordList.writeField(result, StringDecoder2.decode(new byte[]{}), item.getBlue());
                result.add(new RtfNode(4, ";"));
            }
        } finally {
            // Runs in finally, so a disposable iterator is released even if writing a field
            // throws.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return result;
    }

    /**
     * Writes the field.
     *
     * @param group The group.
     * @param name The name.
     * @param value The value.
     */
    private static void writeField(RtfGroup group, String name, byte value) {
        RtfNode item = new RtfNode(1, name);
        item.attach(group);
        // Masking turns the signed byte into 0 to 255, so byte -1 is written as 255.
        item.setValue(value & 0xff);
        group.add(item);
    }

    @Override
    public final IEnumerator2 iterator() {
        // Returns an iterator over the stored list itself, not a snapshot.
        return this.items.iterator();
    }
}
