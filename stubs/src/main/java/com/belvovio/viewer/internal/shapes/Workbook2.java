// Stand-in for a class of the bundled engine that cannot be built here: a workbook of sheets, rendered to PDF with PDFBox and saved as HTML tables.
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.bundled.api.shapes.ImageOptions;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A workbook: its sheets and active sheet.
 */
public class Workbook2
{
    private static final float MAX_PDF_PAGE = 14400f;
    final List<Worksheet2> sheets = new ArrayList<>();
    final List<String> definedNames = new ArrayList<>();
    int activeSheetIndex;

    Workbook2()
    {
    }

    /** Gets the sheets. */
    public CellsSheetList getSheets()
    {
        return new CellsSheetList(this);
    }

    /** Gets the sheets. */
    public CellsSheetCollection getSheetCollection()
    {
        return new CellsSheetCollection(this);
    }

    /** Gets the defined names. */
    public List<String> getDefinedNames()
    {
        return this.definedNames;
    }

    /** Recalculates formulas: the values read are the values the file stores or POI evaluates. */
    public void calculateFormulas()
    {
        // values are computed when the workbook is read
    }

    /**
     * Renders the visible sheets to PDF: each sheet's print area (or used range) on one page when
     * asked, else split by the printable size of the paper.
     */
    public void render(final OutputStream stream, final ImageOptions options) throws IOException
    {
        try (PDDocument document = new PDDocument())
        {
            for (Worksheet2 sheet : this.sheets)
            {
                if (!sheet.isVisible())
                {
                    continue;
                }
                final SheetImageOptions renderOptions = new SheetImageOptions();
                renderOptions.setOnePagePerSheet(options != null && options.isOnePagePerSheet());
                final SheetPageRenderer pages = new SheetPageRenderer(sheet, renderOptions);
                for (int i = 0; i < pages.getPageCount(); i++)
                {
                    final float[] size = pages.pageSize(i);
                    final boolean paper = !(renderOptions.isOnePagePerSheet()
                            || (sheet.pageSetup.fitToPagesWide == 1 && sheet.pageSetup.fitToPagesTall == 1));
                    final float[] content = CellsRender.size(sheet, pages.getRegion(i), sheet.pageSetup.printHeadings);
                    final float width = paper ? size[0] : content[0] + 36;
                    final float height = paper ? size[1] : content[1] + 36;
                    // PDF readers handle pages up to 200 inches; larger sheets are scaled down to fit
                    final float scale = Math.min(1f, Math.min(MAX_PDF_PAGE / width, MAX_PDF_PAGE / height));
                    final PDPage page = new PDPage(new PDRectangle(width * scale, height * scale));
                    document.addPage(page);
                    try (PDPageContentStream content2 = new PDPageContentStream(document, page))
                    {
                        if (scale < 1f)
                        {
                            content2.transform(org.apache.pdfbox.util.Matrix.getScaleInstance(scale, scale));
                        }
                        final float left = paper ? (float) (sheet.pageSetup.getLeftMargin() / 2.54 * 72) : 18;
                        final float top = paper ? (float) (sheet.pageSetup.getTopMargin() / 2.54 * 72) : 18;
                        CellsRender.draw(CellsRender.onPdf(document, content2, height), sheet, pages.getRegion(i), left, top,
                                sheet.pageSetup.printGridlines, sheet.pageSetup.printHeadings);
                    }
                }
            }
            if (document.getNumberOfPages() == 0)
            {
                document.addPage(new PDPage(PDRectangle.LETTER));
            }
            document.save(stream);
        }
    }

    /**
     * Saves the active sheet as an HTML table of its print area (or used range).
     */
    public void save(final OutputStream stream, final WorkbookSaveOptions options) throws IOException
    {
        if (this.sheets.isEmpty())
        {
            throw new SpreadsheetException(20, "The workbook has no sheets.", null);
        }
        final Worksheet2 sheet = this.sheets.get(Math.max(0, Math.min(this.activeSheetIndex, this.sheets.size() - 1)));
        CellsHtml.write(sheet, options instanceof HtmlSaveOptions ? (HtmlSaveOptions) options : new HtmlSaveOptions(), stream);
    }

    /** Copies another workbook into this one. */
    public void copy(final Workbook2 source)
    {
        this.sheets.clear();
        for (Worksheet2 sheet : source.sheets)
        {
            final Worksheet2 copy = new Worksheet2(this, sheet.getName());
            sheet.copyInto(copy);
            this.sheets.add(copy);
        }
        this.definedNames.clear();
        this.definedNames.addAll(source.definedNames);
        this.activeSheetIndex = source.activeSheetIndex;
    }

    /** Releases the workbook. */
    public void dispose()
    {
        this.sheets.clear();
    }
}
