package com.belvovio.viewer.results;

import com.belvovio.viewer.FileType;

import java.util.List;

/**
 * Default {@link MboxViewInfo}.
 */
public class MboxViewInfoImpl extends ViewInfoImpl implements MboxViewInfo {
    private static final long serialVersionUID = 1L;

    private final int notesCount;

    /**
     * Creates view info.
     */
    public MboxViewInfoImpl(FileType fileType, List<Page> pages, int notesCount) {
        super(fileType, pages);
        this.notesCount = notesCount;
    }

    @Override
    public int getNotesCount() {
        return this.notesCount;
    }
}
