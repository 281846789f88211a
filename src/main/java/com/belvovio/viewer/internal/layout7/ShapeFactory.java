/*
 * Factory that returns a DataTable built from three string ids and a ControlProperties.
 */
package com.belvovio.viewer.internal.layout7;

public interface ShapeFactory {
    DataTable create(String shapeId, String subtextId, String imagePath, ControlProperties controlProperties);
}
