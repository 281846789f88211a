/*
 * Base object for DXF data that stores its parameters in a two-level map: a string key, then the
 * parameter's group code. The constructor registers origin (code 0) and name (code 5) under the
 * empty key, so getName and setName act on a registered parameter. copyFrom merges src's
 * parameters into this object's map and then shares src's origin, name, factory, state and
 * settings objects rather than copying them. Indexes are stored and returned as copies, and
 * selection is returned as a copy.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import java.util.Iterator;

import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.cad.dxf2.Variant;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.cad.engine.model.internal.lists.iterators.EntityListIterator;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.cad.engine.model.internal.resources2.ValueHolder;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public abstract class CadObject implements DwgChild {
    /**
     * Maps each key to a collection of parameters indexed by group code; addEntry and removeEntry
     * are its maintained entry points.
     */
    public Dictionary2<String, IndexedCollection<DxfParameter>> entriesByName = new Dictionary2<String,
            IndexedCollection<DxfParameter>>();
    /**
     * Group code 0. CadEntity.setType writes the entity kind name into it.
     */
    public StringParameter origin = new StringParameter(0, 0);
    private NamedGroupReader settings;
    private ObjectList<XRecord> items;
    private EmbeddedGroupReader state;
    private ExtendedDataRegistry objectFactory;
    /**
     * Group code 5. It holds the value that getName returns.
     */
    private StringParameter name = new StringParameter(5, 0);
    private ValueHolder<Integer> indexes = new ValueHolder<Integer>();
    private final ObjectList<Variant> entries;
    private final ValueHolder<Integer> selection = new ValueHolder<Integer>();

    public final EmbeddedGroupReader getState() {
        return this.state;
    }

    public final void setState(EmbeddedGroupReader value) {
        this.state = value;
    }

    public CadObject() {
        // The map holds the same objects that the origin and name fields point to, so changes
        // through either path are seen by both.
        addEntry("", this.origin);
        addEntry("", this.name);
        this.settings = new NamedGroupReader();
        this.state = new EmbeddedGroupReader();
        this.objectFactory = new ExtendedDataRegistry();
        this.items = new ObjectList<XRecord>();
        this.entries = new ObjectList<Variant>();
    }

    @Override
    public final String getName() {
        return this.name.getValue();
    }

    @Override
    public final void setName(String value) {
        this.name.setValue(value);
    }

    @Override
    public final ExtendedDataRegistry getObjectFactory() {
        return this.objectFactory;
    }

    @Override
    public final void setObjectFactory(ExtendedDataRegistry value) {
        this.objectFactory = value;
    }

    public final ObjectList<XRecord> getItems() {
        return this.items;
    }

    public final void setItems(ObjectList<XRecord> value) {
        this.items = value;
    }

    public final NamedGroupReader getSettings() {
        return this.settings;
    }

    public final void setSettings(NamedGroupReader value) {
        this.settings = value;
    }

    public final ValueHolder<Integer> getIndexes() {
        // Returns a copy so callers cannot change the stored holder; setIndexes also stores a copy
        // of what it is given.
        return indexes.copy();
    }

    public final void setIndexes(ValueHolder<Integer> value) {
        indexes = value.copy();
    }

    public final ObjectList<Variant> getEntries() {
        return this.entries;
    }

    public final ValueHolder<Integer> getSelection() {
        // Nothing in this class assigns selection, so callers always get a copy of the initial
        // holder.
        return selection.copy();
    }

    /**
     * Entries are merged first. Because that merge puts src's code-0 and code-5 parameter objects
     * under the empty key, the field reassignments below keep the fields and the map pointing at
     * the same objects. The items and entries lists are not copied.
     */
    public void copyFrom(CadObject src) {
        copyEntries(src);
        CadObject obj = TypeHelper.castAs(src, CadObject.class);
        if (obj != null) {
            this.origin = obj.origin;
            this.name = obj.name;
            this.objectFactory = obj.objectFactory;
            this.state = obj.state;
            this.settings = obj.settings;
        }
    }

    /**
     * The key's collection is created on first use, then the parameter is stored under its own
     * group code.
     */
    public final void addEntry(String url, DxfParameter parameter) {
        if (!this.entriesByName.containsKey(url))
            this.entriesByName.addItem(url, new IndexedCollection<DxfParameter>());
        this.entriesByName.get_Item(url).add(parameter.getCode(), parameter);
    }

    /**
     * An unknown key is ignored, and a key's collection stays in the map even after its last
     * parameter is removed.
     */
    public final void removeEntry(String url, DxfParameter parameter) {
        if (!this.entriesByName.containsKey(url))
            return;
        this.entriesByName.get_Item(url).remove(parameter.getCode());
    }

    /**
     * The visitor decides what to do; subclasses can override this to change the dispatch.
     */
    public void acceptPrimary(ContentVisitor visitor) {
        visitor.visitPrimary(this);
    }

    public void acceptSecondary(ContentVisitor visitor) {
        visitor.visitSecondary(this);
    }

    /**
     * Merges src into this object. Keys missing here are added, codes present in both take src's
     * parameter object, and codes found only here are kept. For example, if this has "" {0, 5} and
     * src has "" {0, 5, 8}, this ends up with src's 0, 5 and 8.
     */
    private void copyEntries(CadObject src) {
        Iterator<String> keyIterator = src.entriesByName.getKeys().iterator();
        try {
            while (keyIterator.hasNext()) {
                String url = keyIterator.next();
                if (!this.entriesByName.containsKey(url)) {
                    this.entriesByName.addItem(url, new IndexedCollection<DxfParameter>());
                }
                EntityListIterator codeIterator = src.entriesByName.get_Item(url).getKeys().intIterator();
                try {
                    while (codeIterator.hasNext()) {
                        int key = codeIterator.next();
                        if (!this.entriesByName.get_Item(url).containsKey(key)) {
                            // The stored value is src's own parameter instance, not a copy, so
                            // both objects share it afterwards.
                            this.entriesByName.get_Item(url).add(key, src.entriesByName.get_Item(url).get(key));
                        } else
                            this.entriesByName.get_Item(url).set(key,
                                    src.entriesByName.get_Item(url).get(key));
                    }
                } finally {
                    // Both iterators are disposed in finally blocks when they are Disposable, even
                    // if copying throws partway through.
                    if (TypeHelper.is(codeIterator, Disposable.class))
                        ((Disposable)codeIterator).dispose();
                }
            }
        } finally {
            if (TypeHelper.isInstance(keyIterator, Disposable.class))
                ((Disposable)keyIterator).dispose();
        }
    }
}
