/*
 * Holds a face's loop and surface vector and links it to other entities through its index record.
 * collectEntities walks that record inside an IndexedCollection. It records linked faces in the
 * shell's own index record and recurses into them, and it passes ConeSurface entities to the
 * shell's wires list. appendItems replaces the base naming so that only the first Direction
 * parameter is described, and equals adds a loop and surface comparison to the base check.
 */
package com.belvovio.viewer.internal.acis.internal.geometry;

import com.belvovio.viewer.internal.acis.internal.surfaces.ConeSurface;
import com.belvovio.viewer.internal.cad.core.imaging.internal.math.Vector3;
import com.belvovio.viewer.internal.cad.core.imaging.internal.records.ArrayRecord;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.cad.core.imaging.internal.helpers.CoreHelper;
import com.belvovio.viewer.internal.parsing.Direction;
import com.belvovio.viewer.internal.sync.Disposable;

import java.util.Iterator;

public class Face
        extends Entity2 {
    private Loop loop;
    private Vector3 surface;

    public final Vector3 getSurface() {
        return this.surface;
    }

    public final void setSurface(Vector3 value) {
        this.surface = value;
    }

    public final Loop getLoop() {
        return this.loop;
    }

    public final void setLoop(Loop value) {
        this.loop = value;
    }

    @Override
    public String typeName() {
        return "face";
    }

    /**
     * Indices missing from the collection are skipped. The shell's record also serves as the
     * visited set: a face index is added before the face is entered, so faces that link back to
     * each other are each entered once.
     */
    public final void collectEntities(IndexedCollection<Entity2> collection, Shell shell) {
        ArrayRecord.EntityListIterator iterator = this.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                int index = iterator.next();
                if (!collection.containsIndex(index)) continue;
                Entity2 entity = collection.get(index);
                if (TypeNames.typeOf(entity) == TypeHelper.classOf(Face.class) && !Face.containsIndex(shell.getShellAttributes(), index)) {
                    shell.getShellAttributes().add(index);
                    ((Face)entity).collectEntities(collection, shell);
                }
                // Cone surfaces get no presence check, so one reached from several faces is added
                // to wires once per visit.
                if (TypeNames.typeOf(entity) != TypeHelper.classOf(ConeSurface.class)) continue;
                shell.getWires().addItem(entity);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
    }

    /**
     * Does a linear scan of the record and disposes the iterator in finally when it implements
     * Disposable.
     */
    private static boolean containsIndex(ArrayRecord record, int index) {
        ArrayRecord.EntityListIterator iterator = record.iterator();
        try {
            while (iterator.hasNext()) {
                if (iterator.next() == index) {
                    return true;
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        return false;
    }

    @Override
    protected String appendItems(String name, ObjectList<Object> items) {
        boolean directionFound = false;
        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                Object item = iterator.next();
                String value;
                if (TypeHelper.isInstance(item, Direction.class)) {
                    // only the first direction is spelled out, later ones are written as "single"
                    if (!directionFound) {
                        value = CoreHelper.describe((Direction)item);
                        directionFound = true;
                    } else {
                        value = "single";
                    }
                } else {
                    value = this.formatValue(item);
                }
                if (!StringHelper.isNullOrEmpty(value)) {
                    name = StringHelper.concat(name, StringHelper.format(" {0}", new Object[]{value}));
                }
            }
        } finally {
            if (TypeHelper.isOfType(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        return name;
    }

    @Override
    public boolean equals(Object object) {
        if (!super.equals(object)) {
            return false;
        }
        Face face = TypeHelper.cast(object, Face.class);
        if (face == null) {
            return false;
        }
        if (!TypeNames.equal(this.loop, face.loop)) {
            return false;
        }
        return Vector3.equal(this.surface, face.surface);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
