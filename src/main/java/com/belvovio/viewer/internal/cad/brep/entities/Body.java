/*
 * Entity that reports the type name "body" and adds nothing else to Entity2.
 */
package com.belvovio.viewer.internal.cad.brep.entities;

public class Body extends Entity2 {
  @Override
  public String getTypeName() {
    return "body";
  }
}
