/*
 * UrlResolver that resolves nothing: resolve always returns 1, getUrl always returns null, and
 * reject always throws ImageFormatException. One shared instance is exposed through INSTANCE.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.vendor.core.format.UrlResolver;
import com.belvovio.viewer.internal.vendor.core.format.errors.ImageFormatException;

public class NullUrlResolver implements UrlResolver {
    public static final NullUrlResolver INSTANCE = new NullUrlResolver();

    @Override
    public int resolve(int id, byte[] data, String first, String second, String third) {
        return 1;
    }

    @Override
    public String getUrl(int id, int index) {
        return null;
    }

    @Override
    public void reject(int id, byte[] data) {
        // Any call fails here with ImageFormatException.
        throw new ImageFormatException("GetUrl returned null, this method shouldn't be called.");
    }
}
