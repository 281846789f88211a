/*
 * Holds a face, which links a loop and a point. collect walks the face's ids through an
 * id-to-entity map to fill a shell. Each referenced entity whose exact type is Face adds its id to
 * the shell and is then walked in turn. Each referenced entity whose exact type is ConeSurface
 * goes into the shell's edge entities. buildDescription writes the face's values with its own
 * wording for direction values.
 */
package com.belvovio.viewer.internal.cad.brep.entities;

import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.internal.acis.Direction;
import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.surfaces.ConeSurface;
import com.belvovio.viewer.internal.core.formats.cad.brep.data.DataElement;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.core.formats.cad.brep.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class Face extends Entity2 {
    private Loop loop;
    private Vector4 point;


    public final void setPoint(Vector4 value) {
        this.point = value;
    }


    // <Summary>
    // Gets the loop.
    // </Summary>
    public final Loop getLoop() {
        return this.loop;
    }

    public final void setLoop(Loop value) {
        this.loop = value;
    }


    @Override
    public String getTypeName() {
        return "face";
    }

    // <Summary>
    // Collects the face ids and edge entities for a shell
    // </Summary>
    public final void collect(Dictionary2<Integer, Entity2> entities, Shell shell) {

        // The enumerator is disposed in the finally block when it is Disposable, even if
        // converting an id throws.
        DataElement.Enumerator iter = this.getIds().enumerate();
        try {
            while (iter.hasNext()) {
                // Each id is converted to int, and ids that are not in the map are skipped.
                int id = TypeHelper.convert(iter.next(), int.class);

                if (entities.containsKey(id)) {
                    Entity2 val = entities.get_Item(id);
                    // Only an exact Face type counts, so subclasses are neither recorded nor
                    // followed. The recursion goes as deep as the chain of face references.
                    if (DelegateUtils.getTypeInfo(val) == TypeHelper.typeOf(Face.class)) {
                        shell.getFaceIds().addItem(id);
                        ((Face) val).collect(entities, shell);
                    }
                    if (DelegateUtils.getTypeInfo(val) == TypeHelper.typeOf(ConeSurface.class)) {
                        shell.getEdgeEntities().addItem(val);
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(iter, Disposable.class)) {
                ((Disposable) (iter)).dispose();
            }
        }
    }


    @Override
    protected String buildDescription(String desc, ItemList<Object> values, ItemList<Class<?>> types) {

        // Only the first Direction value gives a real direction, "reversed" for 0 and "forward"
        // otherwise. Every later Direction value is written as "single" whatever its number. For
        // example, Direction values 0 then 1 produce " reversed single".
        boolean didDirection = false;
        Iterator iterator = values.iterator();
        int idx = 0;
        try {
            while (iterator.hasNext()) {
                Object value = iterator.next();
                // types must run in step with values, one type for each value at the same index.
                Class<?> type = types.get_Item(idx++);

                String valS;
                if (type == Direction.class) {
                    if (!didDirection) {
                        valS = ((Integer) value).intValue() == 0 ? "reversed" : "forward";
                        didDirection = true;
                    } else {
                        valS = "single";
                    }
                } else {
                    valS = formatValue(value, type);
                }

                // Null or empty strings are skipped so no stray space is added; every other piece
                // is appended after one leading space.
                if (!Strings.isNullOrEmpty(valS)) {
                    desc = Strings.concat(desc, Strings.format(" {0}", valS));
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return desc;
    }


    @Override
    public boolean equals(Object other) {
        if (!super.equals(other)) {
            return false;
        }

        Face that = TypeHelper.as(other, Face.class);
        if (that == null) {
            return false;
        }

        // The loop is compared with DelegateUtils.areEqual and the point with Vector4.isEqual,
        // after the base state and the type check.
        if (!DelegateUtils.areEqual(this.loop, that.loop)) {
            return false;
        }

        return Vector4.isEqual(this.point, that.point);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
