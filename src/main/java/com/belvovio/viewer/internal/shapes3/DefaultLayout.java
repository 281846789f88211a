/*
 * An AxisBase subtype that adds no fields or methods of its own.
 */
package com.belvovio.viewer.internal.shapes3;

class DefaultLayout extends AxisBase {
}
