/*
 * Extends the DXF element contract with face and geometry properties such as vertices, points,
 * origin, normal, extents and a transform. It only declares getter and setter pairs and leaves
 * storage and validation to implementers.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.cad.api.core.internal.data.DoubleList;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public interface IFaceElement extends IDxfElement{
        short getFlags();

        void setFlags(short value);

        /**
         * Vertices and points are declared as two separate lists of Point3d, and nothing here ties
         * one to the other.
         */
        ObjectList<Point3d> getVertices();

        void setVertices(ObjectList<Point3d> value);

        short getBrightness();

        void setBrightness(short value);

        /**
         * Extents and transform are exposed as flat DoubleList values.
         */
        DoubleList getExtents();

        void setExtents(DoubleList value);

        double getRadius();

        void setRadius(double value);

        double getAngle();

        void setAngle(double value);

        short getEdgeFlags();

        void setEdgeFlags(short value);

        int getColorIndex();

        void setColorIndex(int value);

        Point3d getOrigin();

        void setOrigin(Point3d value);

        ObjectList<Point3d> getPoints();

        void setPoints(ObjectList<Point3d> value);

        short getOrder();

        void setOrder(short value);

        double getWidth();

        void setWidth(double value);

        short getOpacity();

        void setOpacity(short value);

        short getAlignment();

        void setAlignment(short value);

        Point3d getNormal();

        void setNormal(Point3d value);

        DoubleList getTransform();

        void setTransform(DoubleList value);

}
