/*
 * Declares an empty abstract base class with no fields or methods.
 */
package com.belvovio.viewer.internal.shapes3;

abstract class AbstractReference {
}
