package com.belvovio.viewer.utils;

import com.belvovio.viewer.interfaces.FileStreamFactory;
import com.belvovio.viewer.interfaces.PageStreamFactory;
import com.belvovio.viewer.interfaces.ResourceStreamFactory;
import com.belvovio.viewer.results.Resource;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes content through the stream factories of the view options: each method asks the factory
 * for a stream, copies the content into it and hands the stream back to the factory, also when
 * copying fails. A factory that gives no stream gets nothing written.
 */
public final class StreamWriter2 {
    private StreamWriter2() {
    }

    /**
     * Writes a page.
     *
     * @param factory    the page stream factory.
     * @param pageNumber the page number.
     * @param content    the page content; not closed.
     */
    public static void writePage(final PageStreamFactory factory, final int pageNumber, final InputStream content) {
        final OutputStream stream = factory.createPageStream(pageNumber);
        if (stream == null) {
            return;
        }
        try {
            StreamUtils.copy(content, stream);
        } finally {
            factory.closePageStream(pageNumber, stream);
        }
    }

    /**
     * Writes a whole-file result.
     *
     * @param factory the file stream factory.
     * @param content the content; not closed.
     */
    public static void writeFileStream(final FileStreamFactory factory, final InputStream content) {
        final OutputStream stream = factory.createFileStream();
        if (stream == null) {
            return;
        }
        try {
            StreamUtils.copy(content, stream);
        } finally {
            factory.closeFileStream(stream);
        }
    }

    /**
     * Writes a whole-file result.
     *
     * @param factory the file stream factory.
     * @param content the content.
     */
    public static void writeFileBytes(final FileStreamFactory factory, final byte[] content) {
        final OutputStream stream = factory.createFileStream();
        if (stream == null) {
            return;
        }
        try {
            IoUtils.write(stream, content);
        } finally {
            factory.closeFileStream(stream);
        }
    }

    /**
     * Writes a page resource.
     *
     * @param factory    the resource stream factory.
     * @param pageNumber the page number.
     * @param resource   the resource.
     * @param content    the resource content; not closed.
     */
    public static void writeResource(final ResourceStreamFactory factory, final int pageNumber, final Resource resource,
                                     final InputStream content) {
        final OutputStream stream = factory.createResourceStream(pageNumber, resource);
        if (stream == null) {
            return;
        }
        try {
            StreamUtils.copy(content, stream);
        } finally {
            factory.closeResourceStream(pageNumber, resource, stream);
        }
    }
}
