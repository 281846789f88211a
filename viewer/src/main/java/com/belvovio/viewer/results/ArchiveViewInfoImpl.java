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
     *
     * @param fileType the file type.
     * @param pages    the pages.
     * @param folders  the folders of the archive.
     */
    public ArchiveViewInfoImpl(final FileType fileType, final List<Page> pages, final List<String> folders) {
        super(fileType, pages);
        this.folders = folders == null ? new ArrayList<>() : new ArrayList<>(folders);
    }

    @Override
    public List<String> getFolders() {
        return Collections.unmodifiableList(this.folders);
    }
}
