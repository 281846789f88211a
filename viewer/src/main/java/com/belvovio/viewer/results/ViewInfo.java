package com.belvovio.viewer.results;

import com.belvovio.viewer.FileType;

import java.io.Serializable;
import java.util.List;

/**
 * Information about a document: its file type and its pages.
 */
public interface ViewInfo extends Serializable {
    /**
     * Gets the file type.
     */
    FileType getFileType();

    /**
     * Gets the pages, in document order.
     */
    List<Page> getPages();
}
