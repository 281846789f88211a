/*
 * Message-carrying ApplicationException2; IccUtils.invertMatrix4x4 throws it when the block
 * determinant is zero or NaN.
 */
package com.belvovio.viewer.internal.core.shared.graphics.imaging.iccexceptions;

import com.belvovio.viewer.internal.exceptions2.ApplicationException2;

public class SingularMatrixException extends ApplicationException2
{
    public SingularMatrixException(String message)
    {
        super(message);
    }
}
