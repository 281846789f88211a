/*
 * Chooses the save handler for a workbook from the requested save format, and for a set of
 * page-rendering formats does the rendering itself. create maps each format code to a writer and
 * returns a SaveStrategy for nine codes. savePages then records the workbook's current resource
 * flags, sets rendering flags and renders through PageRenderer4 or PageRenderer6. dispose and
 * release behave identically: they hand the complement of the recorded flags to updateFlags and
 * drop the workbook and options, so a second call only clears the options.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.spreadsheet.shapes.runtime.core.StringUtils;
import com.belvovio.viewer.internal.engine.spreadsheet.shapes.runtime.core.io.OutputStream2;
import com.belvovio.viewer.internal.engine.spreadsheet.shapes.runtime.core.io.PathSeparators;

class SaveStrategy implements SaveHandler {
    private Workbook2 context;
    private ExportContext saveOptions;
    // flags of the workbook before saving; restored on dispose/release
    private int savedFlags;

    /**
     * Unknown codes fall to DefaultSaveWriter; the nine codes that return SaveStrategy are exactly
     * those that savePages sets flags for and renders, written here in hex (0xd is 13, 0x102 is
     * 258, and so on).
     */
    static SaveHandler create(Workbook2 book, int stage, ExportContext options) throws Exception {
        switch (options.getSaveFormat()) {
            case 1:
            case 11:
                return new CsvSheetWriter(book, options);
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                return new MorphMapper(book, stage, options);
            case 0xc:
            case 0x303:
                return new SheetHtmlRenderer(book, options);
            case 0xf:
                return new Format15Writer(book, options);
            case 0x1e:
                return new Format30Writer(book);
            case 0x33:
                return new WorksheetExporter(book, options);
            case 0x201:
                return new Format513Writer(book, options);
            case 0x202:
                return new Format514Writer(book, options);
            case 0x39:
                return new Format57Writer(book, options);
            case 0x102:
            case 0x105:
            case 0x106:
            case 0x107:
            case 0x142:
            case 0x14:
            case 0x1c:
            case 0xd:
            case 0x15:
                return new SaveStrategy(book, options);
            case 0xe:
            case 0x1f:
            case 0x3c:
                return new XmlWriteHelper(book, options);
            case 0x10:
                return new EncryptedPackageWriter(book, book.hasShapes(), options);
            case 0x11:
                return new Format17Writer(book, options);
            case 0x3b:
                return new OdsSpreadsheetWriter(book, options);
            case 0x3d:
                return new PresentationWriter(book, options);
            case 0x3e:
                return new DocxWriter(book, options);
            default:
                return new DefaultSaveWriter(book, options);
        }
    }

    SaveStrategy(Workbook2 owner, ExportContext options) {
        this.context = owner;
        this.saveOptions = options;
    }

    @Override
    public void dispose() {
        // The null check means a repeat call, or a call after release, leaves the flags alone.
        if (this.context != null) {
            this.context.resources.updateFlags(~this.savedFlags, true);
            this.context = null;
        }
        this.saveOptions = null;
    }

    @Override
    public void release() {
        if (this.context != null) {
            this.context.resources.updateFlags(~this.savedFlags, true);
            this.context = null;
        }
        this.saveOptions = null;
    }

    @Override
    public void savePages(OutputStream2 stream) throws Exception {
        switch (this.saveOptions.getSaveFormat()) {
            case 13:
            case 20:
            case 21:
            case 28:
            case 258:
            case 261:
            case 262:
            case 263:
            case 322:
                // The flags must be read before setFlags overwrites them, since dispose and
                // release pass the complement of this copy to updateFlags.
                this.savedFlags = this.context.resources.getFlags();
                this.context.resources.setFlags(FlagUtil.withLowBits(0x1100001, 0), 2);
                break;
            default:
                break;
        }

        switch (this.saveOptions.getSaveFormat()) {
            case 13:
                new PageRenderer4(this.context).renderWithOptions(stream, this.saveOptions);
                break;
            case 20:
                new PageRenderer4(this.context).renderWithSettings(stream, this.saveOptions);
                break;
            // Format 21 makes one render call on the caller's stream, with no split into pages.
            case 21: {
                ImageSaveOptions imgOptions = ImageSaveOptions.fromSaveOptions(this.saveOptions);
                PageRenderer6 imgRenderer = new PageRenderer6(this.context, imgOptions.getImageOptions());
                imgRenderer.render(stream);
                break;
            }
            case 28:
            case 258:
            case 261:
            case 262:
            case 263:
            case 322: {
                ImageSaveOptions imgOptions = ImageSaveOptions.fromSaveOptions(this.saveOptions);
                PageRenderer6 pdfRenderer = new PageRenderer6(this.context, imgOptions.getImageOptions());

                // Page 0 goes to the caller's stream only when there is at least one page; with
                // zero pages nothing is written.
                int pageCount = pdfRenderer.getPageCount();
                if (pageCount > 0) pdfRenderer.renderPage(0, stream);

                // Pages after the first are written only when document options exist to hand out
                // streams; otherwise they are not rendered.
                if (imgOptions.getDocumentOptions() != null) {
                    String ext = FileExtensions.getExtension(this.saveOptions.getSaveFormat());
                    // Without an output path the workbook's folder path is the base; otherwise the
                    // base is the output path's directory plus a slash.
                    String basePath = StringUtils.isNullOrEmpty(this.saveOptions.outputPath) ? this.context.getFolderPath() : PathSeparators.getDirectoryName(this.saveOptions.outputPath) + "/";

                    // Each later page is named from its index and the extension; for example, with
                    // pageCount 3 and an extension of ".png", pages 1 and 2 go to base + "1.png"
                    // and base + "2.png", and a null base leaves the bare name.
                    for (int i = 1; i < pageCount; i++) {
                        String pageName = i + ext;
                        SaveOptions2 pageOptions = new SaveOptions2();
                        pageOptions.defaultPath = basePath == null ? pageName : basePath + pageName;
                        imgOptions.getDocumentOptions().requestStream(pageOptions);
                        OutputStream2 pageStream = pageOptions.stream;
                        // A page whose requested stream stays null is skipped; each stream that is
                        // used is closed after its page, while the caller's stream is not closed
                        // here.
                        if (pageStream != null) {
                            pdfRenderer.renderPage(i, pageStream);
                            pageOptions.closeStream();
                        }
                    }
                }
                break;
            }
            default:
                break;
        }

    }
}
