/*
 * Declares a package-private abstract subclass of ElementStyleBase with no members of its own.
 */
package com.belvovio.viewer.internal.shapes3;

abstract class AbstractLayoutBase extends ElementStyleBase {
}
