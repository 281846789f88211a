package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcPredicate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcBoolean;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
 * A single grid line. The grids and intersections that use it are not stored here; the getPartOf
 * methods and hasIntersections search the whole model on every call.
 */
public class IfcGridAxis extends IfcEntity {
    private IfcLabel axisTag;
    private IfcCurve axisCurve;
    private IfcBoolean sameSense;

    /**
     * <p>
     * A user defined label of the axis, which is used for labeling in drawings.
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getAxisTag")
    public final IfcLabel getAxisTag() {
        return axisTag;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setAxisTag")
    public final void setAxisTag(IfcLabel value) {
        axisTag = value;
    }

    /**
     * <p>
     * The shape representation of the grid axis.
     */
    @Ordered(order = 2)
    @Deprecatable
    @MemberName("getAxisCurve")
    public final IfcCurve getAxisCurve() {
        return axisCurve;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName("setAxisCurve")
    public final void setAxisCurve(IfcCurve value) {
        axisCurve = value;
    }

    /**
     * <p>
     * Indicates whether the axis curve has the same sense as the grid axis.
     */
    @Ordered(order = 4)
    @Deprecatable
    @MemberName("getSameSense")
    public final IfcBoolean getSameSense() {
        return sameSense;
    }

    @Ordered(order = 5)
    @Deprecatable
    @MemberName("setSameSense")
    public final void setSameSense(IfcBoolean value) {
        // sameSense is an IfcBoolean wrapper rather than a primitive, so it can be null until set.
        sameSense = value;
    }

    /**
     * Grids that contain this axis as part of the grid in the third dimension.
     */
    @Ordered(order = 6)
    @MemberName("getPartOfW")
    public final IfcCollection<IfcGrid> getPartOfW() {
        return getModel().findAll(IfcGrid.class, new IfcPredicate() {
            @MemberName("invoke")
            public boolean isInWAxes(IfcGrid entity) {
                // A grid whose W axis list is null counts as not containing this axis instead of
                // being dereferenced. The null test must stay before contains for that to hold.
                return !DelegateUtils.areSame(entity.getWAxes(), null) && entity.getWAxes().contains(IfcGridAxis.this);
            }

            @Override
            @MemberName("invoke")
            public boolean invoke(Object o) {
                // The cast throws ClassCastException if an item other than an IfcGrid reaches the
                // predicate.
                return isInWAxes((IfcGrid) o);
            }
        });
    }

    /**
     * Grids that contain this axis as part of the grid in the second dimension.
     */
    @Ordered(order = 7)
    @MemberName("getPartOfV")
    public final IfcCollection<IfcGrid> getPartOfV() {
        return getModel().findAll(IfcGrid.class, new IfcPredicate() {
            @MemberName("invoke")
            public boolean isInVAxes(IfcGrid entity) {
                // IfcGridAxis.this refers to the axis, whereas a plain this would be the
                // predicate. The same search over the U list follows below.
                return entity.getVAxes().contains(IfcGridAxis.this);
            }

            @Override
            @MemberName("invoke")
            public boolean invoke(Object o) {
                return isInVAxes((IfcGrid) o);
            }
        });
    }

    /**
     * Grids that contain this axis as part of the grid in the first dimension.
     */
    @Ordered(order = 8)
    @MemberName("getPartOfU")
    public final IfcCollection<IfcGrid> getPartOfU() {
        return getModel().findAll(IfcGrid.class, new IfcPredicate() {
            @MemberName("invoke")
            public boolean isInUAxes(IfcGrid entity) {
                return entity.getUAxes().contains(IfcGridAxis.this);
            }

            @Override
            @MemberName("invoke")
            public boolean invoke(Object o) {
                return isInUAxes((IfcGrid) o);
            }
        });
    }

    /**
     * Reference towards an intersection where the grid axis is included in.
     */
    @Ordered(order = 9)
    @MemberName("hasIntersections")
    public final IfcCollection<IfcVirtualGridIntersection> hasIntersections() {
        return getModel().findAll(IfcVirtualGridIntersection.class, new IfcPredicate() {
            @MemberName("invoke")
            public boolean intersectsAxis(IfcVirtualGridIntersection entity) {
                // An intersection matches when this axis is any one of its intersecting axes.
                return entity.getIntersectingAxes().contains(IfcGridAxis.this);
            }

            @Override
            @MemberName("invoke")
            public boolean invoke(Object o) {
                return intersectsAxis((IfcVirtualGridIntersection) o);
            }
        });
    }
}
