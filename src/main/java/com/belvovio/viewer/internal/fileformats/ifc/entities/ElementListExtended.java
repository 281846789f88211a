package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * Collection of elements.
 */
public interface ElementListExtended extends ElementList {

}
