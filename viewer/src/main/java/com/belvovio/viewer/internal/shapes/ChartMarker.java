/*
 * Empty class whose package-private constructor limits creation to this package.
 */
package com.belvovio.viewer.internal.shapes;

public class ChartMarker {
    ChartMarker() {
    }
}
