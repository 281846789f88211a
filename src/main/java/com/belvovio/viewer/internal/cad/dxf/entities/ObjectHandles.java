/*
 * Holds, for one drawing object, four lists of reference parameters (object and handle references,
 * plus object and handle back-links) and three points: a minimum, a maximum and a normal. The
 * class only stores these values. It reads no input and writes nothing, so the code that fills or
 * reads the lists gives them their meaning.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class ObjectHandles {

    private ObjectList<DoubleParameter> objectRefs;
    private ObjectList<ShortParameter> handleRefs;
    private ObjectList<DoubleParameter> objectBacklinks;
    private ObjectList<ShortParameter> handleBacklinks;
    private Point3d minPoint;
    private Point3d maxPoint;
    /**
     * Created at declaration, so it exists before the constructor body runs; the constructor
     * creates the other six fields.
     */
    private Point3d normal = new Point3d();

    /**
     * Every list starts empty and every point starts as a new Point3d, so a fresh instance returns
     * no null until a setter stores one.
     */
    public ObjectHandles() {
        minPoint = new Point3d();
        maxPoint = new Point3d();
        handleBacklinks = new ObjectList<>();
        objectBacklinks = new ObjectList<>();
        handleRefs = new ObjectList<>();
        objectRefs = new ObjectList<>();
    }

    /**
     * Returns the live list, so adding to it changes this object. Each setter likewise stores the
     * reference it is given, with no copy and no null check.
     */
    public final ObjectList<DoubleParameter> getObjectRefs() {
        return objectRefs;
    }

    public final void setObjectRefs(ObjectList<DoubleParameter> value) {
        objectRefs = value;
    }

    public final ObjectList<ShortParameter> getHandleRefs() {
        return handleRefs;
    }

    public final void setHandleRefs(ObjectList<ShortParameter> value) {
        handleRefs = value;
    }

    public final ObjectList<DoubleParameter> getObjectBacklinks() {
        return objectBacklinks;
    }

    public final void setObjectBacklinks(ObjectList<DoubleParameter> value) {
        objectBacklinks = value;
    }

    public final ObjectList<ShortParameter> getHandleBacklinks() {
        return handleBacklinks;
    }

    public final void setHandleBacklinks(ObjectList<ShortParameter> value) {
        handleBacklinks = value;
    }

    public final Point3d getMinPoint() {
        return minPoint;
    }

    public final void setMinPoint(Point3d value) {
        minPoint = value;
    }

    public final Point3d getMaxPoint() {
        return maxPoint;
    }

    public final void setMaxPoint(Point3d value) {
        maxPoint = value;
    }

    public final Point3d getNormal() {
        return normal;
    }

    public final void setNormal(Point3d value) {
        normal = value;
    }
}
