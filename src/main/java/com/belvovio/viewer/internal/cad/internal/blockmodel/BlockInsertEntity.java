/*
 * A block entity of object type 13 that carries its own list of DxfParameter values and hands
 * itself to a ContentVisitor.
 */
package com.belvovio.viewer.internal.cad.internal.blockmodel;

import com.belvovio.viewer.internal.cad.internal.properties.DxfParameter;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class BlockInsertEntity extends BlockEntity {
    public BlockInsertEntity() {
        super.setObjectType(13);
        // The list starts empty, so getEntities returns null only if setEntities was given null.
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
