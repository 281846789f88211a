/*
 * Checks TIFF settings: implementations here return false when quiet, else throw.
 */
package com.belvovio.viewer.internal.c.a.s.c.tiff;

public interface TiffValidator {

	boolean validate(boolean quiet);

}
