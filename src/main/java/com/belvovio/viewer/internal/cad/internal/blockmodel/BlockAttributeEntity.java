/*
 * A block element that tags itself with object type 31, owns a list of DxfParameter values and
 * hands itself to a ContentVisitor.
 */
package com.belvovio.viewer.internal.cad.internal.blockmodel;

import com.belvovio.viewer.internal.cad.internal.properties.DxfParameter;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Represents Attribute Entity block
 */
public class BlockAttributeEntity extends BlockElement {
    public BlockAttributeEntity() {
        super.setObjectType(31);
        // The list starts empty rather than null, so callers can add to getEntities() at once.
        // setEntities may replace it with any list, null included.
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
