/*
 * A checked exception that carries no message, cause or fields of its own.
 */
package com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors;

public final class ParseException2 extends Exception
{
}
