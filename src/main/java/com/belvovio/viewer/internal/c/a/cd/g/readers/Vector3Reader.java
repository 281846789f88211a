/*
 * Reads a three-component record into a MeshBuffer. The stream holds a flag byte, three floats
 * stored as positions and one float stored as opacity; when flag bit 1 is set, three more floats
 * each follow for uvs and colors. finishRecord then adds the buffer to the first layer's effects
 * list before the base finish runs.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.shapes4.MeshBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.exceptions2.BaseException;

/**
 * Vector3
 * 
 */
public class Vector3Reader extends BaseReader {

    // Свойства Объекты

    final int componentCount() {
        return 3;
    }

    // Функции Методы

    @Override
    public StyleElement createElement() {
        return new MeshBuffer();
    }

    @Override
    public boolean parse(RenderState hoops, StyleElement record) {
        if (hoops == null) {
            // A null state throws here, while finishRecord returns false for it.
            throw new BaseException("Null hoops parser.");
        }

        MeshBuffer mesh = TypeHelper.castTo(record, MeshBuffer.class);
        if (mesh == null) {
            return false;
        }

        if (hoops.getColorSpace() == null) {
            return false;
        }

        try {
            // The array is allocated before the flag byte is read; with bit 1 set, a record uses 1
            // byte and 10 floats in all.
            mesh.setPositions(new float[componentCount()]);

            mesh.setFlags(hoops.getColorSpace().readBytes(1)[0]);

            for (int i = 0; i < componentCount(); i++) {
                mesh.getPositions()[i] = hoops.getColorSpace().readFloat();
            }

            mesh.setOpacity(hoops.getColorSpace().readFloat());
            if ((mesh.getFlags() & 0xff & 1) != 0) {
                mesh.setUvs(hoops.getColorSpace().readFloats(componentCount()));

                mesh.setColors(hoops.getColorSpace().readFloats(componentCount()));
            }

            return true;
        } catch (RuntimeException ex) {
            // A short stream leaves the buffer partly filled and makes parse return false.
            return false; // failure
        }
    }

    @Override
    public boolean finishRecord(RenderState hoops, StyleElement record) {
        if (hoops == null) {
            return false;
        }

        MeshBuffer mesh = TypeHelper.castTo(record, MeshBuffer.class);
        if (mesh == null) {
            return false;
        }

        // With no layers nothing is stored, but the base finish still runs.
        if (hoops.getLayers().size() > 0) {
            hoops.getLayers().first().getEffects().addItem(mesh);
        }

        return super.finishRecord(hoops, mesh);
    }

}
