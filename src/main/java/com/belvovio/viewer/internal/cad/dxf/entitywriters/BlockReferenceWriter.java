/*
 * Writes a block reference whose body comes mostly from raw code/value pairs stored on the entity.
 * After the base entity fields come any proxy bytes, then a subclass marker that falls back to
 * AcDbBlockReference, then each stored pair. Naming follows the entity's type information, and the
 * proxy-data hook is left empty so the proxy bytes appear only once.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcidBlockReferenceEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.exporting.dxf.serialization.codes.output.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.DisposableIterator;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class BlockReferenceWriter extends EntityWriterBase {

    @Override
    protected void writeEntityCommon(CadEntityBase entity, DxfWriter writer) {
        CadAcidBlockReferenceEntity cadAcidBlockReferenceEntity = (CadAcidBlockReferenceEntity) entity;
        super.writeEntityCommon(entity, writer);
        // Null or zero-length proxy data writes nothing here.
        if (cadAcidBlockReferenceEntity.getProxyData() != null && cadAcidBlockReferenceEntity.getProxyData().length > 0) {
            writer.writeBytes(cadAcidBlockReferenceEntity.getProxyData());
        }
        writer.writeSubclassMarker(100, Strings.isNullOrEmpty(cadAcidBlockReferenceEntity.getSubClassName()) ? "AcDbBlockReference" : cadAcidBlockReferenceEntity.getSubClassName());
        // Each stored pair is replayed in list order through writeString under its own group code,
        // whatever the code is.
        Iterator iterator = cadAcidBlockReferenceEntity.getCadCodeValuesRaw().iterator();
        try {
            while (iterator.hasNext()) {
                CadCodeValue cadCodeValue = (CadCodeValue) iterator.next();
                writer.writeString(cadCodeValue.getAttribute(), cadCodeValue.getValue());
            }
        } finally {
            if (TypeHelper.isOfType(iterator, DisposableIterator.class)) {
                ((DisposableIterator) iterator).dispose();
            }
        }
    }

    @Override
    protected String getEntityName(CadEntityBase entity) {
        CadAcidBlockReferenceEntity blockReferenceEntity = (CadAcidBlockReferenceEntity) entity;
        // A non-empty internal type name lets the base class choose the name; otherwise the string
        // form of getTypeName() is used.
        if (!Strings.isNullOrEmpty(blockReferenceEntity.getInternalTypeName())) {
            return super.getEntityName(entity);
        } else {
            return blockReferenceEntity.getTypeName().toString();
        }
    }

    /**
     * Left empty, so nothing is written at this hook; proxy bytes are already emitted inside
     * writeEntityCommon.
     */
    @Override
    protected void writeProxyData(CadEntityBase entity, DxfWriter writer) {
    }
}
