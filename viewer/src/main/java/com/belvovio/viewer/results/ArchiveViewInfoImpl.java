package com.belvovio.viewer.results;

import com.belvovio.viewer.FileType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Default {@link ArchiveViewInfo}.
 */
public class ArchiveViewInfoImpl extends ViewInfoImpl implements ArchiveViewInfo {
    private static final long serialVersionUID = 1L;

    private final List<String> folders;

    /**
     * Creates view info.
     */
    public ArchiveViewInfoImpl(FileType fileType, List<Page> pages, List<String> folders) {
        super(fileType, pages);
        this.folders = folders == null ? new ArrayList<>() : new ArrayList<>(folders);
    }

    @Override
    public List<String> getFolders() {
        return Collections.unmodifiableList(this.folders);
    }
}
