package com.belvovio.viewer.internal.cad.internal.blockmodel;

import com.belvovio.viewer.internal.cad.internal.properties.DxfParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.core.imaging.internal.dxf.RenderState;
import com.belvovio.viewer.internal.cad.dxf2.Variant;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Helper class to keep entity chain read cycle
 */
public class EntityChainReader {
    public EntityChainReader() {
        this.entities = new ObjectList<DxfParameter>();
    }

    /**
     * Gets the entities chain
     */
    public final ObjectList<DxfParameter> getEntities() {
        return this.entities;
    }
    public final void setEntities(ObjectList<DxfParameter> value) {
        this.entities = value;
    }

    private ObjectList<DxfParameter> entities;

    /**
     * Reads the entity chain
     *
     * @param opVar    the first variant of the chain
     * @param context  the current context.
     * @return Returns next operator to read.
     */
    public final Variant readEntityChain(Variant opVar, RenderState context) {
        // The first variant is always stored, whatever its code. The returned variant ends the
        // chain and is already taken from context, so the caller must handle it rather than read
        // the next. Example: codes 72, 74, 94, 10 store three parameters and return the 10.
        DxfParameter para = DxfParameterFactory.createFromCode(opVar.getHandle());
        para.readFrom(opVar);
        this.entities.addItem(para);

        // the chain continues while the group code is 74, 94 or 75
        opVar = context.nextVariant();
        while (opVar.getHandle() == 74 ||
                opVar.getHandle() == 94 ||
                opVar.getHandle() == 75) {
            para = DxfParameterFactory.createFromCode(opVar.getHandle());
            para.readFrom(opVar);
            this.entities.addItem(para);

            opVar = context.nextVariant();
        }

        return opVar;
    }
}
