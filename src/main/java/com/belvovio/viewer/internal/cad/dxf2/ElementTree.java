/*
 * Keeps an ordered list of named elements together with metadata groups and settings. It answers
 * name queries through two lazily built caches: lookupCache maps a queried name to every element
 * with that name, and keyCache lists all element names in order. addItems discards both caches
 * after appending, so later queries rebuild them from the current list. deepClone builds a new
 * tree that holds the same element objects but gets deep-cloned settings and new metadata group
 * containers.
 */
package com.belvovio.viewer.internal.cad.dxf2;

import com.belvovio.viewer.internal.cad.core.imaging.ListBase;
import com.belvovio.viewer.internal.cad.core.imaging.internal.elements.Element;
import com.belvovio.viewer.internal.cad.core.imaging.internal.elements.Settings;
import com.belvovio.viewer.internal.cad.core.imaging.internal.entities.Metadata;
import com.belvovio.viewer.internal.cad.core.imaging.internal.entities.MetadataGroup;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

public class ElementTree extends ListBase implements DeepCloneable {
    /**
     * This is the same list object passed to the ListBase constructor, kept with its element type
     * for typed iteration.
     */
    private final com.belvovio.viewer.internal.collections.dictionary.ObjectList<Element> items3;
    private Metadata metadata;
    /**
     * Null until getKeys2 first runs, and set back to null by addItems.
     */
    private ObjectList<String> keyCache = null;
    private Settings settings;

    /**
     * Keyed by the name string passed to findItem. Each value holds all matching elements in list
     * order and may be empty.
     */
    protected com.belvovio.viewer.internal.collections.dictionary.Dictionary2<String, ObjectList<Element>> lookupCache =
            new com.belvovio.viewer.internal.collections.dictionary.Dictionary2<>();

    public ElementTree() {
        super(new ObjectList<Element>());

        // The cast targets the ObjectList created in the super call, so items3 and getList() refer
        // to the same storage.
        items3 = (ObjectList<Element>) getList();
        metadata = new Metadata();
        settings = new Settings();
    }

    @Override
    public final Object deepClone() {
        ElementTree elementTree = new ElementTree();
        // Elements go in through addItems, so the clone's caches start empty. The element objects
        // are the same ones this tree holds.
        elementTree.addItems(items3.toArray(new Element[0]));

        // Settings is deep-cloned, unlike the elements.
        elementTree.settings = (Settings) settings.deepClone();

        Iterator groups = metadata.getGroups().getKeys().iterator();
        try {
            while (groups.hasNext()) {
                String group = (String) groups.next();
                // The group list is created only when the key is absent, so an existing list is
                // appended to rather than replaced.
                if (!elementTree.metadata.getGroups().containsKey(group)) {
                    elementTree.metadata.getGroups().addItem(group, new ObjectList<MetadataGroup>());
                }

                Iterator xdatas = ((ObjectList) metadata.getGroups().get_Item(group)).iterator();
                try {
                    while (xdatas.hasNext()) {
                        MetadataGroup xdata = (MetadataGroup) xdatas.next();
                        // Each MetadataGroup gets a new container with the same name, and its
                        // entries are added as the same objects. For example, a group key with two
                        // MetadataGroups of three entries each yields two new MetadataGroup
                        // objects that share those six entries.
                        MetadataGroup t = new MetadataGroup(xdata.getName());

                        Iterator entries = xdata.getItems().iterator();
                        try {
                            while (entries.hasNext()) {
                                MetadataItem entry = (MetadataItem) entries.next();
                                t.getItems().addItem(entry);
                            }
                        } finally {
                            if (TypeHelper.canCast(entries, Disposable.class)) {
                                ((Disposable) entries).dispose();
                            }
                        }

                        ((ObjectList) elementTree.metadata.getGroups().get_Item(group)).addItem(t);
                    }
                } finally {
                    if (TypeHelper.canCast(xdatas, Disposable.class)) {
                        ((Disposable) xdatas).dispose();
                    }
                }
            }
        } finally {
            if (TypeHelper.canCast(groups, Disposable.class)) {
                ((Disposable) groups).dispose();
            }
        }

        return elementTree;
    }

    /**
     * Appends in array order, then replaces lookupCache and clears keyCache, so neither cache
     * answers from the list as it was before.
     */
    public final void addItems(Element[] items) {
        items3.addRange(items);
        lookupCache = new com.belvovio.viewer.internal.collections.dictionary.Dictionary2<>();
        keyCache = null;
    }

    public Element findItem(String name) {
        if (name == null) {
            return null;
        }

        // Items matching a name are collected once and cached per name.
        synchronized (lookupCache.getSyncRoot()) {
            // The check and the build both run under the sync root of the current lookupCache
            // instance, so two threads asking for the same uncached name do not both add it.
            if (!lookupCache.containsKey(name)) {
                ObjectList<Element> objectList = new ObjectList<Element>();

                Iterator<Element> iterator = items3.iterator();
                try {
                    while (iterator.hasNext()) {
                        Element item3 = iterator.next();
                        // Every element that isEqual matches is kept, not just the first.
                        if (StringHelper.isEqual(item3.getName(), name)) {
                            objectList.addItem(item3);
                        }
                    }
                } finally {
                    if (TypeHelper.canCast(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }

                // An empty list is cached as well, so a name with no match is not rescanned until
                // addItems resets the cache.
                lookupCache.addItem(name, objectList);
            }
        }

        // Returns the first element with that name in list order, or null when nothing matched.
        return lookupCache.get_Item(name).size() > 0 ? lookupCache.get_Item(name).get_Item(0) : null;
    }

    /**
     * Fills keyCache on the first call with each element's name in list order, duplicates
     * included. It returns that cached list itself, and later calls return the same list until
     * addItems clears it.
     */
    public final synchronized ObjectList<String> getKeys2() {
        if (keyCache == null) {
            keyCache = new ObjectList<String>();

            synchronized (keyCache.getSyncRoot()) {
                Iterator<Element> iterator = items3.iterator();
                try {
                    while (iterator.hasNext()) {
                        Element item3 = iterator.next();
                        keyCache.addItem(item3.getName());
                    }
                } finally {
                    if (TypeHelper.canCast(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
        }

        return keyCache;
    }


    public final Metadata getMetadata() {
        return metadata;
    }


    public final void setMetadata(Metadata value) {
        metadata = value;
    }


    public final Settings getSettings() {
        return settings;
    }


    public final void setSettings(Settings value) {
        settings = value;
    }
}
