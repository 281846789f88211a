/*
 * Writes a ray entity's data as its first point followed by its unit direction vector, both as raw
 * 3D points, and sends strings through the text-entry encoding.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRay;

public class RayWriter extends EntityWriterBase {
    private final CadRay ray;


    public RayWriter(com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer stream, CadRay ray,
                     DrawingHeader header) {
        super(stream, ray, 40, header);
        this.ray = ray;
    }


    @Override
    protected boolean writeEntityData() {
        // The point comes before the direction; swapping them would change the record layout.
        writeRawPoint3D(ray.getFirstPoint());
        writeRawPoint3D(ray.getUnitDirectionVector());
        return true;
    }

    @Override
    public void writeString(String value) {
        writeTextEntry(value);
    }
}
