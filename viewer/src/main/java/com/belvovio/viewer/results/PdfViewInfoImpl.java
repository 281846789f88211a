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
     *
     * @param fileType the file type.
     * @param pages    the pages.
     * @param printingAllowed whether the document allows printing.
     */
    public PdfViewInfoImpl(final FileType fileType, final List<Page> pages, final boolean printingAllowed) {
        super(fileType, pages);
        this.printingAllowed = printingAllowed;
    }

    @Override
    public boolean isPrintingAllowed() {
        return this.printingAllowed;
    }
}
