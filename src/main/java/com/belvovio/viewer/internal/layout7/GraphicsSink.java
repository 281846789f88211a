/*
 * A drawing target with begin and end calls around drawing, style application with or without a
 * transform, and access to the current font, pen and transform.
 */
package com.belvovio.viewer.internal.layout7;

interface GraphicsSink {
    void beginDrawing() throws Exception;

    void endDrawing() throws Exception;

    void applyStyle(NodeFilter2 data);

    void applyStyleWithTransform(NodeFilter2 data, Transform transform);

    NodeWriter2 getFont();

    OoxmlAttributeReader getPen();

    Transform getTransform();

    void applyTransform(Transform transform) throws Exception;
}
