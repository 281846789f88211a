/*
 * Thrown when profile table data fails size checks while reading or preparing.
 */
package com.belvovio.viewer.internal.c.a.t.b.icc;

import com.belvovio.viewer.internal.vendor.toolkit.imaging.errors.ProfileBaseException;

public class ProfileFormatException extends ProfileBaseException {
}
