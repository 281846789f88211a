/*
 * A block parameter of object type 33 with its own DxfParameter list, reached by getEntities2 and
 * separate from the list that the inherited getEntities returns.
 */
package com.belvovio.viewer.internal.cad.internal.blockmodel;

import com.belvovio.viewer.internal.cad.internal.properties.DxfParameter;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class BlockVisibilityParameter extends BlockParameter {
    public BlockVisibilityParameter() {
        super.setObjectType(33);
        // A new list, so BlockParameter's list and this one both start empty and change
        // independently.
        this.entities = new ObjectList<DxfParameter>();
    }

    /**
     * Gets the entities of this parameter
     */
    public final ObjectList<DxfParameter> getEntities2() {
        return this.entities;
    }
    public final void setEntities2(ObjectList<DxfParameter> value) {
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
