/*
 * Callback that receives an XML context, a shape render context and a list of path values, and may
 * throw any exception.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.XmlContext;

import java.util.ArrayList;

interface ElementHandler2 {
    void handle(XmlContext context, ShapeRenderContext shapeNode, ArrayList<CloneableValue2> path) throws Exception;
}
