/*
 * Exception that FontProvider throws when a font query fails; it passes only a message to
 * BaseException.
 */
package com.belvovio.viewer.internal.c.a.cd.support.fontexceptions;

import com.belvovio.viewer.internal.exceptions2.BaseException;

public class FontException extends BaseException
{
    public FontException(final String s) {
        super(s);
    }
}
