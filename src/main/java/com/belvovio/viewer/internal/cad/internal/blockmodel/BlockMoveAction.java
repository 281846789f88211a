/*
 * A base-point action of object type 18 that adds a list of DxfParameter values and its own
 * visitor dispatch.
 */
package com.belvovio.viewer.internal.cad.internal.blockmodel;

import com.belvovio.viewer.internal.cad.internal.properties.DxfParameter;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class BlockMoveAction extends BlockActionWithBasePoint {
    public BlockMoveAction() {
        // By the time this runs, BlockActionWithBasePoint's field initializers have already
        // created its five base-point parameters, so this body only sets the type and the list.
        super.setObjectType(18);
        this.entities = new ObjectList<DxfParameter>();
    }

    /**
     * Gets the entities
     */
    public final ObjectList<DxfParameter> getEntities() {
        return this.entities;
    }
    public final void setEntities(ObjectList<DxfParameter> value) {
        this.entities = value;
    }

    private ObjectList<DxfParameter> entities;

    /**
     * Accepts the specified visitor.
     */
    @Override
    public void accept(ContentVisitor visitor) {
        visitor.visit(this);
    }
}
