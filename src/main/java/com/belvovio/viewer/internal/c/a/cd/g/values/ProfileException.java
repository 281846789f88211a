/*
 * Application exception carrying no message, cause or extra data.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values;

import com.belvovio.viewer.internal.exceptions2.ApplicationException2;

public class ProfileException extends ApplicationException2 {
    public ProfileException() {
    }
}
