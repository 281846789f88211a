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
     * Writes a page. The content is not closed.
     */
    public static void writePage(PageStreamFactory factory, int pageNumber, InputStream content) {
        OutputStream stream = factory.createPageStream(pageNumber);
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
     * Writes a whole-file result. The content is not closed.
     */
    public static void writeFileStream(FileStreamFactory factory, InputStream content) {
        OutputStream stream = factory.createFileStream();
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
     */
    public static void writeFileBytes(FileStreamFactory factory, byte[] content) {
        OutputStream stream = factory.createFileStream();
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
     * Writes a page resource. The content is not closed.
     */
    public static void writeResource(ResourceStreamFactory factory, int pageNumber, Resource resource,
                                     InputStream content) {
        OutputStream stream = factory.createResourceStream(pageNumber, resource);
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
