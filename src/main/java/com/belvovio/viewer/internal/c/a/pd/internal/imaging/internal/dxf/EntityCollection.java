/*
 * Collects text style table records in the list handed to CollectionBase and keeps an entity group
 * map and extended data beside them. addItems appends records to that list. deepClone builds a new
 * collection whose extended data is cloned and whose entity groups are rebuilt group by group, so
 * the clone's map and group objects are separate from the source's.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle.ExtendedData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle.TextStyleTableRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.EntityGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.EntityGroupMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCloneable2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CollectionBase;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

/**
 * Represents the a DXF collection of entities.
 */
public class EntityCollection extends CollectionBase implements DeepCloneable2 {
    private final GenericList<TextStyleTableRecord> items;
    /**
     * Maps string keys to lists of entity groups; deepClone rebuilds this structure rather than
     * sharing it.
     */
    private EntityGroupMap entityGroups;
    /**
     * The file extended data
     */
    private ExtendedData extendedData;

    /**
     * Creates a new CAD entity collection
     */
    public EntityCollection() {
        super(new GenericList<TextStyleTableRecord>());
        // items is read back from getList after super, so addItems appends to the list the base
        // class exposes.
        this.items = (GenericList<TextStyleTableRecord>) this.getList();
        this.entityGroups = new EntityGroupMap();
        this.extendedData = new ExtendedData();
    }

    /**
     * Returns the entity extended data
     *
     * @return The entity extended data
     */
    public final ExtendedData getExtendedData(
    ) {
        return extendedData;
    }

    /**
     * Sets the entity extended data
     *
     * @param extendedData The entity extended data
     */
    public final void setExtendedData(ExtendedData extendedData) {
        this.extendedData = extendedData;
    }

    /**
     * Return the entity groups.
     *
     * @return the entity groups.
     */
    public final EntityGroupMap getEntityGroups(
    ) {
        return entityGroups;
    }

    /**
     * Set the entity groups
     *
     * @param entityGroups the entity groups
     */
    public final void setEntityGroups(EntityGroupMap entityGroups) {
        this.entityGroups = entityGroups;
    }

    /**
     * Adds range of text style  table records.
     *
     * @param items Table records to be added.
     */
    public final void addItems(TextStyleTableRecord[] items) {
        this.items.addRange(ArrayUtils.asList(items));
    }

    /**
     * Interface, that creates deep copy of the object
     */
    @Override
    public final Object deepClone() {
        EntityCollection tmp = new EntityCollection();
        // Records are passed to the clone through addItems and are not cloned one by one, unlike
        // the extended data and the entity groups.
        tmp.addItems(this.items.toArray(new TextStyleTableRecord[0]));
        tmp.extendedData = (ExtendedData) this.extendedData.deepClone();
        Dictionary<String, GenericList<EntityGroup>> sourceGroups = this.entityGroups.getMap();
        Iterator<String> iK = sourceGroups.getKeys().iterator();
        try {
            while (iK.hasNext()) {
                String handle = iK.next();
                // The clone starts with an empty map, so this creates one list per source key
                // before groups are appended to it at the end of the inner loop.
                if (!tmp.entityGroups.getMap().containsKey(handle)) {
                    tmp.entityGroups.getMap().addItem(handle, new GenericList<EntityGroup>());
                }

                GenericList<EntityGroup> groups = sourceGroups.get_Item(handle);
                Iterator<EntityGroup> sG = groups.iterator();

                try {
                    while (sG.hasNext()) {
                        EntityGroup gr = sG.next();
                        // Each group is rebuilt with the source handle, and its TypedValue entries
                        // are added to the new group one by one, so the two groups hold separate
                        // item lists.
                        EntityGroup groupCopy = new EntityGroup(gr.getHandle());
                        Iterator<TypedValue> iToE = gr.getItems().iterator();
                        try {
                            while (iToE.hasNext()) {
                                TypedValue eToCopy = iToE.next();
                                groupCopy.getItems().addItem(eToCopy);
                            }
                        } finally {
                            // Iterators are disposed in finally blocks, whether the loop ends
                            // normally or throws, but only when they implement Disposable.
                            if (TypeUtils.isInstanceOf(iToE, Disposable.class)) {
                                ((Disposable) iToE).dispose();
                            }
                        }
                        // The list fetched here is the one ensured for this key above, so the
                        // lookup finds it.
                        tmp.getEntityGroups().getMap().get_Item(handle).addItem(groupCopy);
                    }
                } finally {
                    if (TypeUtils.isInstanceOf(sG, Disposable.class)) {
                        ((Disposable) sG).dispose();
                    }
                }
            }
        } finally {
            if (TypeUtils.isInstanceOf(iK, Disposable.class)) {
                ((Disposable) iK).dispose();
            }
        }
        return tmp;
    }
}
