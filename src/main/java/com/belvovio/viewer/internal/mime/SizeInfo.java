/*
 * Parses a width and height pair from the first two parts of an entry's value text, using the
 * invariant culture.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.runtime.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.e.a.core.SingleHelper;
import com.belvovio.viewer.internal.globalization.CultureInfo2;

public final class SizeInfo {
    private float width;
    private float height;

    public SizeInfo() {
    }

    /**
     * The parse result is not checked: each value is whatever tryParseFloat leaves in its
     * one-element array. Height is read only when a second part exists.
     */
    SizeInfo(Cookie cookie) {
        if (cookie == null) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        }

        String[] attrs = Cookie.splitAttributes(cookie.getValueText());
        if (attrs.length > 0) {
            float[] temp_width = new float[] { this.width };
            SingleHelper.tryParseFloat(attrs[0], 167, CultureInfo2.invariant(), temp_width);
            this.width = temp_width[0];

            if (attrs.length > 1) {
                float[] temp_height = new float[] { this.height };
                SingleHelper.tryParseFloat(attrs[1], 167, CultureInfo2.invariant(), temp_height);
                this.height = temp_height[0];
            }
        }
    }
}
