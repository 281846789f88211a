/*
 * Thrown by ColorTransform.addProfile when a new stage does not continue the previous stage's
 * colour space.
 */
package com.belvovio.viewer.internal.c.a.n.internal.icc;

import com.belvovio.viewer.internal.c.a.n.system.exceptions.ApplicationException;

public class ColorSpaceMismatchException extends ApplicationException
{
}
