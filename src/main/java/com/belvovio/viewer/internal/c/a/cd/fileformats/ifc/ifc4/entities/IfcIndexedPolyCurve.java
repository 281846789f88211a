/*
 * Represents a bounded curve built from a point list and a sequence of segments that refer to
 * those points by index, plus a self-intersection flag. The three attributes are stored and
 * returned as given. Through IfcGridEntity the class also offers getCoordinates, which returns the
 * raw coordinate lists only when the stored point list is the 2D subtype. For any other point
 * list, users of the interface receive null and must handle that case.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcBoolean;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcSegmentIndexSelect;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcGridEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class IfcIndexedPolyCurve extends IfcBoundedCurve implements IfcGridEntity {
    /**
     * Can hold any IfcCartesianPointList; getCoordinates depends on which subtype is stored here.
     */
    private IfcCartesianPointList points;
    /**
     * Each entry is a select value that picks out points by index in points; the collection is
     * stored by reference.
     */
    private IfcCollection<IfcSegmentIndexSelect> segments;
    /**
     * A wrapped boolean, so it is null when unset.
     */
    private IfcBoolean selfIntersect;

    //region Attributes

    /**
     * List of Cartesian points.
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName(value = "getPoints")
    final public IfcCartesianPointList getPoints() {
        return this.points;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName(value = "setPoints")
    final public void setPoints(IfcCartesianPointList value) {
        this.points = value;
    }

    /**
     * List of segments connecting the Cartesian points defined for the indexed poly curve.
     */
    @Ordered(order = 2)
    @Deprecatable
    @TypeMapped(type = IfcSegmentIndexSelect.class)
    @MemberName(value = "getSegments")
    final public IfcCollection<IfcSegmentIndexSelect> getSegments() {
        return this.segments;
    }

    @Ordered(order = 3)
    @Deprecatable
    @TypeMapped(type = IfcSegmentIndexSelect.class)
    @MemberName(value = "setSegments")
    final public void setSegments(IfcCollection<IfcSegmentIndexSelect> value) {
        this.segments = value;
    }

    /**
     * Flag whether the curve is self intersecting.
     */
    @Ordered(order = 4)
    @Deprecatable
    @MemberName(value = "getSelfIntersect")
    final public IfcBoolean getSelfIntersect() {
        return this.selfIntersect;
    }

    @Ordered(order = 5)
    @Deprecatable
    @MemberName(value = "setSelfIntersect")
    final public void setSelfIntersect(IfcBoolean value) {
        this.selfIntersect = value;
    }

    //endregion
    //region Interface rules

    /**
     * Coordinates of the points when they are given as a 2D point list, otherwise null.
     */
    @Override
    @Ordered(order = 5)
    @MemberName(value = "getCoordinatesListFromInterface_internalized")
    final public IfcCollection<IfcCollection<IfcLengthMeasure>> getCoordinates() {
        // When castOrNull yields no 2D list, for example because points is unset or is another
        // subtype, the check below returns null instead of dereferencing it.
        IfcCartesianPointList2D list2D = TypeHelper.castOrNull(this.getPoints(), IfcCartesianPointList2D.class);

        // The result comes straight from the 2D list's getCoordList, one inner collection per
        // point; for example, a triangle gives three inner collections of two lengths each.
        return list2D == null ? null : list2D.getCoordList();
    }

    //endregion

}
