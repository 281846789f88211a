/*
 * Carries an ImageResource array as the argument that InvocationListHandler passes to each
 * Binding; the constructor sets it once.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.psdwriter;

import com.belvovio.viewer.internal.c.a.ps.internal.array.BaseValue;
import com.belvovio.viewer.internal.psd.layer.ImageResource;

public class PsdHeaderArrayHolder extends BaseValue {
    private ImageResource[] headers;

    public PsdHeaderArrayHolder(ImageResource[] headers) {
        this.setHeaders(headers);
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public final ImageResource[] getHeaders() {
        return this.headers;
    }

    private void setHeaders(ImageResource[] headers) {
        this.headers = headers;
    }
}
