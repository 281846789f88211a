/*
 * Shell entity that links itself to faces by looking up each of its ids in the shared reference
 * map. For each id whose entity has Face's type info, it records the id in faceIds and passes the
 * map and this shell to that face's collect. Equality adds in-order comparisons of the face id,
 * vertex and edge lists to the base type-name and id check.
 */
package com.belvovio.viewer.internal.cad.brep.entities;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.lib.engine.cad.core.data.DataElement;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import lombok.Getter;

/**
 * Defines the shell.
 */
public class Shell extends Entity2 {
    /**
     * Gets the shell type.
     */
    @Override
    public String getTypeName() {
        return "shell";
    }

    /// <summary>
    /// Gets face ids.
    /// </summary>                

    @Getter
    private ItemList<Integer> faceIds = new ItemList<Integer>();

    private ItemList<Entity2> vertexEntities = new ItemList<Entity2>();

    /// <summary>
    /// Gets edge entities.
    /// </summary>                

    @Getter
    private ItemList<Entity2> edgeEntities = new ItemList<Entity2>();

    /**
     * Links the faces.
     *
     * @param references The references.
     */
    public void linkFaces(Dictionary2<Integer, Entity2> references) {
        // Links back the faces
        DataElement ids = getIds();
        // Example: ids [5, 9] where 5 maps to a Face and 9 to an Edge gives faceIds [5].
        int size = ids.getCount();
        for (int i = 0; i < size; i++) {
            int id = ids.getInt(i);
            // Ids missing from the map are skipped without error.
            if (references.containsKey(id)) {
                Entity2 entity = references.get_Item(id);
                if (DelegateUtils.getTypeInfo(entity) == TypeHelper.typeOf(Face.class)) {
                    // A repeated id is added once per occurrence; nothing deduplicates.
                    getFaceIds().addItem(id);
                    ((Face) entity).collect(references, this);
                }
            }
        }
    }

    @Override
    public boolean equals(Object object) {
        if (!super.equals(object)) {
            return false;
        }

        Shell other = TypeHelper.as(object, Shell.class);
        if (other == null) {
            return false;
        }
        // sequencesEqual fails on differing sizes and compares elements pairwise in order.
        return sequencesEqual(faceIds, other.faceIds) &&
                sequencesEqual(vertexEntities, other.vertexEntities) &&
                sequencesEqual(edgeEntities, other.edgeEntities);
    }

    @Override
    public int hashCode() {
        // Hashing only type name and ids stays consistent with equals, since equal shells already
        // share both.
        return super.hashCode();
    }
}
