/*
 * Declares no members of its own and inherits everything from PropertyBlock.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

public class PlaceholderFormula extends PropertyBlock {
}
