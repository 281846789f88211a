/*
 * Thrown by ColorTransform2 when a profile's colour space breaks the chain.
 */
package com.belvovio.viewer.internal.colorprofile.clut;

import com.belvovio.viewer.internal.bundled.imaging.engine.array.exceptions.BaseException;

public class ProfileMismatchException extends BaseException {
}
