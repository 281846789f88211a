/*
 * A shared no-op ResourceStreamFactory. createResourceStream returns null, createResourceUrl
 * returns StringExtensions.Empty, and closing does nothing. The private constructor leaves
 * INSTANCE as the only instance, which callers use in place of a real resource writer.
 */
package com.belvovio.viewer.domain.resources;

import com.belvovio.viewer.interfaces.ResourceStreamFactory;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.results.Resource;

import java.io.OutputStream;

public class NullResourceStreamFactory implements ResourceStreamFactory {
    public static final NullResourceStreamFactory INSTANCE = new NullResourceStreamFactory();

    private NullResourceStreamFactory() {
    }

    @Override
    public final OutputStream createResourceStream(int pageNumber, Resource resource) {
        return null;
    }

    @Override
    public final String createResourceUrl(int pageNumber, Resource resource) {
        return StringExtensions.Empty;
    }

    @Override
    public final void closeResourceStream(int pageNumber, Resource resource, OutputStream resourceStream) {
    }
}
