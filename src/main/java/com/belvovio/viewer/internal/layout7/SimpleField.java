/*
 * Adds nothing to Field2 and inherits all its behavior unchanged.
 */
package com.belvovio.viewer.internal.layout7;

public class SimpleField extends Field2
{
}
