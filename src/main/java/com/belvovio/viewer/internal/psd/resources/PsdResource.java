/*
 * Base type for key-named resources: every instance carries a non-null ClassIdentifier key name.
 * save writes that name followed by the subclass payload from saveData, while saveWithoutKeyName
 * writes the payload alone. The static helpers search, replace, remove and flatten collections of
 * resources, matching on the key name's class name through StringFormatter.areEqual. The finders,
 * addOrReplace and removeByKeyName act on the first match only, and the generic finders cast the
 * match to the caller's chosen type without checking it.
 */
package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.ArrayValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.ObjectValue;
import com.belvovio.viewer.internal.warp.WarpResource;
import com.belvovio.viewer.internal.codecs.imaging.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.codecs.imaging.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.codecs.imaging.ps.system.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.codecs.imaging.ps.system.collections.generic.Enumerable;
import com.belvovio.viewer.internal.codecs.imaging.ps.system.collections.generic.EntryIterable;

import java.util.Iterator;

public abstract class PsdResource {
    private ClassIdentifier keyName;

    public PsdResource(ClassIdentifier keyName) {
        // Null is rejected here and in setKeyName, so save and getHeaderLength can use keyName
        // without a guard.
        if (keyName == null)
            throw new ArgumentNullException("keyName");
        this.keyName = keyName;
    }

    public abstract int getKey();

    public final ClassIdentifier getKeyName() {
        return keyName;
    }

    public final void setKeyName(ClassIdentifier value) {
        if (value == null)
            throw new ArgumentNullException("value");
        keyName = value;
    }

    public abstract int getLength();

    public final void save(StreamContainer2 s) {
        keyName.writeTo(s);
        saveData(s);
    }

    public final void saveWithoutKeyName(StreamContainer2 s) {
        saveData(s);
    }

    protected abstract void saveData(StreamContainer2 s);

    public int getHeaderLength() {
        // Four bytes are counted before the key name's own size; for example, a key name of size 8
        // gives a header length of 12.
        int length = 4;

        // Key
        if (keyName != null) {
            length += keyName.getSize();
        }

        return length;
    }

    public static <T extends PsdResource> T findByKeyName(String keyName, Enumerable<PsdResource> items) {
        Iterator _enum = items.iterator();
        try {
            while (_enum.hasNext()) {
                PsdResource item = (PsdResource) _enum.next();
                if (StringFormatter.areEqual(item.getKeyName().getClassName(), keyName)) {
                    // This cast is unchecked: an item of another subtype is returned as is and
                    // fails with a ClassCastException only where the caller uses it as T.
                    return (T) item;
                }
            }
        } finally {
            // The iterator is disposed whether or not a match was found, and only when it
            // implements Disposable.
            if (TypeHelper.canCastTo(_enum, Disposable.class)) {
                ((Disposable) _enum).dispose();
            }
        }

        // Null means no item has that class name.
        return null;
    }

    public static <T extends PsdResource> T findByKeyNameIn(String keyName, WarpResource resource) {
        for (PsdResource item : resource.getItems()) {
            if (StringFormatter.areEqual(item.getKeyName().getClassName(), keyName)) {
                return (T) item;
            }
        }

        return null;
    }

    public static void addOrReplace(PsdResource res, EntryIterable<PsdResource> items) {
        // The first item with the same class name is replaced in place and keeps its position; res
        // is appended at the end only when none matches.
        for (int i = 0; i < items.size(); i++) {
            if (StringFormatter.areEqual(items.get_Item(i).getKeyName().getClassName(), res.getKeyName().getClassName())) {
                items.set_Item(i, res);
                return;
            }
        }

        items.addItem(res);
    }

    public static Dictionary2<String, PsdResource> flattenKeyNames(PsdResource[] resources, Dictionary2<String, PsdResource> items, String path) {
        if (items == null) {
            items = new Dictionary2<String, PsdResource>();
        }

        // Child keys are prefixed with the parent path and a dot; a null or empty path leaves
        // top-level keys without a prefix.
        String rootPath = StringFormatter.isNullOrEmpty((path)) ? StringFormatter.EMPTY : StringFormatter.concat(new String[]{path, "."});
        for (int i = 0; i < resources.length; i++) {
            PsdResource item = resources[i];

            // Items without a class name are keyed by their index. Under path "layer", an unnamed
            // item at index 2 becomes "layer.[2]", while an item named "color" becomes
            // "layer.color".
            String containerPath = StringFormatter.isNullOrEmpty(item.getKeyName().getClassName())
                    ? StringFormatter.concat(new String[]{rootPath, "[", IntFormatter.toString((int) (i)), "]"})
                    : StringFormatter.concat(new String[]{rootPath, item.getKeyName().getClassName()});
            items.addItem(containerPath, item);

            // Array and object values recurse with their own path as the prefix, all into the same
            // dictionary, so a child "red" under "layer.color" is stored as "layer.color.red".
            if (TypeHelper.isInstance(item, ArrayValue.class)) {
                ArrayValue objres = (ArrayValue) item;
                flattenKeyNames(objres.getItemArray(), items, containerPath);
            } else if (TypeHelper.isInstance(item, ObjectValue.class)) {
                ObjectValue objres = (ObjectValue) item;
                flattenKeyNames(objres.getItemArray(), items, containerPath);
            }
        }

        return items;
    }

    public static void removeByKeyName(String keyName, EntryIterable<PsdResource> items) {
        for (int i = 0; i < items.size(); i++) {
            // Only the first matching item is removed, and returning right away avoids walking
            // indexes that have just shifted.
            if (StringFormatter.areEqual(items.get_Item(i).getKeyName().getClassName(), keyName)) {
                items.removeAt(i);
                return;
            }
        }
    }
}
