/*
 * Empty subtype of ElementList that inherits the getElements accessor.
 */
package com.belvovio.viewer.internal.fileformats.ifc.entities;

public interface StyleSelect extends ElementList {

}
