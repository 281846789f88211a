package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * Shape that contains a set of faces.
 */
public interface FaceSetExtended extends FaceSet {

}
