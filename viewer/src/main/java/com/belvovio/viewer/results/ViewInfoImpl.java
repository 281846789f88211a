package com.belvovio.viewer.results;

import com.belvovio.viewer.FileType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Default {@link ViewInfo}.
 */
public class ViewInfoImpl implements ViewInfo {
    private static final long serialVersionUID = 1L;

    private final FileType fileType;
    private final List<Page> pages;

    /**
     * Creates view info.
     */
    public ViewInfoImpl(FileType fileType, List<Page> pages) {
        this.fileType = fileType;
        this.pages = pages == null ? new ArrayList<>() : new ArrayList<>(pages);
    }

    @Override
    public FileType getFileType() {
        return this.fileType;
    }

    @Override
    public List<Page> getPages() {
        return Collections.unmodifiableList(this.pages);
    }

    @Override
    public String toString() {
        return "View info of " + this.fileType + " with " + this.pages.size() + " page(s)";
    }
}
