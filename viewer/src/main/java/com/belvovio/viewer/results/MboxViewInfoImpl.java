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
     *
     * @param fileType the file type.
     * @param pages    the pages.
     * @param notesCount the number of messages.
     */
    public MboxViewInfoImpl(final FileType fileType, final List<Page> pages, final int notesCount) {
        super(fileType, pages);
        this.notesCount = notesCount;
    }

    @Override
    public int getNotesCount() {
        return this.notesCount;
    }
}
