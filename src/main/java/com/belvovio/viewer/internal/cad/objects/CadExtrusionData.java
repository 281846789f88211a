/*
 * Base reader for extrusion-style records: parse fills three 3D points (insertion point, normal
 * and direction) from nine doubles read in X, Y, Z order. The points are created with the object,
 * and parse writes into those same instances, so references taken from the getters see the parsed
 * values. Subclasses call super.parse first and then read their own fields from where these nine
 * doubles end, which is why the read order here must not change.
 */
package com.belvovio.viewer.internal.cad.objects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;

public class CadExtrusionData extends ObjectReader {
    private String label;
    private double thickness;
    private double scale;
    private double rotation;
    private Cad3DPoint insertionPoint = new Cad3DPoint();
    private Cad3DPoint normal = new Cad3DPoint();
    private Cad3DPoint direction = new Cad3DPoint();
    private String name;

    /**
     * Unlike the subclasses, this constructor sets no object type.
     */
    public CadExtrusionData(byte[] data) {
        super(data);
    }

    public final Cad3DPoint getInsertionPoint() {
        return this.insertionPoint;
    }

    public final Cad3DPoint getNormal() {
        return this.normal;
    }

    public final Cad3DPoint getDirection() {
        return this.direction;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(String value) {
        this.label = value;
    }

    public final double getThickness() {
        return this.thickness;
    }

    public final void setThickness(double value) {
        this.thickness = value;
    }

    public final double getScale() {
        return this.scale;
    }

    public final void setScale(double value) {
        this.scale = value;
    }

    public final void setRotation(double value) {
        this.rotation = value;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    @Override
    public void parse() {
        getInsertionPoint().setX(readDouble());
        getInsertionPoint().setY(readDouble());
        getInsertionPoint().setZ(readDouble());
        getNormal().setX(readDouble());
        getNormal().setY(readDouble());
        getNormal().setZ(readDouble());
        getDirection().setX(readDouble());
        getDirection().setY(readDouble());
        getDirection().setZ(readDouble());
    }
}
