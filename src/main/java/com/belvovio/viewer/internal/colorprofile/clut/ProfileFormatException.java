/*
 * Thrown while reading a CLUT when its sizes, data type or table length are invalid.
 */
package com.belvovio.viewer.internal.colorprofile.clut;

import com.belvovio.viewer.internal.bundled.imaging.engine.array.exceptions.BaseException;

public class ProfileFormatException extends BaseException {
}
