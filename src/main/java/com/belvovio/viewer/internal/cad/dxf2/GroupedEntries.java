/*
 * Holds text style table records in the node list inherited from NodeWriter, together with a
 * SymbolTable style and a NamedGroupReader of named groups. deepClone builds a new instance,
 * copies the entry references and deep-clones the style. It then rebuilds every group list key by
 * key, so the copy shares no group lists or Group objects with the source, though the records and
 * the group entries themselves are shared.
 */
package com.belvovio.viewer.internal.cad.dxf2;

import com.belvovio.viewer.internal.drawing3.NodeWriter;
import com.belvovio.viewer.internal.cad.dxf.entities.Group;
import com.belvovio.viewer.internal.cad.dxf.entities.NamedGroupReader;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.viewtable.SymbolTable;
import com.belvovio.viewer.internal.c.a.i.internal.viewtable.TextStyleTableRecord;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

public class GroupedEntries extends NodeWriter implements DeepCloneable {
    /**
     * Typed view of the ObjectList handed to the base constructor; field initializers run after
     * super(...) returns, so getList() already yields that list here.
     */
    private final ObjectList<TextStyleTableRecord> entries = (ObjectList<TextStyleTableRecord>) getList();

    private NamedGroupReader groups = new NamedGroupReader();

    private SymbolTable style = new SymbolTable();

    public GroupedEntries() {
        super(new ObjectList<>());
    }

    public final SymbolTable getStyle() {
        return this.style;
    }

    public final void setStyle(SymbolTable value) {
        this.style = value;
    }

    public final NamedGroupReader getGroups() {
        return this.groups;
    }

    public final void setGroups(NamedGroupReader value) {
        this.groups = value;
    }

    public final void addEntries(TextStyleTableRecord[] coll) {
        entries.addRange(coll);
    }

    @Override
    public final Object deepClone() {
        GroupedEntries copy = new GroupedEntries();
        // Entry records are added by reference; deepClone is not called on them.
        copy.addEntries(entries.toArray(new TextStyleTableRecord[0]));
        copy.style = (SymbolTable) style.deepClone();
        // The copy starts with its own NamedGroupReader from the field initializer; a key gets a
        // new list there only when missing, so an existing key is reused rather than added twice.
        Iterator keys = this.groups.getGroups().getKeys().iterator();
        try {
            while (keys.hasNext()) {
                String key = (String) keys.next();
                if (!copy.groups.getGroups().containsKey(key)) {
                    copy.groups.getGroups().addItem(key, new ObjectList<Group>());
                }
                Iterator groupIterator = ((ObjectList<Group>) this.groups.getGroups().get_Item(key)).iterator();
                try {
                    while (groupIterator.hasNext()) {
                        Group group = (Group) groupIterator.next();
                        // Each Group is rebuilt with the same name and the same entry objects, so
                        // adding to or removing from a copied group's list leaves the source group
                        // untouched.
                        Group dstGroup = new Group(group.getName());
                        Iterator parameters = group.getEntries().iterator();
                        try {
                            while (parameters.hasNext()) {
                                Variant param = (Variant) parameters.next();
                                dstGroup.getEntries().addItem(param);
                            }
                        } finally {
                            // Each iterator is disposed in a finally block when it implements
                            // Disposable, so this also happens when copying throws.
                            if (TypeHelper.isInstanceOf(parameters, Disposable.class)) {
                                ((Disposable) parameters).dispose();
                            }
                        }

                        ((ObjectList<Group>) copy.getGroups().getGroups().get_Item(key)).addItem(dstGroup);
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(groupIterator, Disposable.class)) {
                        ((Disposable) groupIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(keys, Disposable.class)) {
                ((Disposable) keys).dispose();
            }
        }

        return copy;
    }
}
