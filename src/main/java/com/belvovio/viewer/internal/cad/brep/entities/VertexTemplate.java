/*
 * Entity that reports the type name "vertex_template" and adds nothing else to Entity2.
 */
package com.belvovio.viewer.internal.cad.brep.entities;

public class VertexTemplate extends Entity2 {
  @Override
  public String getTypeName() {
    return "vertex_template";
  }
}
