/*
 * Base for representation items that finds their layer assignments and styled items by searching
 * the owning container, so nothing is stored in the item itself. getParts builds on
 * getStyledByItem and exposes the same styled items under the StyledItemEntity interface. Each
 * lookup wraps its test in an anonymous predicate whose invoke casts the argument without a check
 * and passes it to a typed helper, so the container must hand it only instances of the requested
 * class.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcPredicate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcSelectPredicate;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcItemEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.fileformats.ifc.entities.StyledItemEntity;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public abstract class IfcRepresentationItem extends IfcEntity implements IfcItemEntity {
    @Ordered(order = 0)
    @MemberName(value = "getLayerAssignments")
    public final IfcCollection<IfcPresentationLayerAssignment> getLayerAssignments() {
        return getContainer().findAll(IfcPresentationLayerAssignment.class, new IfcPredicate() {
            @MemberName(value = "invoke")
            public boolean hasItem(IfcPresentationLayerAssignment v) {
                // Inside this anonymous class, this is the predicate, not the item. The assigned
                // items are passed through select first, and contains then looks for the enclosing
                // item in what select returns.
                return v.getAssignedItems().select(Object.class, new ControlProperties(this)).contains(IfcRepresentationItem.this);
            }


            @Override
            @MemberName(value = "invoke")
            public boolean invoke(Object arg1) {
                return hasItem((IfcPresentationLayerAssignment) arg1);
            }
        });
    }

    /*IfcStyledItem.Item relation*/
    @Ordered(order = 1)
    @MemberName(value = "getStyledByItem")
    public final IfcCollection<IfcStyledItem> getStyledByItem() {
        return getContainer().findAll(IfcStyledItem.class, new IfcPredicate() {
            @MemberName(value = "invoke")
            public boolean matchesItem(IfcStyledItem v) {
                // Because && short-circuits, equals is called only when the areSame test against
                // null is false.
                return !DelegateUtils.areSame(v.getItem(), null) && v.getItem().equals(IfcRepresentationItem.this);
            }


            @Override
            @MemberName(value = "invoke")
            public boolean invoke(Object arg1) {
                return matchesItem((IfcStyledItem) arg1);
            }
        });
    }

    @Override
    @Ordered(order = 2)
    @MemberName(value = "getStyledByItemFromInterface_internalized")
    public final IfcCollection<StyledItemEntity> getParts() {
        // The mapping returns each styled item unchanged, which compiles only because
        // IfcStyledItem is a StyledItemEntity. The container is searched again on each call,
        // through getStyledByItem.
        return getStyledByItem().select(StyledItemEntity.class, new IfcSelectPredicate() {
            @MemberName(value = "invoke")
            public StyledItemEntity selectItem(IfcStyledItem v) {
                return v;
            }


            @Override
            @MemberName(value = "invoke")
            public Object invoke(Object arg1) {
                return selectItem((IfcStyledItem) arg1);
            }
        });
    }
}
