/*
 * Profile error type that adds no members beyond its base class.
 */
package com.belvovio.viewer.internal.c.a.t.b.icc;

import com.belvovio.viewer.internal.vendor.toolkit.imaging.errors.ProfileBaseException;

public class ProfileStateException extends ProfileBaseException {
}
