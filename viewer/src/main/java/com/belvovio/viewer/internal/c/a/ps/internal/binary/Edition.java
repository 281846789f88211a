/*
 * Declares two constants, Professional and Enterprise, in that ordinal order.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

public enum Edition {
	Professional,
	Enterprise
}
