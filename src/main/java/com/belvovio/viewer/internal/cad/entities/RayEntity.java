/*
 * Reads and writes a ray entity's two points, first the start point and then the unit direction
 * vector, and uses the text methods for its strings.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRay;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class RayEntity extends CadReferencedEntity {

    private final CadRay ray;

    public RayEntity(CadRay ray, int objectType, DrawingHeader header) {

        super(ray, objectType, header);
        this.ray = ray;
    }

    @Override
    public boolean isDeferred() {
        // The first point is read before the direction vector, and writesExtraData writes them in
        // the same order; the two methods must stay matched.
        this.readPoint3D(ray.getFirstPoint());
        this.readPoint3D(ray.getUnitDirectionVector());
        return true;
    }

    @Override
    public String readString() {
        return this.readText();
    }

    @Override
    public void setName4(String value) {
        // Names are written with writeText, in line with readString using readText.
        this.writeText(value);
    }

    @Override
    protected boolean writesExtraData(BitBuffer buffer) {
        // The point order here must match isDeferred, or a written ray would read back with its
        // points swapped.
        builder.writePoint3D(ray.getFirstPoint());
        builder.writePoint3D(ray.getUnitDirectionVector());
        return true;
    }
}
