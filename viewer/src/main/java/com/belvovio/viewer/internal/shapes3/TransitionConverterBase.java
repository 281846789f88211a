/*
 * Declares an empty abstract base type with no members or behavior.
 */
package com.belvovio.viewer.internal.shapes3;

abstract class TransitionConverterBase {
}
