// Stand-in support class of the bundled engine: reads workbooks into sheets with poi/poi-ooxml (XLS, XLSX, XLSM, XLT, XLTX: cell text as formatted by DataFormatter, sizes, hidden rows and columns, merged areas, print areas; XLSB: sheets, cell text and comments through XSSFBReader), and plainly from ODS and Excel 2003 XML (jsoup) and CSV/TSV.
package com.belvovio.viewer.internal.shapes;

import org.apache.poi.EncryptedDocumentException;
import org.apache.poi.hssf.OldExcelFormatException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.SheetVisibility;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellAddress;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.binary.XSSFBSharedStringsTable;
import org.apache.poi.xssf.binary.XSSFBSheetHandler;
import org.apache.poi.xssf.binary.XSSFBStylesTable;
import org.apache.poi.xssf.eventusermodel.XSSFBReader;
import org.apache.poi.xssf.eventusermodel.XSSFSheetXMLHandler;
import org.apache.poi.xssf.usermodel.XSSFComment;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads workbooks.
 */
final class CellsLoader
{
    private static final int MAX_REPEAT = 1024;

    private CellsLoader()
    {
    }

    static void load(final Workbook2 workbook, final byte[] data, final WorkbookLoadSettings settings)
    {
        final int format = settings.format;
        try
        {
            if (settings instanceof TextLoadSettings || format == 1 || format == 11)
            {
                final TextLoadSettings text = settings instanceof TextLoadSettings ? (TextLoadSettings) settings : new TextLoadSettings(format);
                loadDelimited(workbook, new String(stripBom(data), text.encoding), text.separator);
                return;
            }
            final SpreadsheetFileInfo probe = SpreadsheetProbe.probe(data);
            final int actual = probe.getFileFormatType();
            if (actual == 14 || (format == 14 && actual == 255))
            {
                loadOds(workbook, data);
                return;
            }
            if (actual == 15 || format == 15)
            {
                loadSpreadsheetXml(workbook, data);
                return;
            }
            if (actual == 16)
            {
                loadXlsb(workbook, data);
                return;
            }
            loadPoi(workbook, data, settings.password);
        }
        catch (SpreadsheetException e)
        {
            throw e;
        }
        catch (EncryptedDocumentException e)
        {
            throw new SpreadsheetException(8, e.getMessage(), e);
        }
        catch (OldExcelFormatException e)
        {
            throw new SpreadsheetException(20, "This Excel file contains (Excel2.1 or earlier file format) records.", e);
        }
        catch (Exception | LinkageError e)
        {
            throw new SpreadsheetException(20, "The workbook could not be read: " + e.getMessage(), e);
        }
        if (workbook.sheets.isEmpty())
        {
            workbook.sheets.add(new Worksheet2(workbook, "Sheet1"));
        }
    }

    private static byte[] stripBom(final byte[] data)
    {
        if (data.length >= 3 && (data[0] & 0xff) == 0xEF && (data[1] & 0xff) == 0xBB && (data[2] & 0xff) == 0xBF)
        {
            return java.util.Arrays.copyOfRange(data, 3, data.length);
        }
        return data;
    }

    private static void loadPoi(final Workbook2 target, final byte[] data, final String password) throws IOException
    {
        try (Workbook book = WorkbookFactory.create(new ByteArrayInputStream(data), password))
        {
            final DataFormatter formatter = new DataFormatter();
            FormulaEvaluator evaluator = null;
            try
            {
                evaluator = book.getCreationHelper().createFormulaEvaluator();
            }
            catch (RuntimeException e)
            {
                evaluator = null;
            }
            for (int s = 0; s < book.getNumberOfSheets(); s++)
            {
                final Sheet sheet = book.getSheetAt(s);
                final Worksheet2 target2 = new Worksheet2(target, sheet.getSheetName());
                final SheetVisibility visibility = book.getSheetVisibility(s);
                target2.visibility = visibility == SheetVisibility.VISIBLE ? 0 : visibility == SheetVisibility.HIDDEN ? 1 : 2;
                int lastColumn = -1;
                for (Row row : sheet)
                {
                    final int r = row.getRowNum();
                    if (row.getZeroHeight())
                    {
                        target2.hiddenRows.add(r);
                    }
                    if (row.isFormatted() || row.getHeight() != sheet.getDefaultRowHeight())
                    {
                        target2.rowHeights.put(r, (double) row.getHeightInPoints());
                    }
                    for (Cell cell : row)
                    {
                        String text;
                        try
                        {
                            text = formatter.formatCellValue(cell, evaluator);
                        }
                        catch (RuntimeException e)
                        {
                            text = cell.getCellType() == CellType.FORMULA ? formatter.formatCellValue(cell) : cell.toString();
                        }
                        final Comment comment = cell.getCellComment();
                        if (text.isEmpty() && comment == null)
                        {
                            continue;
                        }
                        final CellsCell model = new CellsCell(text);
                        final CellType type = cell.getCellType() == CellType.FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType();
                        model.numeric = type == CellType.NUMERIC;
                        if (cell.getCellStyle() != null)
                        {
                            final HorizontalAlignment alignment = cell.getCellStyle().getAlignment();
                            model.alignment = alignment == HorizontalAlignment.LEFT ? 1 : alignment == HorizontalAlignment.CENTER
                                    || alignment == HorizontalAlignment.CENTER_SELECTION ? 2 : alignment == HorizontalAlignment.RIGHT ? 3 : 0;
                            try
                            {
                                model.bold = book.getFontAt(cell.getCellStyle().getFontIndex()).getBold();
                                model.italic = book.getFontAt(cell.getCellStyle().getFontIndex()).getItalic();
                            }
                            catch (RuntimeException e)
                            {
                                model.bold = false;
                            }
                        }
                        if (comment != null && comment.getString() != null)
                        {
                            model.comment = comment.getString().getString();
                        }
                        target2.putCell(r, cell.getColumnIndex(), model);
                        lastColumn = Math.max(lastColumn, cell.getColumnIndex());
                    }
                }
                for (int c = 0; c <= Math.max(lastColumn, 0) + 1; c++)
                {
                    if (sheet.isColumnHidden(c))
                    {
                        target2.hiddenColumns.add(c);
                    }
                    final float width = sheet.getColumnWidthInPixels(c) * 0.75f;
                    if (width > 0 && Math.abs(width - WorksheetBase.DEFAULT_COLUMN_WIDTH) > 0.5)
                    {
                        target2.columnWidths.put(c, (double) width);
                    }
                }
                for (CellRangeAddress region : sheet.getMergedRegions())
                {
                    target2.merged.add(new int[] {region.getFirstRow(), region.getFirstColumn(), region.getLastRow(), region.getLastColumn()});
                }
                final String printArea = book.getPrintArea(s);
                if (printArea != null)
                {
                    final StringBuilder areas = new StringBuilder();
                    for (String part : printArea.split(","))
                    {
                        final int bang = part.lastIndexOf('!');
                        areas.append(areas.length() == 0 ? "" : ",").append((bang >= 0 ? part.substring(bang + 1) : part).replace("$", ""));
                    }
                    target2.pageSetup.setPrintArea(areas.toString());
                }
                target2.pageSetup.setLeftMargin(sheet.getMargin(Sheet.LeftMargin) * 2.54);
                target2.pageSetup.setRightMargin(sheet.getMargin(Sheet.RightMargin) * 2.54);
                target2.pageSetup.setTopMargin(sheet.getMargin(Sheet.TopMargin) * 2.54);
                target2.pageSetup.setBottomMargin(sheet.getMargin(Sheet.BottomMargin) * 2.54);
                if (sheet.getFitToPage())
                {
                    target2.pageSetup.setFitToPages(sheet.getPrintSetup().getFitWidth(), sheet.getPrintSetup().getFitHeight());
                }
                if (sheet.getPrintSetup().getLandscape())
                {
                    target2.pageSetup.paperWidth = 11.0;
                    target2.pageSetup.paperHeight = 8.5;
                }
                countObjects(sheet, target2);
                target.sheets.add(target2);
            }
            target.activeSheetIndex = Math.max(0, Math.min(book.getActiveSheetIndex(), target.sheets.size() - 1));
            for (org.apache.poi.ss.usermodel.Name name : book.getAllNames())
            {
                target.definedNames.add(name.getNameName());
            }
        }
    }

    private static void loadXlsb(final Workbook2 target, final byte[] data) throws Exception
    {
        try (OPCPackage pkg = OPCPackage.open(new ByteArrayInputStream(data)))
        {
            final XSSFBReader reader = new XSSFBReader(pkg);
            final XSSFBSharedStringsTable strings = new XSSFBSharedStringsTable(pkg);
            final XSSFBStylesTable styles = reader.getXSSFBStylesTable();
            final XSSFBReader.SheetIterator sheets = (XSSFBReader.SheetIterator) reader.getSheetsData();
            while (sheets.hasNext())
            {
                try (InputStream stream = sheets.next())
                {
                    final Worksheet2 sheet = new Worksheet2(target, sheets.getSheetName());
                    new XSSFBSheetHandler(stream, styles, sheets.getXSSFBSheetComments(), strings,
                            new XSSFSheetXMLHandler.SheetContentsHandler()
                            {
                                @Override
                                public void startRow(final int row)
                                {
                                }

                                @Override
                                public void endRow(final int row)
                                {
                                }

                                @Override
                                public void cell(final String reference, final String text, final XSSFComment comment)
                                {
                                    final CellAddress address = new CellAddress(reference);
                                    putText(sheet, address.getRow(), address.getColumn(), text == null ? "" : text);
                                    if (comment != null && comment.getString() != null)
                                    {
                                        if (sheet.cellAt(address.getRow(), address.getColumn()) == null)
                                        {
                                            sheet.putCell(address.getRow(), address.getColumn(), new CellsCell(""));
                                        }
                                        sheet.cellAt(address.getRow(), address.getColumn()).comment = comment.getString().getString();
                                    }
                                }
                            }, new DataFormatter(), false).parse();
                    target.sheets.add(sheet);
                }
            }
        }
    }

    private static void countObjects(final Sheet sheet, final WorksheetBase target)
    {
        try
        {
            final Drawing<?> drawing = sheet.getDrawingPatriarch();
            if (drawing instanceof org.apache.poi.xssf.usermodel.XSSFDrawing)
            {
                final org.apache.poi.xssf.usermodel.XSSFDrawing xssf = (org.apache.poi.xssf.usermodel.XSSFDrawing) drawing;
                target.chartCount = xssf.getCharts().size();
                for (Object shape : xssf.getShapes())
                {
                    if (shape instanceof org.apache.poi.xssf.usermodel.XSSFPicture)
                    {
                        target.pictureCount++;
                        addPicture(target, (org.apache.poi.ss.usermodel.Picture) shape);
                    }
                }
            }
            else if (drawing instanceof org.apache.poi.hssf.usermodel.HSSFPatriarch)
            {
                for (Object shape : ((org.apache.poi.hssf.usermodel.HSSFPatriarch) drawing).getChildren())
                {
                    if (shape instanceof org.apache.poi.hssf.usermodel.HSSFPicture)
                    {
                        target.pictureCount++;
                        addPicture(target, (org.apache.poi.ss.usermodel.Picture) shape);
                    }
                }
            }
            if (sheet instanceof org.apache.poi.xssf.usermodel.XSSFSheet)
            {
                target.tableCount = ((org.apache.poi.xssf.usermodel.XSSFSheet) sheet).getTables().size();
            }
        }
        catch (RuntimeException e)
        {
            // objects are only counted
        }
    }

    private static void addPicture(final WorksheetBase target, final org.apache.poi.ss.usermodel.Picture picture)
    {
        final org.apache.poi.ss.usermodel.ClientAnchor anchor = picture.getClientAnchor();
        if (anchor == null || picture.getPictureData() == null)
        {
            return;
        }
        // an anchor ending at offset 0 of a row or column ends before that row or column
        final int lastRow = anchor.getDy2() == 0 && anchor.getRow2() > anchor.getRow1() ? anchor.getRow2() - 1 : anchor.getRow2();
        final int lastColumn = anchor.getDx2() == 0 && anchor.getCol2() > anchor.getCol1() ? anchor.getCol2() - 1 : anchor.getCol2();
        target.pictures.add(new Object[] {picture.getPictureData().getData(),
                new int[] {anchor.getRow1(), anchor.getCol1(), Math.max(anchor.getRow1(), lastRow), Math.max(anchor.getCol1(), lastColumn)}});
    }

    static void loadDelimited(final Workbook2 workbook, final String text, final char separator)
    {
        final Worksheet2 sheet = new Worksheet2(workbook, "Sheet1");
        int row = 0;
        int column = 0;
        final StringBuilder field = new StringBuilder();
        boolean quoted = false;
        boolean any = false;
        for (int i = 0; i < text.length(); i++)
        {
            final char c = text.charAt(i);
            if (quoted)
            {
                if (c == '"')
                {
                    if (i + 1 < text.length() && text.charAt(i + 1) == '"')
                    {
                        field.append('"');
                        i++;
                    }
                    else
                    {
                        quoted = false;
                    }
                }
                else
                {
                    field.append(c);
                }
                continue;
            }
            if (c == '"' && field.length() == 0)
            {
                quoted = true;
                any = true;
            }
            else if (c == separator)
            {
                putText(sheet, row, column++, field.toString());
                field.setLength(0);
                any = true;
            }
            else if (c == '\n' || c == '\r')
            {
                if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n')
                {
                    i++;
                }
                putText(sheet, row, column, field.toString());
                field.setLength(0);
                row++;
                column = 0;
                any = false;
            }
            else
            {
                field.append(c);
                any = true;
            }
        }
        if (any || field.length() > 0)
        {
            putText(sheet, row, column, field.toString());
        }
        workbook.sheets.add(sheet);
    }

    private static void putText(final WorksheetBase sheet, final int row, final int column, final String text)
    {
        if (!text.isEmpty())
        {
            final CellsCell cell = new CellsCell(text);
            cell.numeric = text.trim().matches("[-+]?[0-9][0-9,]*(\\.[0-9]+)?%?");
            sheet.putCell(row, column, cell);
        }
    }

    private static void loadOds(final Workbook2 workbook, final byte[] data) throws IOException
    {
        String content = null;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data)))
        {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null)
            {
                if ("content.xml".equals(entry.getName()))
                {
                    content = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                }
                else if ("META-INF/manifest.xml".equals(entry.getName())
                        && new String(zip.readAllBytes(), StandardCharsets.UTF_8).contains("encryption-data"))
                {
                    throw new SpreadsheetException(8, "The document is encrypted.", null);
                }
            }
        }
        if (content == null)
        {
            throw new SpreadsheetException(20, "The file holds no content.xml.", null);
        }
        final org.jsoup.nodes.Document xml = Jsoup.parse(content, "", Parser.xmlParser());
        for (Element table : xml.select("table|table"))
        {
            final Worksheet2 sheet = new Worksheet2(workbook, table.attr("table:name"));
            int row = 0;
            for (Element rowElement : table.select("table|table-row"))
            {
                final int rowRepeat = Math.min(MAX_REPEAT, parseInt(rowElement.attr("table:number-rows-repeated"), 1));
                final List<String> values = new ArrayList<>();
                final List<Integer> repeats = new ArrayList<>();
                for (Element cell : rowElement.children())
                {
                    if (!"table:table-cell".equals(cell.tagName()) && !"table:covered-table-cell".equals(cell.tagName()))
                    {
                        continue;
                    }
                    final StringBuilder text = new StringBuilder();
                    for (Element p : cell.select("text|p"))
                    {
                        text.append(text.length() == 0 ? "" : "\n").append(p.text());
                    }
                    values.add(text.toString());
                    repeats.add(Math.min(MAX_REPEAT, parseInt(cell.attr("table:number-columns-repeated"), 1)));
                    final int spanR = parseInt(cell.attr("table:number-rows-spanned"), 1);
                    final int spanC = parseInt(cell.attr("table:number-columns-spanned"), 1);
                    if (spanR > 1 || spanC > 1)
                    {
                        int column = 0;
                        for (int k = 0; k < repeats.size() - 1; k++)
                        {
                            column += repeats.get(k);
                        }
                        sheet.merged.add(new int[] {row, column, row + spanR - 1, column + spanC - 1});
                    }
                }
                boolean rowHasText = false;
                for (String value : values)
                {
                    rowHasText |= !value.isEmpty();
                }
                if (rowHasText)
                {
                    for (int rr = 0; rr < rowRepeat; rr++)
                    {
                        int column = 0;
                        for (int k = 0; k < values.size(); k++)
                        {
                            for (int cc = 0; cc < repeats.get(k); cc++)
                            {
                                putText(sheet, row + rr, column++, values.get(k));
                            }
                        }
                    }
                }
                if ("collapse".equals(rowElement.attr("table:visibility")))
                {
                    sheet.hiddenRows.add(row);
                }
                row += rowRepeat;
            }
            workbook.sheets.add(sheet);
        }
    }

    private static void loadSpreadsheetXml(final Workbook2 workbook, final byte[] data)
    {
        final org.jsoup.nodes.Document xml = Jsoup.parse(new String(data, StandardCharsets.UTF_8), "", Parser.xmlParser());
        for (Element ws : xml.select("Worksheet, ss|Worksheet"))
        {
            final String name = ws.hasAttr("ss:Name") ? ws.attr("ss:Name") : ws.attr("Name");
            final Worksheet2 sheet = new Worksheet2(workbook, name.isEmpty() ? "Sheet" + (workbook.sheets.size() + 1) : name);
            int row = -1;
            for (Element rowElement : ws.select("Row, ss|Row"))
            {
                final String rowIndex = rowElement.hasAttr("ss:Index") ? rowElement.attr("ss:Index") : rowElement.attr("Index");
                row = rowIndex.isEmpty() ? row + 1 : parseInt(rowIndex, row + 2) - 1;
                int column = -1;
                for (Element cell : rowElement.children())
                {
                    if (!cell.tagName().endsWith("Cell"))
                    {
                        continue;
                    }
                    final String index = cell.hasAttr("ss:Index") ? cell.attr("ss:Index") : cell.attr("Index");
                    column = index.isEmpty() ? column + 1 : parseInt(index, column + 2) - 1;
                    final Element value = cell.children().isEmpty() ? null : cell.child(0);
                    if (value != null)
                    {
                        putText(sheet, row, column, value.text());
                    }
                    final String across = cell.hasAttr("ss:MergeAcross") ? cell.attr("ss:MergeAcross") : cell.attr("MergeAcross");
                    final String down = cell.hasAttr("ss:MergeDown") ? cell.attr("ss:MergeDown") : cell.attr("MergeDown");
                    if (!across.isEmpty() || !down.isEmpty())
                    {
                        final int a = parseInt(across, 0);
                        final int d = parseInt(down, 0);
                        sheet.merged.add(new int[] {row, column, row + d, column + a});
                        column += a;
                    }
                }
            }
            workbook.sheets.add(sheet);
        }
        if (workbook.sheets.isEmpty())
        {
            throw new SpreadsheetException(20, "The file holds no worksheet.", null);
        }
    }

    private static int parseInt(final String text, final int fallback)
    {
        try
        {
            return text == null || text.isEmpty() ? fallback : Integer.parseInt(text.trim());
        }
        catch (NumberFormatException e)
        {
            return fallback;
        }
    }
}
