package com.belvovio.viewer.results;

import com.belvovio.viewer.FileType;

import java.util.List;

/**
 * Default {@link PdfViewInfo}.
 */
public class PdfViewInfoImpl extends ViewInfoImpl implements PdfViewInfo {
    private static final long serialVersionUID = 1L;

    private final boolean printingAllowed;

    /**
     * Creates view info.
     */
    public PdfViewInfoImpl(FileType fileType, List<Page> pages, boolean printingAllowed) {
        super(fileType, pages);
        this.printingAllowed = printingAllowed;
    }

    @Override
    public boolean isPrintingAllowed() {
        return this.printingAllowed;
    }
}
