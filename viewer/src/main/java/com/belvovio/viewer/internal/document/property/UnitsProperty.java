/*
 * Gets and sets a units String; TextRun inherits it.
 */
package com.belvovio.viewer.internal.document.property;

public interface UnitsProperty {

    String getUnits();

    void setUnits(String units);
}
