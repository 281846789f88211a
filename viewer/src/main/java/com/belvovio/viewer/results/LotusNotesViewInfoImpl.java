package com.belvovio.viewer.results;

import com.belvovio.viewer.FileType;

import java.util.List;

/**
 * Default {@link LotusNotesViewInfo}.
 */
public class LotusNotesViewInfoImpl extends ViewInfoImpl implements LotusNotesViewInfo {
    private static final long serialVersionUID = 1L;

    private final int notesCount;

    /**
     * Creates view info.
     */
    public LotusNotesViewInfoImpl(FileType fileType, List<Page> pages, int notesCount) {
        super(fileType, pages);
        this.notesCount = notesCount;
    }

    @Override
    public int getNotesCount() {
        return this.notesCount;
    }
}
