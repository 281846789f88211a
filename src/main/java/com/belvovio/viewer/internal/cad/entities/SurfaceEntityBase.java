/*
 * Base for surface-type records: it keeps a flag byte and the factory used to build replacement
 * records. It reads through readReferences, writes through writeEntityData and leaves createRecord
 * to subclasses. Those subclasses call copyCommonTo to move entity-level data onto the record they
 * build.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadBaseFactory;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

abstract class SurfaceEntityBase extends CadReferencedEntity {
    private byte flags;
    private CadBaseFactory objectResolver;

    protected final byte getFlags() {
        return flags;
    }

    protected final void setFlags(byte value) {
        flags = value;
    }

    protected final CadBaseFactory getObjectResolver() {
        return objectResolver;
    }

    protected SurfaceEntityBase(CadEntityBase entity, int dataSize, DrawingHeader header, CadBaseFactory objectResolver) {
        super(entity, dataSize, header);
        this.objectResolver = objectResolver;
    }

    @Override
    public void read() {
        readReferences();
    }

    @Override
    public void write(BitBuffer bitStream) {
        writeEntityData(bitStream);
    }

    public abstract CadObjectLoader createRecord();

    /**
     * Sets on obj the colour id, xdata container, object handle, space mode, line type flags and
     * this entity's handle reference collection, all read from this entity.
     */
    protected final void copyCommonTo(CadReferencedEntity obj) {
        obj.getEntity().setColorId(getEntity().getColorId());
        obj.getEntity().setXdataContainer(getEntity().getXdataContainer());
        obj.getEntity().setObjectHandle(getEntity().getObjectHandle());
        obj.getEntity().setSpaceMode(getEntity().getSpaceMode());
        obj.setLineTypeFlags(getLineTypeFlags());
        obj.setHandleRefs(handleRefs);
    }
}
