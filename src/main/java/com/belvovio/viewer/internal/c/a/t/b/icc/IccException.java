/*
 * An ICC-specific exception type with no members beyond BaseException.
 */
package com.belvovio.viewer.internal.c.a.t.b.icc;

import com.belvovio.viewer.internal.core.lib.system.exceptions.BaseException;

public class IccException extends BaseException {
}
