/*
 * Thrown by MatrixTransform2.prepare when the profile's colour space is not XYZ.
 */
package com.belvovio.viewer.internal.icc2;

import com.belvovio.viewer.internal.exceptions.BaseException;

public class TransformException extends BaseException {

    public TransformException() {}

}
