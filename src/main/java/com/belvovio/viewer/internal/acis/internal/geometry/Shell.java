/*
 * Gathers the entities connected to a shell's faces. traverseShell resolves each Face index in the
 * inherited record and lets Face.collectEntities add linked faces to the shell's own index record
 * and cone surfaces to the wires list. equals compares the shell record and both lists on top of
 * the base check.
 */
package com.belvovio.viewer.internal.acis.internal.geometry;

import com.belvovio.viewer.internal.cad.core.imaging.internal.records.ArrayRecord;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.Disposable;

public class Shell
        extends Entity2 {
    /**
     * Kept apart from the inherited record of the same name: getAttributes returns the inherited
     * record that traversal reads, while getShellAttributes returns this one, which collects face
     * indices.
     */
    private ArrayRecord attributes = new ArrayRecord();
    private ObjectList<Entity2> faces = new ObjectList<Entity2>();
    private ObjectList<Entity2> wires = new ObjectList<Entity2>();

    public final ArrayRecord getShellAttributes() {
        return this.attributes;
    }

    public final void setShellAttributes(ArrayRecord value) {
        this.attributes = value;
    }

    public final ObjectList<Entity2> getFaces() {
        return this.faces;
    }

    public final void setFaces(ObjectList<Entity2> value) {
        this.faces = value;
    }

    public final ObjectList<Entity2> getWires() {
        return this.wires;
    }

    public final void setWires(ObjectList<Entity2> value) {
        this.wires = value;
    }

    @Override
    public String typeName() {
        return "shell";
    }

    public final void traverseShell(IndexedCollection<Entity2> collection) {
        ArrayRecord.EntityListIterator iterator = this.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                int index = iterator.next();
                if (!collection.containsIndex(index)) continue;
                Entity2 entity = collection.get(index);
                if (TypeNames.typeOf(entity) != TypeHelper.classOf(Face.class)) continue;
                // The direct face index is added without a presence check, so a face listed twice
                // in the inherited record is recorded and walked twice. Faces reached through
                // other faces are checked against this record by Face before they are entered.
                this.attributes.add(index);
                ((Face)entity).collectEntities(collection, this);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
    }

    @Override
    public boolean equals(Object object) {
        if (!super.equals(object)) {
            return false;
        }
        Shell other = TypeHelper.cast(object, Shell.class);
        if (other == null) {
            return false;
        }
        return Entity2.equalAttributes(this.attributes, other.attributes) && Entity2.equalLists(this.faces, other.faces) && Entity2.equalLists(this.wires, other.wires);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
