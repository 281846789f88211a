/*
 * Entity that reports the type name "-attrib" and adds nothing else to Entity2.
 */
package com.belvovio.viewer.internal.cad.brep.entities;

public class AttribEntity extends Entity2 {
  public AttribEntity() {
  }

  @Override
  public String getTypeName() {
    return "-attrib";
  }
}
