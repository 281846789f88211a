package com.belvovio.viewer.domain.documents;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.options.BaseViewOptions;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.results.Attachment;
import com.belvovio.viewer.results.ViewInfo;
import com.belvovio.viewer.utils.Result;

import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Facade for different types (formats) of documents.
 */
public interface Document2 extends Closeable, AutoCloseable {
    /**
     * Gets file type of this document.
     *
     * @return The file type of this document.
     */
    FileType getFileType();

    /**
     * Page count as reported to callers, after any limits the implementation applies.
     */
    int getPageCount();

    /**
     * Implementations set this during load2.
     */
    String getContentType();

    /**
     * Open content, load into memory and initializes this document.
     *
     * @param filePath    original name of the file.
     * @param stream      The stream containing document data.
     * @param loadOptions The load options.
     * @param options     The view options.
     */
    void load2(String filePath, InputStream stream, LoadOptions loadOptions, BaseViewOptions options);

    /**
     * Apply options and re-render document using this options.
     *
     * @param options The options.
     */
    void applyOptions(BaseViewOptions options);

    /**
     * Pages with their sizes, for the options last applied.
     */
    ViewInfo getViewInfo();

    /**
     * Attachments of the document. The list is empty when the format has none.
     */
    List<Attachment> getAttachments();

    /**
     * @param resourceName name of resource.
     * @param stream  stream where resource contents should be written.
     * @return result of saving the resource.
     */
    Result saveResource(String resourceName, OutputStream stream);

    /**
     * Frees up resources connected with this document.
     */
    @Override
    void close();
}
