/*
 * Empty class with no fields or behaviour beyond a no-argument constructor.
 */
package com.belvovio.viewer.internal.core.common.graphics.support.figures;

public class Marker {
    public Marker()  {

    }
}
