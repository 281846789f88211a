/*
 * Declares a field type with no members beyond those inherited from Field2.
 */
package com.belvovio.viewer.internal.layout7;

public class UnknownField extends Field2 {
}
