/*
 * Builds a WordprocessingML (.docx) package from a workbook's printed pages in one of two modes:
 * each page becomes a single picture, or each page becomes a table of cells with pictures anchored
 * in them. renderPages picks the mode, measures the page size and fills shared state: per-page
 * layouts in pageBlocks, picture files, their relationship entries, and their EMU sizes in
 * imageSizes, all keyed by the running imageCount. writeRelations calls renderPages and then emits
 * word/document.xml from that state, so the image relationships in entries exist only after it has
 * run. addDefaultContentTypes copies fixed template parts that hold rId1 through rId5, so picture
 * relationships start at rId6.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.archive.ZipArchive;
import com.belvovio.viewer.internal.util.HexUtils;
import com.belvovio.viewer.internal.shapes.common.util.ResourceLoader;
import com.belvovio.viewer.internal.shapes.compat.system.StringBuilderUtils;
import com.belvovio.viewer.internal.shapes.compat.system.StringUtils;
import com.belvovio.viewer.internal.shapes.compat.system.ValueConverter;
import com.belvovio.viewer.internal.shapes.compat.system.collections.ListUtils;
import com.belvovio.viewer.internal.shapes.compat.system.io.ByteStream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Writes the document part and its pictures, and registers content types and relationships in the
 * lists it inherits (contentTypes, entries). Every picture gets a number n from imageCount; that
 * number is its file name suffix, its docPr id and its imageSizes key, and its relationship id is
 * rId(n+5).
 */
class DocxWriter extends PageImageExporter {
    /**
     * Maps a picture number, formatted as a string, to "widthEmu_heightEmu"; the document writers
     * split the value on '_' to fill the extent and xfrm sizes.
     */
    protected HashMap imageSizes;
    /**
     * Next free picture number, starting at 1. After n pictures it holds n+1, which is why the
     * image-page loop runs k from 1 while k is below imageCount. embedImage and writePage both
     * advance it, so numbering is continuous across sheets.
     */
    protected int imageCount = 1;
    /**
     * Page layouts gathered in table mode, in sheet and page order, and turned into one table each
     * by writeRelations. It is set to null in close().
     */
    private ArrayList pageBlocks;
    /**
     * Export settings cast from the context. The cast throws ClassCastException if the context is
     * not a ShapeStyle3.
     */
    private ShapeStyle3 options;
    /**
     * When true, every page is written as one picture instead of a table. It starts from
     * options.enabled, and detectImagePages can only switch it on, never off.
     */
    private boolean useImagePages;

    public DocxWriter(Workbook2 workbook, ExportContext context) {
        super(workbook);
        imageSizes = new HashMap<String, String>();
        pageBlocks = new ArrayList<LayerBuilder>();
        options = (ShapeStyle3)context;
        // The mode must be final before the document namespaces are written, because the two modes
        // declare different prefix sets.
        useImagePages = options.enabled;
    }

    @Override
    public void close() {
        super.close();
        // Drops the layout list after the base class has closed; nothing that iterates pageBlocks
        // may run after this.
        pageBlocks = null;
    }
    @Override
    void writeStyles() throws Exception {
        // Package-level relationships part that points the package at word/document.xml as its
        // main document. rId1 here is separate from the rId1 that the styles part uses in the
        // document's own relationships.
        writeRelationsPart("_rels/.rels", "rId1", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument", "word/document.xml");
    }

    @Override
    void writeDocumentProperties() throws Exception {
        // Writes the document's relationships from entries. entries holds the five template parts
        // plus one image relationship per picture, and the image relationships are added only
        // while renderPages runs.
        writeEntryPart("word/_rels/document.xml.rels", entries);
    }

    /**
     * Declares namespace prefixes on w:document. Image mode declares a and pic at the root for its
     * inline pictures. Table mode does not, so writeAnchoredImages declares those prefixes on the
     * elements it writes.
     */
    private void writeNamespaces(XmlWriter writer) throws Exception {
        if (useImagePages) {
            writer.writeAttribute("xmlns:ve", "http://schemas.openxmlformats.org/markup-compatibility/2006");
            writer.writeAttribute("xmlns:o", "urn:schemas-microsoft-com:office:office");
            writer.writeAttribute("xmlns:r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            writer.writeAttribute("xmlns:m", "http://schemas.openxmlformats.org/officeDocument/2006/math");
            writer.writeAttribute("xmlns:v", "urn:schemas-microsoft-com:vml");
            writer.writeAttribute("xmlns:w10", "urn:schemas-microsoft-com:office:word");
            writer.writeAttribute("xmlns:wp", "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing");
            writer.writeAttribute("xmlns:w", "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
            writer.writeAttribute("xmlns:wne", "http://schemas.microsoft.com/office/word/2006/wordml");
            writer.writeAttribute("xmlns:w14", "http://schemas.microsoft.com/office/word/2010/wordml");
            writer.writeAttribute("xmlns:a", "http://schemas.openxmlformats.org/drawingml/2006/main");
            writer.writeAttribute("xmlns:pic", "http://schemas.openxmlformats.org/drawingml/2006/picture");
            writer.writeAttribute("xmlns:a14", "http://schemas.microsoft.com/office/drawing/2010/main");
        } else {
            writer.writeAttribute("xmlns:wpc", "http://schemas.microsoft.com/office/word/2010/wordprocessingCanvas");
            writer.writeAttribute("xmlns:cx", "http://schemas.microsoft.com/office/drawing/2014/chartex");
            writer.writeAttribute("xmlns:cx1", "http://schemas.microsoft.com/office/drawing/2015/9/8/chartex");
            writer.writeAttribute("xmlns:cx2", "http://schemas.microsoft.com/office/drawing/2015/10/21/chartex");
            writer.writeAttribute("xmlns:cx3", "http://schemas.microsoft.com/office/drawing/2016/5/9/chartex");
            writer.writeAttribute("xmlns:cx4", "http://schemas.microsoft.com/office/drawing/2016/5/10/chartex");
            writer.writeAttribute("xmlns:cx5", "http://schemas.microsoft.com/office/drawing/2016/5/11/chartex");
            writer.writeAttribute("xmlns:cx6", "http://schemas.microsoft.com/office/drawing/2016/5/12/chartex");
            writer.writeAttribute("xmlns:cx7", "http://schemas.microsoft.com/office/drawing/2016/5/13/chartex");
            writer.writeAttribute("xmlns:cx8", "http://schemas.microsoft.com/office/drawing/2016/5/14/chartex");
            writer.writeAttribute("xmlns:mc", "http://schemas.openxmlformats.org/markup-compatibility/2006");
            writer.writeAttribute("xmlns:aink", "http://schemas.microsoft.com/office/drawing/2016/ink");
            writer.writeAttribute("xmlns:am3d", "http://schemas.microsoft.com/office/drawing/2017/model3d");
            writer.writeAttribute("xmlns:o", "urn:schemas-microsoft-com:office:office");
            writer.writeAttribute("xmlns:r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            writer.writeAttribute("xmlns:m", "http://schemas.openxmlformats.org/officeDocument/2006/math");
            writer.writeAttribute("xmlns:v", "urn:schemas-microsoft-com:vml");
            writer.writeAttribute("xmlns:wp14", "http://schemas.microsoft.com/office/word/2010/wordprocessingDrawing");
            writer.writeAttribute("xmlns:wp", "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing");
            writer.writeAttribute("xmlns:w10", "urn:schemas-microsoft-com:office:word");
            writer.writeAttribute("xmlns:w", "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
            writer.writeAttribute("xmlns:w14", "http://schemas.microsoft.com/office/word/2010/wordml");
            writer.writeAttribute("xmlns:w15", "http://schemas.microsoft.com/office/word/2012/wordml");
            writer.writeAttribute("xmlns:w16cex", "http://schemas.microsoft.com/office/word/2018/wordml/cex");
            writer.writeAttribute("xmlns:w16cid", "http://schemas.microsoft.com/office/word/2016/wordml/cid");
            writer.writeAttribute("xmlns:w16", "http://schemas.microsoft.com/office/word/2018/wordml");
            writer.writeAttribute("xmlns:w16se", "http://schemas.microsoft.com/office/word/2015/wordml/symex");
            writer.writeAttribute("xmlns:wpg", "http://schemas.microsoft.com/office/word/2010/wordprocessingGroup");
            writer.writeAttribute("xmlns:wpi", "http://schemas.microsoft.com/office/word/2010/wordprocessingInk");
            writer.writeAttribute("xmlns:wne", "http://schemas.microsoft.com/office/word/2006/wordml");
            writer.writeAttribute("xmlns:wps", "http://schemas.microsoft.com/office/word/2010/wordprocessingShape");
            // Marks the newer prefixes as ignorable under markup compatibility, so a consumer that
            // does not know them can skip the markup they qualify.
            writer.writeAttribute("mc:Ignorable", "w14 w15 w16se w16cid w16 w16cex wp14");
        }
    }

    @Override
    void writeRelations() throws Exception {
        // Runs first: it fixes useImagePages, which writeNamespaces reads, and it fills
        // pageBlocks, imageSizes, maxWidth and maxHeight, which the body and section properties
        // below depend on.
        renderPages();
        // Override entry so the package declares document.xml as the main document part.
        ContentTypeEntry word = new ContentTypeEntry(false, "/word/document.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml", null);
        ListUtils.add(contentTypes, word);
        XmlWriter writer = XmlReaderFactory.createWriter("word/document.xml", packageWriter, true);
        writer.writeRaw("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone = \"yes\"?>");
        writer.writeStartElement("w:document");
        writeNamespaces(writer);
        writer.writeStartElement("w:body");
        if (!useImagePages) {
            for (LayerBuilder block : (ArrayList<LayerBuilder>) pageBlocks) {
                writeTable(writer, block, block.owner);
            }
        } else {
            // Image mode: each picture goes into its own paragraph as an inline drawing, in
            // picture-number order. With three pages, imageCount ends at 4 and k runs 1, 2, 3.
            for (int k = 1; k < imageCount; k++) {
                String rid = ValueConverter.format(k);
                // Relationship id offset by five past the template parts, so picture 1 is embedded
                // through rId6.
                String docPropId = "rId" + ValueConverter.format(k + 5);
                String val = (String) imageSizes.get(rid);
                if (val == null)
                    continue;
                // The stored value is "cx_cy" in EMU; parts[0] is the width and parts[1] the
                // height.
                String[] parts = StringUtils.split(val, '_');
                String imageWidth = parts[0];
                String imageHeight = parts[1];
                writer.writeStartElement("w:p");
                writer.writeStartElement("w:r");
                writer.writeRaw("<w:rPr><w:noProof/></w:rPr>");
                writer.writeStartElement("w:drawing");
                writer.writeStartElement("wp:inline");
                writer.writeAttribute("distT", "0");
                writer.writeAttribute("distB", "0");
                writer.writeAttribute("distL", "0");
                writer.writeAttribute("distR", "0");
                writer.writeStartElement("wp:extent");
                writer.writeAttribute("cx", imageWidth);
                writer.writeAttribute("cy", imageHeight);
                writer.writeEndElement();
                writer.writeRaw("<wp:effectExtent l=\"0\" t=\"0\" r=\"0\" b=\"0\"/>");
                writer.writeStartElement("wp:docPr");
                writer.writeAttribute("id", rid);
                writer.writeAttribute("name", "Image" + rid);
                writer.writeEndElement();
                // Locks the aspect ratio, so resizing the picture in the document keeps its
                // proportions.
                writer.writeRaw("<wp:cNvGraphicFramePr><a:graphicFrameLocks noChangeAspect=\"1\"/></wp:cNvGraphicFramePr>");
                writer.writeStartElement("a:graphic");
                writer.writeStartElement("a:graphicData");
                writer.writeAttribute("uri", "http://schemas.openxmlformats.org/drawingml/2006/picture");
                writer.writeStartElement("pic:pic");
                StringBuilder sb = new StringBuilder();
                // Non-visual picture properties reuse the picture number as the id, matching the
                // docPr id written above.
                sb.append("<pic:nvPicPr><pic:cNvPr id=\"").append(rid).append("\" name=\"").append("Image ").append(rid).append("\"/><pic:cNvPicPr/></pic:nvPicPr>");
                writer.writeRaw(StringBuilderUtils.asString(sb));
                sb = new StringBuilder();
                // r:embed points at the relationship that embedImage or writePage added to entries
                // for this file.
                sb.append("<pic:blipFill><a:blip r:embed=\"").append(docPropId).append("\"/><a:stretch><a:fillRect/></a:stretch></pic:blipFill>");
                writer.writeRaw(StringBuilderUtils.asString(sb));
                sb = new StringBuilder();
                sb.append("<pic:spPr><a:xfrm><a:off x=\"0\" y=\"0\"/><a:ext cx=\"").append(imageWidth).append("\" cy=\"").append(imageHeight).append("\"/></a:xfrm><a:prstGeom prst=\"rect\"><a:avLst/></a:prstGeom></pic:spPr>");
                writer.writeRaw(StringBuilderUtils.asString(sb));
                // Closes pic:pic, a:graphicData, a:graphic, wp:inline, w:drawing, w:r and w:p in
                // that order; these seven closes must match the seven elements opened in this
                // loop.
                writer.writeEndElement();
                writer.writeEndElement();
                writer.writeEndElement();
                writer.writeEndElement();
                writer.writeEndElement();
                writer.writeEndElement();
                writer.writeEndElement();
            }
        }
        // One section for the whole document, sized to the largest first-page size found across
        // sheets.
        writer.writeStartElement("w:sectPr");
        writer.writeStartElement("w:pgSz");
        // Converts the pixel width to points at the screen resolution, then to twips (twentieths
        // of a point); adding 0.5 before the int cast rounds to the nearest twip. For example, 612
        // points gives 612 × 20 = 12240, and 612.03 points gives 12240.6 + 0.5, which truncates to
        // 12241.
        writer.writeAttribute("w:w", NumberParser.formatInt((int)(UnitConverter.ratioToPoints(this.maxWidth, ConnectionFilter.getScreenResolution()) * 20.0 + 0.5)));
        writer.writeAttribute("w:h", NumberParser.formatInt((int)(UnitConverter.ratioToPoints(maxHeight, ConnectionFilter.getScreenResolution()) * 20.0 + 0.5)));
        writer.writeEndElement();
        writer.writeRaw("<w:pgMar w:top=\"230\" w:right=\"173\" w:bottom=\"1440\" w:left=\"230\" w:header=\"720\" w:footer=\"720\" w:gutter=\"0\"/>");
        writer.writeRaw("<w:cols w:space=\"708\"/><w:docGrid w:linePitch=\"360\"/>");
        // Closes w:sectPr, w:body and w:document; the extra end before them closes w:pgSz's parent
        // chain started at 163.
        writer.writeEndElement();
        writer.writeEndElement();
        writer.writeEndElement();
        writer.writeEndDocument();
        writer.close();
    }

    // Switches to whole-page images when a sheet is zoomed out too far or a page holds too many rows.
    private void detectImagePages() throws Exception {
        for (int u = 0; u < pageSource.getSheets().getCount(); u++) {
            Worksheet worksheet = pageSource.getSheets().get(u);
            PageRenderer pageRenderer = new PageRenderer(worksheet, options.settings);
            int pageCount = pageRenderer.getPageCount();
            // Checks zoom before looking at any page, so one low-zoom sheet switches the whole
            // export without counting rows.
            if (pageRenderer.getZoom() < 30) {
                useImagePages = true;
                return;
            }
            for (int page = 0; page < pageCount; page++) {
                CellArea bounds = pageRenderer.getPageBounds(page);
                // Compares endRow − startRow, not a row count: a page from row 0 to row 26 gives
                // 26 and switches modes, while 0 to 25 does not.
                if ((bounds.endRow - bounds.startRow) > 25) {
                    useImagePages = true;
                    return;
                }
            }
        }
    }
    @Override
    void renderPages() throws Exception {
        // Must finish before any page is rendered, because the mode decides whether pages become
        // pictures or layouts.
        detectImagePages();
        for (int u = 0; u < pageSource.getSheets().getCount(); u++) {
            Worksheet worksheet = pageSource.getSheets().get(u);
            // A fresh renderer per sheet, built with the same settings that detectImagePages used,
            // so page counts and bounds match what it checked.
            PageRenderer pager = new PageRenderer(worksheet, options.settings);
            int pageCount = pager.getPageCount();
            float[] pageSize = new float[2];
            for (int page = 0; page < pageCount; page++) {
                // The size is taken from the first page only and reused for every later page of
                // the same sheet. maxWidth and maxHeight keep the largest first-page size seen
                // over all sheets, which sets the single section page size.
                if (page == 0) {
                    float[] firstPageSize = pageSize(pager, options.settings, page);
                    pageSize[0] = firstPageSize[0];
                    pageSize[1] = firstPageSize[1];
                    if (pageSize[0] > this.maxWidth) {
                        this.maxWidth = pageSize[0];
                    }
                    if (pageSize[1] > maxHeight) {
                        this.maxHeight = pageSize[1];
                    }
                }
                if (useImagePages) {
                    ByteStream b = new ByteStream();
                    try {
                        pager.renderPage(page, b);
                        // The float size is truncated to whole pixels before the picture's EMU
                        // size is stored.
                        writePage(b, (int) pageSize[0], (int) pageSize[1]);
                    } finally {
                        // The stream is closed after writePage has copied its bytes into the
                        // package, including when rendering throws.
                        if (b != null) {
                            b.close();
                        }
                    }
                } else {
                    ByteStream bs = new ByteStream();
                    try {
                        // Collects this page's cells, rows and placed pictures for writeTable,
                        // which runs later in writeRelations.
                        LayerBuilder block = new LayerBuilder(worksheet);
                        // True only for the last page of the last sheet; writeTable uses it to
                        // leave out the page break after the final table, so no empty trailing
                        // page is created.
                        block.closed = (u == pageSource.getSheets().getCount() - 1 && page == pageCount - 1);
                        pager.renderPage(page, bs, block);
                        ListUtils.add(pageBlocks, block);
                        Iterator iterator = block.items.iterator();
                        while (iterator.hasNext()) {
                            // Pictures are saved and numbered now so that each item carries its
                            // imageIndex by the time writeAnchoredImages looks it up.
                            embedImage((PlacedImage) iterator.next());
                        }
                    } finally {
                        if (bs != null) {
                            bs.close();
                        }
                    }
                }
            }
        }
    }

    /**
     * Prepends one row showing the workbook header text, spanning all columns of the page area. A
     * null or empty header adds no row.
     */
    private void addTextRow(LayerBuilder block) {
        String header = pageSource.getHeaderText();
        if (StringUtils.isNullOrEmpty(header)) {
            return;
        }
        SegmentList firstRow = new SegmentList(0, 12.75f);
        TextStyle headerCell = new TextStyle();
        firstRow.segments.add(headerCell);
        CellStyle cellStyle = new CellStyle(pageSource.getSheets());
        cellStyle.getFont().setName("Arial");
        cellStyle.getFont().setSize(10);
        cellStyle.getFont().setColor(ArgbColor.red());
        cellStyle.getFont().setBold(true);
        cellStyle.getFont().setItalic(true);
        // The header string goes into fontName, the field writeCell writes as the cell's text.
        headerCell.fontName = header;
        // Span in grid columns, from the inclusive column range: columns 2 through 6 give 6 − 2 +
        // 1 = 5, and writeCell writes this as w:gridSpan because it exceeds 1.
        headerCell.top = (block.source.endColumn - block.source.startColumn) + 1;
        headerCell.font = cellStyle.getFont();
        // An empty brush means writeCell writes no shading for this cell.
        headerCell.brush = ArgbColor.empty();
        // Inserted at index 0 so it is written as the table's first row.
        block.layers.add(0, firstRow);
    }

    /**
     * Writes one page layout as a w:tbl and, unless it is the last page, a page-break paragraph
     * after it, so each page's table starts on a new page.
     */
    private void writeTable(XmlWriter writer, LayerBuilder block, Worksheet worksheet) throws Exception {
        // Called before the header row is added and before the layers are read.
        block.spillToNextLayer();
        writer.writeStartElement("w:tbl");
        writer.writeStartElement("w:tblPr");
        writer.writeRaw("<w:tblW w:w=\"0\" w:type=\"auto\"/>");
        // Table-wide single borders are emitted only when the sheet shows gridlines; cell-level
        // borders are still written per cell from writeCell.
        if (worksheet.getCellStorage().isGridlineVisible()) {
            writer.writeStartElement("w:tblBorders");
            writer.writeRaw("<w:top w:val=\"single\" w:sz=\"4\" w:space=\"0\" w:color=\"auto\"/>");
            writer.writeRaw("<w:left w:val=\"single\" w:sz=\"4\" w:space=\"0\" w:color=\"auto\"/>");
            writer.writeRaw("<w:bottom w:val=\"single\" w:sz=\"4\" w:space=\"0\" w:color=\"auto\"/>");
            writer.writeRaw("<w:right w:val=\"single\" w:sz=\"4\" w:space=\"0\" w:color=\"auto\"/>");
            writer.writeRaw("<w:insideH w:val=\"single\" w:sz=\"4\" w:space=\"0\" w:color=\"auto\"/>");
            writer.writeRaw("<w:insideV w:val=\"single\" w:sz=\"4\" w:space=\"0\" w:color=\"auto\"/>");
            writer.writeEndElement();
        }
        // Fixed layout makes the consumer use the written cell widths instead of fitting them to
        // content.
        writer.writeRaw("<w:tblLayout w:type=\"fixed\"/>");
        writer.writeRaw("<w:tblLook w:val=\"04A0\" w:firstRow=\"1\" w:lastRow=\"0\" w:firstColumn=\"1\" w:lastColumn=\"0\" w:noHBand=\"0\" w:noVBand=\"1\"/>");
        writer.writeEndElement();
        writer.writeStartElement("w:tblGrid");
        // The grid always declares two 1020-twip columns, whatever the page's column count.
        writer.writeRaw("<w:gridCol w:w=\"1020\"/>");
        writer.writeRaw("<w:gridCol w:w=\"1020\"/>");
        writer.writeEndElement();
        // Runs on every call, so writing the same block twice would add the header row twice.
        addTextRow(block);
        Iterator iterator = block.layers.iterator();
        while (iterator.hasNext()) {
            writeRow(writer, (SegmentList) iterator.next(), block);
        }
        writer.writeEndElement();
        // The break sits in its own paragraph because a table cannot be directly followed by
        // another table without separating content.
        if (!block.closed) {
            writer.writeStartElement("w:p");
            writer.writeStartElement("w:r");
            writer.writeRaw("<w:br w:type=\"page\"/>");
            writer.writeEndElement();
            writer.writeEndElement();
        }
    }

    /**
     * Writes one w:tr with an exact height, then its cells. The column cursor starts at 0 and is
     * threaded through writeCell, so cells covered by a span are skipped.
     */
    private void writeRow(XmlWriter writer, SegmentList row, LayerBuilder block) throws Exception {
        // A row with no segments produces no w:tr at all, which keeps empty rows out of the table.
        if (row.segments.size() <= 0) {
            return;
        }
        // Runs before any cell is written; writeCell reads the segments only after this.
        row.computeGaps();
        writer.writeStartElement("w:tr");
        writer.writeStartElement("w:trPr");
        writer.writeStartElement("w:trHeight");
        // The cast binds before the multiply, so the height is truncated to whole points before
        // conversion: 12.75 becomes 12, giving 240 twips.
        writer.writeAttribute("w:val", ValueConverter.format((int) row.scale * 20));
        writer.writeAttribute("w:hRule", "exact");
        writer.writeEndElement();
        writer.writeEndElement();
        int i = 0;
        for (TextStyle segment : (ArrayList<TextStyle>) row.segments) {
            // A one-element array serves as an out parameter: writeCell moves the cursor past any
            // span, and the loop reads it back for the next cell.
            int[] cell = new int[]{i};
            writeCell(writer, segment, block, cell);
            i = cell[0];
        }
        writer.writeEndElement();
    }

    /**
     * Writes one side of a cell border if the style marks that side's flag as modified; otherwise
     * nothing is emitted. Each side is a single line of size 4 in the border's colour, or in the
     * default colour when that colour is empty.
     */
    private void writeBorder(XmlWriter writer, CellStyle style, int flag, int index, String part) throws Exception {
        if (!style.isModified(flag)) {
            return;
        }
        CellFormat5 border = style.getBorders().getChannel(index);
        writer.writeStartElement(part);
        writer.writeAttribute("w:val", "single");
        writer.writeAttribute("w:sz", "4");
        writer.writeAttribute("w:space", "0");
        ArgbColor color = border.getColor();
        if (!color.isEmpty()) {
            // The mask drops the alpha byte and keeps RGB: 0xFF336699 becomes 0x336699 before
            // conversion to hex.
            writer.writeAttribute("w:color", HexUtils.toHex(color.toArgb() & 0xFFFFFF));
        }
        writer.writeEndElement();
    }

    /**
     * Writes one w:tc: width or span, borders, vertical merge, alignment, shading, then a
     * paragraph holding the text run and any pictures anchored to the cell. offset[0] is the first
     * grid column not yet covered by an earlier span.
     */
    private void writeCell(XmlWriter writer, TextStyle style, LayerBuilder block, int[] offset) throws Exception {
        // Skip cells already covered by a horizontally merged cell.
        if (offset[0] > style.right) {
            return;
        }
        // Moves the cursor past this cell's span. A cell at right = 2 with top = 3 sets the cursor
        // to 5, so later cells at 3 and 4 are skipped and a cell at 5 is written, because the skip
        // test is strict.
        offset[0] = style.right + style.top;
        writer.writeStartElement("w:tc");
        writer.writeStartElement("w:tcPr");
        if (style.top > 1) {
            // A spanning cell's width comes from height, and a single cell's width from ascent;
            // both are truncated to whole points and then multiplied by 20 to give twips (dxa).
            int width = (int) style.height * 20;
            writer.writeStartElement("w:tcW");
            writer.writeAttribute("w:w", ValueConverter.format(width));
            writer.writeAttribute("w:type", "dxa");
            writer.writeEndElement();
            writer.writeStartElement("w:gridSpan");
            writer.writeAttribute("w:val", ValueConverter.format(style.top));
            writer.writeEndElement();
        } else {
            int width = (int) style.ascent * 20;
            writer.writeStartElement("w:tcW");
            writer.writeAttribute("w:w", ValueConverter.format(width));
            writer.writeAttribute("w:type", "dxa");
            writer.writeEndElement();
        }
        // Per-cell borders are written only when a cell style exists and reports borders; each
        // side is further filtered inside writeBorder.
        if (style.fontDetails != null && style.fontDetails.hasBorders()) {
            writer.writeStartElement("w:tcBorders");
            writeBorder(writer, style.fontDetails, 1024, 4, "w:top");
            writeBorder(writer, style.fontDetails, 256, 1, "w:left");
            writeBorder(writer, style.fontDetails, 2048, 8, "w:bottom");
            writeBorder(writer, style.fontDetails, 512, 2, "w:right");
            writer.writeEndElement();
        }
        // underlined marks a cell that continues a vertical merge from above, and bottom > 1 marks
        // the first cell of one. When both are set, continue wins.
        if (style.bottom > 1 || style.underlined) {
            writer.writeStartElement("w:vMerge");
            if (style.underlined) {
                writer.writeAttribute("w:val", "continue");
            } else {
                writer.writeAttribute("w:val", "restart");
            }
            writer.writeEndElement();
        }
        writer.writeStartElement("w:vAlign");
        // Always written, so each cell states its own vertical alignment.
        writer.writeAttribute("w:val", DocxEnumConverter.toVerticalAlignment(style.verticalAlignment));
        writer.writeEndElement();
        if (!style.brush.isEmpty()) {
            writeShading(writer, style);
        }
        writer.writeEndElement();
        // Every cell gets a paragraph, even when it has no text; a table cell must contain at
        // least one block-level element.
        writer.writeStartElement("w:p");
        writer.writeStartElement("w:pPr");
        writer.writeStartElement("w:jc");
        writer.writeAttribute("w:val", DocxEnumConverter.toJustification(style.width));
        writer.writeEndElement();
        writer.writeEndElement();
        writer.writeStartElement("w:r");
        writer.writeStartElement("w:rPr");
        writeFont(writer, style);
        writer.writeEndElement();
        // Continuation cells of a vertical merge get no w:t, so only the top cell of the merge
        // shows text.
        if (!style.underlined) {
            writer.writeStartElement("w:t");
            writer.writeString(style.fontName);
            writer.writeEndElement();
        }
        // Pictures are added inside the same run, after the text, so they anchor to this cell's
        // paragraph.
        writeAnchoredImages(writer, style, block, offset[0]);
        // Closes w:r, w:p and w:tc.
        writer.writeEndElement();
        writer.writeEndElement();
        writer.writeEndElement();
    }

    private void writeShading(XmlWriter writer, TextStyle style) throws Exception {
        writer.writeStartElement("w:shd");
        writer.writeAttribute("w:val", "clear");
        writer.writeAttribute("w:color", "auto");
        // Fill colour from the cell brush; the pattern is clear, so only the fill colour shows.
        writer.writeAttribute("w:fill", NumberParser.formatColor(style.brush));
        writer.writeEndElement();
    }

    /**
     * Writes run properties for the cell text. Bold, italic and underline are always written
     * explicitly, so no value falls back to the template style. Colour is written only when the
     * font has one.
     */
    private void writeFont(XmlWriter writer, TextStyle style) throws Exception {
        FontInfo3 font = style.font;
        writer.writeStartElement("w:rFonts");
        writer.writeAttribute("w:ascii", font.getName());
        writer.writeEndElement();
        writer.writeStartElement("w:sz");
        // Word measures font size in half-points, so a 10-point font is written as 20.
        writer.writeAttribute("w:val", ValueConverter.format(font.getSize() * 2));
        writer.writeEndElement();
        writer.writeStartElement("w:b");
        writer.writeAttribute("w:val", DocxEnumConverter.toOnOff(style.font.isBold()));
        writer.writeEndElement();
        writer.writeStartElement("w:i");
        writer.writeAttribute("w:val", DocxEnumConverter.toOnOff(style.font.isItalic()));
        writer.writeEndElement();
        writer.writeStartElement("w:u");
        writer.writeAttribute("w:val", DocxEnumConverter.toUnderline(style.font.getUnderline()));
        writer.writeEndElement();
        if (style.font.hasColor()) {
            writer.writeStartElement("w:color");
            // Alpha is masked off as in writeBorder, leaving the 24-bit RGB value.
            writer.writeAttribute("w:val", HexUtils.toHex(style.font.getColor().toArgb() & 0xFFFFFF));
            writer.writeEndElement();
        }
    }

    /**
     * Stores one placed picture as a PNG file in word/media, adds its image relationship, and
     * records its EMU size. The picture's number is stamped on the item so writeAnchoredImages can
     * find it later.
     */
    private void embedImage(PlacedImage item) throws Exception {
        ByteStream bs = new ByteStream();
        try {
            item.picture.save(bs, ImageFileType.getPng());
            // Rewinds the stream after writing; the copy below reads the buffer from 0 up to the
            // stream length.
            bs.seek(0L, 0);
            int width = item.width;
            int height = item.height;
            String rid = ValueConverter.format(imageCount);
            // Relationship ids rId1..rId5 are taken by the fixed document parts.
            String docPropId = "rId" + ValueConverter.format(imageCount + 5);
            // With imageCount at 1, the item gets index 1, its file is Image1.png and it is
            // embedded through rId6.
            item.imageIndex = imageCount;
            String name = "Image" + rid + ".png";
            ZipEntryWriter.writeBytes(packageWriter, "word/media/" + name, bs.getBuffer(), 0, (int) bs.getLength());
            ExternalLink r = new ExternalLink(docPropId, "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image", "media/" + name, null);
            ListUtils.add(entries, r);
            // Converts the pixel size to EMU and stores it as "cx_cy" under the picture number.
            imageSizes.put(rid, UnitConverter.dpiPixelsToEmu(width) + "_" + UnitConverter.dpiPixelsToEmu(height));
            // Advanced only after the file and relationship are written; if either throws, the
            // number stays free and the exception propagates once the stream is closed.
            imageCount++;
        } finally {
            if (bs != null) {
                bs.close();
            }
        }
    }

    /**
     * Writes a floating drawing for each placed picture whose left and right match this cell's, so
     * a picture appears in the cell it was placed on. Pictures without a stored size are skipped.
     */
    private void writeAnchoredImages(XmlWriter writer, TextStyle style, LayerBuilder block, int width) throws Exception {
        for (PlacedImage item : (ArrayList<PlacedImage>) block.items) {
            if (item.left != style.left || item.right != style.right) {
                continue;
            }
            int index = item.imageIndex;
            String rid = ValueConverter.format(index);
            String docPropId = "rId" + ValueConverter.format(index + 5);
            String val = (String) imageSizes.get(rid);
            if (val == null)
                continue;
            String[] parts = StringUtils.split(val, '_');
            String imageWidth = parts[0];
            String imageHeight = parts[1];
            writer.writeStartElement("w:drawing");
            writer.writeStartElement("wp:anchor");
            writer.writeAttribute("distT", "0");
            writer.writeAttribute("distB", "0");
            writer.writeAttribute("distL", "0");
            writer.writeAttribute("distR", "0");
            writer.writeAttribute("simplePos", "0");
            // Stacking order scaled from the picture's z-order: zOrder 2 gives (2 + 10) × 5 = 60.
            // Higher z-order pictures are drawn above lower ones.
            writer.writeAttribute("relativeHeight", ValueConverter.format((item.zOrder + 10) * 5));
            writer.writeAttribute("behindDoc", "0");
            writer.writeAttribute("locked", "0");
            // Keeps the picture positioned relative to its cell, and allowOverlap lets pictures in
            // neighbouring cells overlap.
            writer.writeAttribute("layoutInCell", "1");
            writer.writeAttribute("allowOverlap", "1");
            writer.writeStartElement("wp:simplePos");
            writer.writeAttribute("x", "0");
            writer.writeAttribute("y", "0");
            writer.writeEndElement();
            // The offset is converted from points to EMU and measured from the inside margin, both
            // horizontally and vertically.
            int ox = UnitConverter.pointsToEmu(item.offsetX);
            writer.writeStartElement("wp:positionH");
            writer.writeAttribute("relativeFrom", "insideMargin");
            writer.writeRaw("<wp:posOffset>" + ValueConverter.format(ox) + "</wp:posOffset>");
            writer.writeEndElement();
            int oy = UnitConverter.pointsToEmu(item.offsetY);
            writer.writeStartElement("wp:positionV");
            writer.writeAttribute("relativeFrom", "insideMargin");
            writer.writeRaw("<wp:posOffset>" + ValueConverter.format(oy) + "</wp:posOffset>");
            writer.writeEndElement();
            writer.writeStartElement("wp:extent");
            writer.writeAttribute("cx", imageWidth);
            writer.writeAttribute("cy", imageHeight);
            writer.writeEndElement();
            writer.writeRaw("<wp:effectExtent l=\"0\" t=\"0\" r=\"0\" b=\"0\"/>");
            // No text wrapping, so the picture floats over the table without pushing cell text.
            writer.writeRaw("<wp:wrapNone/>");
            writer.writeStartElement("wp:docPr");
            writer.writeAttribute("id", rid);
            writer.writeAttribute("name", "Image" + rid);
            writer.writeEndElement();
            // The a prefix is declared inline because table mode does not declare a or pic on the
            // document root.
            writer.writeRaw("<wp:cNvGraphicFramePr><a:graphicFrameLocks xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" noChangeAspect=\"1\"/></wp:cNvGraphicFramePr>");
            writer.writeStartElement("a:graphic");
            writer.writeAttribute("xmlns:a", "http://schemas.openxmlformats.org/drawingml/2006/main");
            writer.writeStartElement("a:graphicData");
            writer.writeAttribute("uri", "http://schemas.openxmlformats.org/drawingml/2006/picture");
            writer.writeStartElement("pic:pic");
            writer.writeAttribute("xmlns:pic", "http://schemas.openxmlformats.org/drawingml/2006/picture");
            StringBuilder sb = new StringBuilder();
            sb.append("<pic:nvPicPr><pic:cNvPr id=\"").append(rid).append("\" name=\"").append("Image ").append(rid).append("\"/><pic:cNvPicPr/></pic:nvPicPr>");
            writer.writeRaw(StringBuilderUtils.asString(sb));
            sb = new StringBuilder();
            sb.append("<pic:blipFill><a:blip r:embed=\"").append(docPropId).append("\"/><a:stretch><a:fillRect/></a:stretch></pic:blipFill>");
            writer.writeRaw(StringBuilderUtils.asString(sb));
            sb = new StringBuilder();
            sb.append("<pic:spPr><a:xfrm><a:off x=\"0\" y=\"0\"/><a:ext cx=\"").append(imageWidth).append("\" cy=\"").append(imageHeight).append("\"/></a:xfrm><a:prstGeom prst=\"rect\"><a:avLst/></a:prstGeom></pic:spPr>");
            writer.writeRaw(StringBuilderUtils.asString(sb));
            writer.writeEndElement();
            writer.writeEndElement();
            writer.writeEndElement();
            writer.writeEndElement();
            // Closes pic:pic, a:graphicData, a:graphic, wp:anchor and w:drawing; these five closes
            // must match the five elements opened in this loop.
            writer.writeEndElement();
        }
    }

    /**
     * Image-mode counterpart of embedImage. It stores a rendered page as an .emf file, adds its
     * image relationship and records its EMU size under the same numbering scheme.
     */
    @Override
    void writePage(ByteStream s, int width, int height) throws Exception {
        String rid = ValueConverter.format(imageCount);
        String docPropId = "rId" + ValueConverter.format(imageCount + 5);
        // Advanced before the bytes are written, unlike embedImage, so a failing write still uses
        // up the number; writeRelations then skips it because no size was stored.
        imageCount++;
        String name = "Image" + rid + ".emf";
        ZipEntryWriter.writeBytes(packageWriter, "word/media/" + name, s.getBuffer(), 0, (int) s.getLength());
        ExternalLink r = new ExternalLink(docPropId, "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image", "media/" + name, null);
        ListUtils.add(entries, r);
        imageSizes.put(rid, UnitConverter.dpiPixelsToEmu(width) + "_" + UnitConverter.dpiPixelsToEmu(height));
    }

    @Override
    void addDefaultContentTypes() throws Exception {
        // Default content types by file extension cover every picture and relationship file, so
        // only non-default parts need override entries.
        ContentTypeEntry jpg = new ContentTypeEntry(true, null, "image/jpeg", "jpeg");
        ListUtils.add(contentTypes, jpg);
        ContentTypeEntry emf = new ContentTypeEntry(true, null, "image/emf", "emf");
        ListUtils.add(contentTypes, emf);
        ContentTypeEntry png = new ContentTypeEntry(true, null, "image/png", "png");
        ListUtils.add(contentTypes, png);
        ContentTypeEntry rels = new ContentTypeEntry(true, null, "application/vnd.openxmlformats-package.relationships+xml", "rels");
        ListUtils.add(contentTypes, rels);
        ContentTypeEntry xml = new ContentTypeEntry(true, null, "application/xml", "xml");
        ListUtils.add(contentTypes, xml);
        // Opens the bundled template archive that addPart copies its fixed parts from; it must be
        // open before the addPart calls below.
        zipPackage = ZipArchive.open(ResourceLoader.getResourceStream("Aspose.Cells.dx"));
        // The template parts take rId1 through rId5 in the document relationships, which is why
        // picture relationships are numbered from rId6.
        addPart("word/styles.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.styles+xml", "rId1", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/styles", "styles.xml");
        addPart("word/settings.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.settings+xml", "rId2", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/settings", "settings.xml");
        addPart("word/webSettings.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.webSettings+xml", "rId3", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/webSettings", "webSettings.xml");
        addPart("word/theme/theme1.xml", "application/vnd.openxmlformats-officedocument.theme+xml", "rId4", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme", "theme/theme1.xml");
        addPart("word/fontTable.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.fontTable+xml", "rId5", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/fontTable", "fontTable.xml");
    }

    /**
     * Copies one template entry into the package under the same path, registers an override
     * content type for it (with the leading slash that part names require), and adds a document
     * relationship whose target is relative to word/.
     */
    void addPart(String pkgFile, String type, String id, String relation, String path) throws Exception {
        ZipEntryCopier.copy(zipPackage, packageWriter, pkgFile, pkgFile, false);
        ContentTypeEntry styles = new ContentTypeEntry(false, "/" + pkgFile, type, null);
        ListUtils.add(contentTypes, styles);
        ExternalLink r = new ExternalLink(id, relation, path, null);
        ListUtils.add(entries, r);
    }
}
