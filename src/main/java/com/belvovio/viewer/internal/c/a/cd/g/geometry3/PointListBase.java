/*
 * Shared parsing for entities built from a counted list of points. readExtraCount takes the count
 * from field 2, and readExtraData sizes the points array from it and then delegates to the
 * subclass's readPoints. readExtraCount must run first, because readExtraData relies on the
 * pointCount it sets.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry3;

import com.belvovio.viewer.internal.shaded.cad.core.fileformats.iges.commondefinitions.Point3D;
import com.belvovio.viewer.internal.c.a.cd.g.entities.SymbolEntity;
import com.belvovio.viewer.internal.bundled.engine.cad.core.baseentities.EntityBase;
import com.belvovio.viewer.internal.c.a.cd.g.iges.FieldDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.iges.IntermediateForm;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Abstract base class for PointListEntity abstractions
 */
abstract class PointListBase extends EntityBase implements SymbolEntity {
    protected int pointCount;
    protected Point3D[] points;

    @Override
    protected int readExtraCount(IntermediateForm data, FieldDecoder decoder) {
        // A negative count is clamped to 0, which gives an empty points array, and every
        // readPoints loop shown then runs no iterations.
        this.pointCount = Math.max(0, decoder.getIntField(data, 2));
        return this.pointCount;
    }

    @Override
    protected void readExtraData(IntermediateForm data) {
        this.points = (Point3D[]) ArrayUtils2.unboxArray(ArrayUtils2.createInstance(TypeHelper.typeOf(Point3D.class), this.pointCount));
        this.readPoints(data);
    }

    /**
     * Reads all the points from the IGES data.
     *
     * @param data
     */
    protected abstract void readPoints(IntermediateForm data);
}
