/*
 * Declares a package-private subclass of AxisBase that adds no members.
 */
package com.belvovio.viewer.internal.shapes3;

class DefaultContainer extends AxisBase  {
}
