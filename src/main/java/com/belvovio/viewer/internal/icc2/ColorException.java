/*
 * Subclass of BaseException that adds no members.
 */
package com.belvovio.viewer.internal.icc2;

import com.belvovio.viewer.internal.ext.vendor.imaging.exceptions.BaseException;

public class ColorException extends BaseException {
}
