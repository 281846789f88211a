/*
 * Holds an ordered array of ImageResource entries, measures and writes them as a byte stream, and
 * finds entries by key or by type. getSize counts the same zero padding to a multiple of 4 that
 * writeTo emits after each entry. Both methods ask the shared Countable context for the format
 * version, so a context must be set before either runs. The typed getters all go through findByTag
 * and return the first entry of that type, or null. addItem and removeItem never edit the array in
 * place; they build a new one through a list and store it.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.c.b.ResourceNotFoundException;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.resources.BooleanFlagResource;
import com.belvovio.viewer.internal.psd.resources.IOpaResource;
import com.belvovio.viewer.internal.psd.resources.LayerInfoResource;
import com.belvovio.viewer.internal.psd.resources.PointResource;
import com.belvovio.viewer.internal.psd.resources.ResourceArray;
import com.belvovio.viewer.internal.psd.resources.ShortValueResource;
import com.belvovio.viewer.internal.psd.resources.TextResource;
import com.belvovio.viewer.internal.psd.resources.TimestampResource;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ClrType;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IArrayBase;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.psdwriter.Countable;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.p.b.a.EntryIterable;

import java.util.Iterator;

public class ShapeCollection implements IArrayBase, Cloneable {
    /**
     * Seed and per-item multiplier of the ordered hash in computeHashCode; the int arithmetic
     * wraps on overflow.
     */
    private static final int HASH_SEED = 132103;
    private static final int HASH_MULTIPLIER = 8233;

    public final ImageResource[] getItems() {
        return this.items;
    }

    public final void setItems(ImageResource[] value) {
        this.items = value;
    }

    /**
     * Starts as an empty array. getSize, the finders, writeTo and addItem treat null as empty.
     */
    private ImageResource[] items;

    /**
     * For each entry, adds its data length, its header size for the context's format version, and
     * zero padding up to the next multiple of 4. An entry of length 10 adds 10, its header and 2
     * padding bytes; one of length 12 adds no padding.
     */
    public final int getSize() {
        int result = 0;
        if (getItems() != null) {
            for (ImageResource item : getItems()) {
                result += item.getLength() + item.getHeaderSize(this.context.getFormatVersion());
                // each entry is padded to a multiple of 4 bytes
                if (item.getLength() % 4 != 0) {
                    result += 4 - item.getLength() % 4;
                }
            }
        }

        return result;
    }

    /**
     * Supplies the format version that getSize uses for header sizes and writeTo passes to each
     * entry's save; setContext can replace it.
     */
    private Countable context;

    public ShapeCollection(Countable context) {
        this.context = context;
        this.setItems(new ImageResource[0]);
    }

    /**
     * Linear scan that returns the first entry with this key, or null if none has it. With
     * duplicate keys, the later entries are never returned.
     */
    public final ImageResource findByKey(int key) {
        if (getItems() != null) {
            for (ImageResource i : getItems()) {
                if (i.getKey() == key) {
                    return i;
                }
            }
        }

        return null;
    }

    /**
     * Compares the type ObjectUtil reports for each entry with tag by identity and skips null
     * entries. Each typed getter below returns null when no entry of its type exists.
     */
    final ImageResource findByTag(ClrType tag) {
        if (getItems() != null) {
            for (ImageResource i : getItems()) {
                if (i != null && ObjectUtil.getType(i) == tag) {
                    return i;
                }
            }
        }

        return null;
    }

    public final ShortValueResource getShortValueResource() {
        return (ShortValueResource) findByTag(TypeHelper.typeOf(ShortValueResource.class));
    }

    public final ResourceArray getResourceArray() {
        return (ResourceArray) findByTag(TypeHelper.typeOf(ResourceArray.class));
    }

    public final IOpaResource getOpaResource() {
        return (IOpaResource) findByTag(TypeHelper.typeOf(IOpaResource.class));
    }

    public final TextResource getTextResource() {
        return (TextResource) findByTag(TypeHelper.typeOf(TextResource.class));
    }

    final PointResource getPointResource() {
        return (PointResource) findByTag(TypeHelper.typeOf(PointResource.class));
    }

    public final LayerInfoResource getLayerInfoResource() {
        return (LayerInfoResource) findByTag(TypeHelper.typeOf(LayerInfoResource.class));
    }

    public final BooleanFlagResource getBooleanFlagResource() {
        return (BooleanFlagResource) findByTag(TypeHelper.typeOf(BooleanFlagResource.class));
    }

    public final TimestampResource getTimestampResource() {
        return (TimestampResource) findByTag(TypeHelper.typeOf(TimestampResource.class));
    }

    public final void setContext(Countable value) {
        this.context = value;
    }

    /**
     * The padding depends only on the entry's length, taken before save. An entry of length 7 is
     * followed by 1 zero byte; one of length 8 is followed by none.
     */
    public final void writeTo(StreamContainer2 stream) {
        if (getItems() != null) {
            for (ImageResource i : getItems()) {
                int alignment = i.getLength() % 4;
                i.save(stream, this.context.getFormatVersion());
                if (alignment != 0) {
                    int fillNumber = 4 - alignment;
                    stream.write(new byte[fillNumber]);
                }
            }
        }
    }

    /**
     * Copies the current entries into a list and appends item at the end, so insertion order is
     * the order writeTo uses.
     */
    public final void addItem(ImageResource item) {
        EntryIterable<ImageResource> list = (getItems() != null) ? new EntryIterable<ImageResource>(Array2.asEnumerable(getItems())) : new EntryIterable<ImageResource>();
        list.addItem(item);
        this.setItems((ImageResource[]) list.toArray(new ImageResource[0]));
    }

    /**
     * Rebuilds the array without item; the remaining entries keep their order.
     */
    public final void removeItem(ImageResource item) {
        EntryIterable<ImageResource> list = new EntryIterable<ImageResource>(getItems());
        list.removeItem(item);
        this.setItems((ImageResource[]) list.toArray(new ImageResource[0]));
    }

    /**
     * Does nothing unless a LayerInfoResource entry is present.
     */
    public final void flushState() {
        LayerInfoResource info = getLayerInfoResource();
        if (info != null) {
            info.updateEffects();
        }
    }

    /**
     * Moves the stored point only when its coordinates, converted to int, equal oldPoint's. A
     * stored (10.0, 20.0) with oldPoint (10, 20) is updated; a stored (11.0, 20.0) is left as is.
     */
    public final void updatePoint(Point2 newPoint, Point2 oldPoint) {
        PointResource currentItem = getPointResource();
        if (currentItem != null) {
            if (TypeHelper.toInt(currentItem.getPointX()) == oldPoint.getX() && TypeHelper.toInt(currentItem.getPointY()) == oldPoint.getY()) {
                currentItem.setPointX(newPoint.getX());
                currentItem.setPointY(newPoint.getY());
            }
        }
    }

    /**
     * Returns null at once when type is not ImageResource or a subtype of it. Otherwise it returns
     * the first entry, in array order, that type accepts through isInstanceOf.
     */
    public final ImageResource findMatchingItem(ClrType type) {
        if (TypeHelper.typeOf(ImageResource.class).isAssignableFrom(type)) {
            ImageResource[] items = getItems();
            if (items != null) {
                final int length = items.length;
                for (int i = 0; i < length; i++) {
                    ImageResource item = items[i];
                    if (type.isInstanceOf(item)) {
                        return item;
                    }
                }
            }
        }

        return null;
    }

    /**
     * The result does not depend on array order: keys are sorted and the first entry for each key
     * is folded in. Two entries with hashes h1 (lower key) and h2 give (132103 * 8233 + h1) * 8233
     * + h2, in wrapping int arithmetic. A duplicated key folds in the same first entry twice.
     */
    public final int computeHashCode() {
        EntryIterable<ImageResource> itemsList = new EntryIterable<ImageResource>(Array2.asEnumerable(getItems()));
        int count = itemsList.size();

        EntryIterable<Integer> keys = new EntryIterable<Integer>();
        for (int i = 0; i < count; i++) {
            keys.addItem(getItems()[i].getKey());
        }
        keys.sort();

        // items are hashed in ascending key order
        ImageResource[] sortedItems = new ImageResource[count];
        int hashCode = HASH_SEED;

        for (int i = 0; i < count; i++) {
            sortedItems[i] = findItemInList(itemsList, keys.get_Item(i));
            hashCode = hashCode * HASH_MULTIPLIER + sortedItems[i].hashCode();
        }

        return hashCode;
    }

    /**
     * Disposes the iterator in finally whenever it is Disposable, including on the return path. If
     * no entry matches, it throws ResourceNotFoundException naming the key instead of returning
     * null.
     */
    static ImageResource findItemInList(EntryIterable<ImageResource> items, int key) {
        Iterator<ImageResource> i = items.iterator();
        try {
            while (i.hasNext()) {
                ImageResource image = i.next();
                if (image.getKey() == key) {
                    return image;
                }
            }
        } finally {
            if (TypeHelper.isInstance(i, Disposable.class)) {
                ((Disposable) i).dispose();
            }
        }

        throw new ResourceNotFoundException(StringFormatter.concat(new String[]{"Resource was not found. Key ", IntFormatter.format(key)}));
    }

    /**
     * Goes through Object.clone, so the copy is shallow: it shares the same items array reference
     * and the same context.
     */
    @Override
    public final Object copy() {
        return cloneObject();
    }

    /**
     * Object.clone does not throw CloneNotSupportedException for a Cloneable class; the catch only
     * turns the checked exception into an unchecked one.
     */
    protected Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
