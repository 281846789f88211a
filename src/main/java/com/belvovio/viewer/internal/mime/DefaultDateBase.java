/*
 * Hands a date-time (the current time when none is given) to Entity2, under one fixed name that
 * every instance shares.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.common.DateTime;

class DefaultDateBase extends Entity2 {
    private static final String DEFAULT_NAME = XorStrings.decode(new byte[] {});
 	public DefaultDateBase() {
 		super(DateTime.now().copy(), DEFAULT_NAME);
 	}
 	public DefaultDateBase(DateTime value) {
 		super(value.copy(), DEFAULT_NAME);
 	}
}
