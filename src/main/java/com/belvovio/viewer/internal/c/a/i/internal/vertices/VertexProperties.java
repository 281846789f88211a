package com.belvovio.viewer.internal.c.a.i.internal.vertices;

import com.belvovio.viewer.internal.cad.dxf.entities.IDxfElement;
import com.belvovio.viewer.internal.cad.dxf.entities.Point3d;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;

/**
 * Vertex definition.
 */
public interface VertexProperties extends IDxfElement {
    /**
     * Gets location point of vertex
     *
     * @return Point3d
     */
    Point3d getLocation();

    /**
     * Sets location point of vertex
     *
     * @param value Point3d
     */
    void setLocation(Point3d value);

    /**
     * Gets angle of curve fit polyline segment
     *
     * @return double
     */
    double getRotation();

    /**
     * Sets angle of curve fit polyline segment
     *
     * @param value double
     */
    void setRotation(double value);

    /**
     * Gets ending uniform width for polyline
     *
     * @return double
     */
    double getEndWidth();

    /**
     * Sets ending uniform width for polyline
     *
     * @param value double
     */
    void setEndWidth(double value);

    /**
     * Gets vertex flags
     *
     * @return short
     */
    short getVertexFlags();

    /**
     * Sets vertex flags
     *
     * @param value short
     */
    void setVertexFlags(short value);

    /**
     * Gets first face index
     *
     * @return short
     */
    short getFaceIndex1();

    /**
     * Sets first face index
     *
     * @param value short
     */
    void setFaceIndex1(short value);

    /**
     * Gets second face index
     *
     * @return short
     */
    short getFaceIndex2();

    /**
     * Sets second face index
     *
     * @param value short
     */
    void setFaceIndex2(short value);

    /**
     * Gets third face index
     *
     * @return short
     */
    short getFaceIndex3();

    /**
     * Sets third face index
     *
     * @param value short
     */
    void setFaceIndex3(short value);

    /**
     * Gets fourth face index
     *
     * @return short
     */
    short getFaceIndex4();

    /**
     * Sets fourth face index
     *
     * @param value short
     */
    void setFaceIndex4(short value);

    /**
     * Gets starting uniform width for polyline
     *
     * @return double
     */
    double getStartWidth();

    /**
     * Sets starting uniform width for polyline
     *
     * @param value double
     */
    void setStartWidth(double value);

    /**
     * Gets vertex index
     *
     * @return int
     */
    int getIndexValue();

    /**
     * Sets vertex index
     *
     * @param value int
     */
    void setIndexValue(int value);

    /**
     * Gets the bulge of the polyline segment
     *
     * @return DoubleParameter
     */
    DoubleParameter getBulge();

    /**
     * Sets the bulge of the polyline segment
     *
     * @param value DoubleParameter
     */
    void setBulge(DoubleParameter value);
}
