/*
 * Writes a proxy entity whose content is mostly opaque binary data and object-id lists carried on
 * the entity. Before anything is written, initProxyDefaults overwrites two fields on the entity
 * itself. The base fields and a subclass marker that falls back to AcDbProxyEntity follow. After
 * them come the class ids and formats, the graphics data with its size, the 311 binary data, the
 * entity data sizes and bytes, and then the four object-id lists in groups 360, 330, 340 and 350.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadAcadVersion;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcadProxyEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.exporting.dxf.serialization.codes.output.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.DisposableIterator;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class ProxyEntityWriter extends EntityWriterBase {

    @Override
    protected void writeEntityCommon(CadEntityBase entity, DxfWriter writer) {
        CadAcadProxyEntity cadAcadProxyEntity = (CadAcadProxyEntity) entity;
        // This must run before the getters below are read. It changes the entity, so the caller's
        // object keeps class id 498 and section end 0 after writing.
        initProxyDefaults(cadAcadProxyEntity);
        super.writeEntityCommon(entity, writer);
        writer.writeSubclassMarker(100, Strings.isNullOrEmpty(cadAcadProxyEntity.getSubClassName()) ? "AcDbProxyEntity" : cadAcadProxyEntity.getSubClassName());
        writer.writeInt32(90, cadAcadProxyEntity.getProxyEntityClassId());
        writer.writeInt32(91, cadAcadProxyEntity.getApplicationEntityClassId());
        writer.writeInt32(95, cadAcadProxyEntity.getObjectDrawingFormat());
        writer.writeInt16(70, cadAcadProxyEntity.getCustomObjectDataFormat());
        // When the graphics data is empty, neither a size group nor any bytes are written.
        if (cadAcadProxyEntity.getBinaryGraphicsData().length > 0) {
            // Versions before AC1024 store the graphics data size in group 92, later ones in group 160
            if (writer.version.ordinal() < CadAcadVersion.AC1024.ordinal()) {
                // The size is stored back on the entity before it is written, so it matches the
                // array length. For example, 1200 bytes give group 92 = 1200 here, or group 160 =
                // 1200.0 in the other branch.
                cadAcadProxyEntity.setGraphicsDataSizeAttribute92(cadAcadProxyEntity.getBinaryGraphicsData().length);
                writer.writeInt32(92, cadAcadProxyEntity.getGraphicsDataSizeAttribute92());
            } else {
                cadAcadProxyEntity.setGraphicsDataSizeAttribute160(cadAcadProxyEntity.getBinaryGraphicsData().length);
                writer.writeDouble(160, cadAcadProxyEntity.getGraphicsDataSizeAttribute160());
            }
            writer.writeBytes(cadAcadProxyEntity.getBinaryGraphicsData());
        }

        // Group 162 is written even when there is no 311 data.
        writer.writeInt16(162, cadAcadProxyEntity.getBinaryDataSize());

        if (cadAcadProxyEntity.getBinaryDataAttribute311().length > 0) {
            writer.writeBinaryChunk(cadAcadProxyEntity.getBinaryDataAttribute311(), 311);
        }

        writer.writeInt16(93, cadAcadProxyEntity.getEntityDataSizeAttribute93());
        writer.writeInt16(161, cadAcadProxyEntity.getEntityDataSizeAttribute161());

        if (cadAcadProxyEntity.getBinaryEntityData().length > 0) {
            writer.writeBytes(cadAcadProxyEntity.getBinaryEntityData());
        }

        // Each list is written in its stored order, one string group per id, and an empty list
        // writes nothing. The finally blocks release disposable iterators even if a write throws.
        Iterator iterator = cadAcadProxyEntity.getObjectIds360Raw().iterator();
        try {
            while (iterator.hasNext()) {
                writer.writeString(360, (String) iterator.next());
            }
        } finally {
            if (TypeHelper.isOfType(iterator, DisposableIterator.class)) {
                ((DisposableIterator) iterator).dispose();
            }
        }

        Iterator iterator1 = cadAcadProxyEntity.getObjectIds330Raw().iterator();
        try {
            while (iterator1.hasNext()) {
                writer.writeString(330, (String) iterator1.next());
            }
        } finally {
            if (TypeHelper.isOfType(iterator1, DisposableIterator.class)) {
                ((DisposableIterator) iterator1).dispose();
            }
        }

        Iterator iterator2 = cadAcadProxyEntity.getObjectIds340Raw().iterator();
        try {
            while (iterator2.hasNext()) {
                writer.writeString(340, (String) iterator2.next());
            }
        } finally {
            if (TypeHelper.isOfType(iterator2, DisposableIterator.class)) {
                ((DisposableIterator) iterator2).dispose();
            }
        }

        Iterator iterator3 = cadAcadProxyEntity.getObjectIds350Raw().iterator();
        try {
            while (iterator3.hasNext()) {
                writer.writeString(350, (String) iterator3.next());
            }
        } finally {
            if (TypeHelper.isOfType(iterator3, DisposableIterator.class)) {
                ((DisposableIterator) iterator3).dispose();
            }
        }
        // This reads back the 0 that initProxyDefaults set at the start of this method.
        writer.writeInt16(94, Integer.valueOf(cadAcadProxyEntity.getObjectIdSectionEnd()));
    }

    @Override
    protected String getEntityName(CadEntityBase entity) {
        CadAcadProxyEntity e = (CadAcadProxyEntity) entity;
        // A non-empty entity name defers to the base naming; otherwise the string form of
        // getTypeName() is used.
        if (!Strings.isNullOrEmpty(e.getEntityName())) {
            return super.getEntityName(entity);
        } else {
            return e.getTypeName().toString();
        }

    }

    /**
     * Empty, so nothing is written at this hook; the proxy's binary data already goes out in
     * writeEntityCommon.
     */
    @Override
    protected void writeProxyData(CadEntityBase entity, DxfWriter writer) {
    }

    private void initProxyDefaults(CadAcadProxyEntity proxy) {
        proxy.setProxyEntityClassId(498);
        proxy.setObjectIdSectionEnd(0);
    }
}
