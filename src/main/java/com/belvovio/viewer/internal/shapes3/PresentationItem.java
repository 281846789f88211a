/*
 * Line-format shape item tied to an owner and a parent group. It creates its own record container
 * with a shape record flagged as child, anchored and typed, and attaches that container to the
 * parent's record list exactly once, either on creation or on the first refresh.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.records.FlagRecord2;
import com.belvovio.viewer.internal.c.a.s.c.records.PresentationContext;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class PresentationItem extends ShapeFormatBase {
    private ILineFormat owner;

    PresentationItem(ILineFormat owner, GroupShapeNode parent) {
        super(parent);
        this.owner = owner;
    }

    @Override
    void onCreate() {
        PresentationContext dataContainer = new PresentationContext();
        dataContainer.setAutoCreate(true);

        FlagRecord2 shapeRecord = dataContainer.getShapeRecord();
        shapeRecord.setChild(true);
        shapeRecord.setHaveAnchor(true);
        shapeRecord.setHaveShapeType(true);
        shapeRecord.setShapeType(20);
        targetContainer = dataContainer;

        parent.getContainerRecord().getRecords().addItem(targetContainer);
        // Marks the container as attached, so refresh does not add it a second time.
        addedToList = true;
    }

    @Override
    void refresh() {
        if (styleRenderer != null) {
            styleRenderer.flush();
        }

        removeEmptyItems();
        // Attaches the container only if onCreate has not already done so; this runs after pending
        // style output is flushed and empty items are removed.
        if (!addedToList) {
            parent.getContainerRecord().getRecords().addItem(getContainer());
            addedToList = true;
        }
    }

    public final GroupShapeNode getParentGroup() {
        return TypeUtil.cast(parent, GroupShapeNode.class);
    }

    public final ILineFormat getOwner() {
        return owner;
    }
}
