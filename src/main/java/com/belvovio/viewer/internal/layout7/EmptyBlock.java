/*
 * Declares a Field2 subtype that adds no members or overrides.
 */
package com.belvovio.viewer.internal.layout7;

public class EmptyBlock extends Field2 {
}
