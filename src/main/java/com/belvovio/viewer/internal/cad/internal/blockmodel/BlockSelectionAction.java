/*
 * A block action of object type 20 that keeps a list of DxfParameter values and dispatches
 * visitors to its own type.
 */
package com.belvovio.viewer.internal.cad.internal.blockmodel;

import com.belvovio.viewer.internal.cad.internal.properties.DxfParameter;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class BlockSelectionAction extends BlockAction {
    public BlockSelectionAction() {
        super.setObjectType(20);
        // The list begins empty. setEntities stores the given reference as is, so later edits to
        // the passed list show through getEntities.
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
