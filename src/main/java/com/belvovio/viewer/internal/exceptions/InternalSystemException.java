/*
 * Final SystemException2 subtype with no members beyond the implicit constructor.
 */
package com.belvovio.viewer.internal.exceptions;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;

@ArrayMarker
public final class InternalSystemException extends SystemException2
{
}
