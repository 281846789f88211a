/*
 * Stateless element base that offers only a constructor taking a parent element.
 */
package com.belvovio.viewer.internal.drawing.binary;

public abstract class AbstractMarkerRecord extends Element2 {
    protected AbstractMarkerRecord(Element2 parent) {
        super(parent);
    }
}
