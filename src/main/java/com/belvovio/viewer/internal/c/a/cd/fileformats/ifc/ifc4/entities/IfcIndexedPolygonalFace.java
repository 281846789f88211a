/*
 * Stores one polygonal face as a list of indices into a face set's point list, and finds the face
 * sets that include it. getToFaceSet asks the owning model for every IfcPolygonalFaceSet and keeps
 * those whose face list contains this face. The link back to the face sets is therefore computed
 * at call time and never stored.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcPredicate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcPositiveInteger;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcIndexedPolygonalFace extends IfcTessellatedItem {
    /**
     * The entries are positive integers, so indices start at 1; a face with indices 1, 2 and 3
     * uses the first three points of the list.
     */
    private IfcCollection<IfcPositiveInteger> coordIndex;

    //region Attributes

    /**
     * List of indices which point to coordinates of a polygonal face in the point list of the polygonal face set.
     */
    @Ordered(order = 0)
    @Deprecatable
    @TypeMapped(type = IfcPositiveInteger.class)
    @MemberName(value = "getCoordIndex")
    final public IfcCollection<IfcPositiveInteger> getCoordIndex() {
        return this.coordIndex;
    }

    @Ordered(order = 1)
    @Deprecatable
    @TypeMapped(type = IfcPositiveInteger.class)
    @MemberName(value = "setCoordIndex")
    final public void setCoordIndex(IfcCollection<IfcPositiveInteger> value) {
        this.coordIndex = value;
    }

    //endregion
    //region Invertibles

    /**
     * The polygonal face sets that contain this face.
     */
    @Ordered(order = 2)
    @MemberName(value = "getToFaceSet")
    final public IfcCollection<IfcPolygonalFaceSet> getToFaceSet() {
        // Each call repeats the model query and nothing is cached. A face set whose face list is
        // null makes the contains call throw NullPointerException.
        return this.getModel().findAll(IfcPolygonalFaceSet.class, new IfcPredicate() {
            @MemberName(value = "invoke")
            public boolean matches(IfcPolygonalFaceSet fs) {
                return fs.getFaceList().contains(IfcIndexedPolygonalFace.this);
            }

            @Override
            @MemberName(value = "invoke")
            public boolean invoke(Object o) {
                // The cast means this relies on findAll passing in only objects of the requested
                // class.
                return matches((IfcPolygonalFaceSet) o);
            }
        });
    }

    //endregion

}
