/*
 * Attribute entity built on AttribEntity whose readTail and writeTail overrides do nothing, so it
 * adds no tail data of its own.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttrib;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class CadAttribEntity extends AttribEntity {
  public CadAttribEntity(CadAttrib attrib, int index, DrawingHeader header) {
    super(attrib, index, header);
  }

  @Override
  protected void readTail() {

  }

  @Override
  protected void writeTail() {

  }
}
