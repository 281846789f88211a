/*
 * Holds a table of layer records and answers name lookups through two lazily built caches: entries
 * maps each queried name to the records carrying it, and namesCache lists every record's name.
 * addSymbols appends records and resets both caches, so later lookups rescan the list. Beside the
 * records, the table keeps an entity group map and extended data. deepClone clones the extended
 * data and rebuilds the entity groups group by group.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle.ExtendedData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle.LayerRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.EntityGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.EntityGroupMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCloneable2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CollectionBase;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

/**
 * Represents any symbol table in file
 */
public class SymbolTable extends CollectionBase implements DeepCloneable2 {
    /**
     * The list of symbol records in this symbol table.
     */
    private final GenericList<LayerRecord> symbols;
    private EntityGroupMap entityGroups;
    /**
     * The file extended data
     */
    private ExtendedData extendedData;
    /**
     * Built on the first call to getNames and reset to null by addSymbols; null means it has not
     * been built yet.
     */
    private GenericList<String> namesCache = null;
    /**
     * Caches findByName results: each name ever looked up maps to its list of matching records.
     * That list may be empty, so misses are cached too.
     */
    protected Dictionary<String, GenericList<LayerRecord>> entries = new Dictionary<String, GenericList<LayerRecord>>();

    /**
     * Creates a new symbol table.
     */
    public SymbolTable() {
        super(new GenericList<LayerRecord>());
        // symbols is read back from getList, so addSymbols appends to the list the base class
        // exposes.
        this.symbols = (GenericList<LayerRecord>) this.getList();
        this.entityGroups = new EntityGroupMap();
        this.extendedData = new ExtendedData();
    }

    /**
     * Interface, that creates deep copy of the object
     */
    @Override
    public final Object deepClone() {
        SymbolTable tmp = new SymbolTable();
        // Passing the records through addSymbols gives the clone fresh, empty caches rather than
        // copies of this table's caches.
        tmp.addSymbols(this.symbols.toArray(new LayerRecord[0]));
        tmp.extendedData = (ExtendedData) this.extendedData.deepClone();
        Dictionary<String, GenericList<EntityGroup>> sourceGroups = this.entityGroups.getMap();
        Iterator<String> iK = sourceGroups.getKeys().iterator();
        try {
            while (iK.hasNext()) {
                String handle = iK.next();
                // One empty list is created for each source key, since the clone's map starts
                // empty.
                if (!tmp.entityGroups.getMap().containsKey(handle)) {
                    tmp.entityGroups.getMap().addItem(handle, new GenericList<EntityGroup>());
                }

                GenericList<EntityGroup> groups = sourceGroups.get_Item(handle);
                Iterator<EntityGroup> sG = groups.iterator();

                try {
                    while (sG.hasNext()) {
                        EntityGroup gr = sG.next();
                        // Groups are rebuilt with the same handle and their TypedValue entries are
                        // added one by one, so the clone and the source hold separate group lists.
                        EntityGroup groupCopy = new EntityGroup(gr.getHandle());
                        Iterator<TypedValue> iToE = gr.getItems().iterator();
                        try {
                            while (iToE.hasNext()) {
                                TypedValue eToCopy = iToE.next();
                                groupCopy.getItems().addItem(eToCopy);
                            }
                        } finally {
                            if (TypeUtils.isInstanceOf(iToE, Disposable.class)) {
                                ((Disposable) iToE).dispose();
                            }
                        }
                        tmp.entityGroups.getMap().get_Item(handle).addItem(groupCopy);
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

    /**
     * Adds range of symbol records.
     *
     * @param symbols Symbol records to be added.
     */
    public final void addSymbols(LayerRecord[] symbols) {
        this.symbols.addRange(ArrayUtils.asList(symbols));
        // Both caches are discarded because new records can change the result of any cached name
        // lookup and the name list.
        this.entries = new Dictionary<String, GenericList<LayerRecord>>();
        this.namesCache = null;
    }

    /**
     * Finds a symbol record by its name.
     *
     * @param name The name of the requested symbol record.
     * @return The symbol record with requested name.
     */
    public LayerRecord findByName(String name) {
        // A null name returns null without touching the cache.
        if (name == null) {
            return null;
        }

        // The scan and insert run under the dictionary's sync root, so two threads asking for the
        // same uncached name do not both add it.
        synchronized (entries.getSyncRoot()) {
            if (!entries.containsKey(name)) {
                GenericList<LayerRecord> names = new GenericList<LayerRecord>();
                Iterator<LayerRecord> iS = this.symbols.iterator();
                try {
                    while (iS.hasNext()) {
                        LayerRecord symbolRecord = iS.next();
                        // Matching uses StringUtils.isEqual over every record, so every record
                        // with that name is collected in iteration order.
                        if (StringUtils.isEqual(symbolRecord.getName(), name)) {
                            names.addItem(symbolRecord);
                        }
                    }
                } finally {
                    if (TypeUtils.isInstanceOf(iS, Disposable.class)) {
                        ((Disposable) iS).dispose();
                    }
                }
                entries.addItem(name, names);
            }
        }

        // Returns the first match or null. For records A, B and a second A, findByName of A caches
        // two records and returns the first; findByName of C caches an empty list and returns
        // null.
        return entries.get_Item(name).size() > 0 ? entries.get_Item(name).get_Item(0) : null;
    }

    /**
     * Returns the the list of symbol record names contained in this symbol table.
     *
     * @return The the list of symbol record names contained in this symbol table.
     */
    public final synchronized GenericList<String> getNames() {
        // Built once and then reused until addSymbols resets it; it keeps one name per record in
        // iteration order, so repeated names appear more than once.
        if (namesCache == null) {
            namesCache = new GenericList<String>();
            synchronized (namesCache.getSyncRoot()) {
                Iterator<LayerRecord> iS = this.symbols.iterator();
                try {
                    while (iS.hasNext()) {
                        LayerRecord symbolRecord = iS.next();
                        namesCache.addItem(symbolRecord.getName());
                    }
                } finally {
                    if (TypeUtils.isInstanceOf(iS, Disposable.class)) {
                        ((Disposable) iS).dispose();
                    }
                }
            }
        }

        // The cached list itself is returned, so a caller that changes it also changes what later
        // calls return.
        return namesCache;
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
     * The file extended data
     *
     * @return The file extended data
     */
    public final ExtendedData getExtendedData(
    ) {
        return extendedData;
    }

    /**
     * The file extended data
     *
     * @param extendedData The file extended data
     */
    public final void setExtendedData(ExtendedData extendedData) {
        this.extendedData = extendedData;
    }
}
