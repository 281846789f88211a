/*
 * Exception for wavelet errors that passes its message to BaseException.
 */
package com.belvovio.viewer.internal.c.a.cd.g.codec2;

import com.belvovio.viewer.internal.exceptions2.BaseException;

public class WaveletException extends BaseException {
    public WaveletException(String aMsg) {
        super(aMsg);
    }
}
