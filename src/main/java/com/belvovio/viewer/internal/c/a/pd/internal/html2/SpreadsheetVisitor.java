/*
 * Builds an XLSX workbook out of export callbacks. Style data from visitObject, visitNumberFormat,
 * visitColor and visitContent goes into the workbook's shared styles, while visitLayout adds a new
 * worksheet and sets its columns from the layout's content area. visitTableRow and visitGraphic
 * then write into that current worksheet, so a layout must be visited before its rows and images,
 * or sheet is still null. drawingCounts counts pages with visible images and numbers the images
 * that are added. isNewEngine comes from the style sheet call and is passed on whenever a sheet is
 * created. The same fields can also be read and written by name through the property methods.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html2;

import com.belvovio.viewer.internal.c.a.pd.internal.comparers.PageGraphic;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Layout2;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.StyleSheet;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.NumberFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableRow;
import com.belvovio.viewer.internal.c.a.pd.internal.xlsx.Worksheet;
import com.belvovio.viewer.internal.c.a.pd.internal.xlsx.XlsxWorkbook;
import com.belvovio.viewer.internal.pdf.internal.reflection.ColorValue;

public class SpreadsheetVisitor extends DefaultVisitor {
    public XlsxWorkbook document;
    /**
     * Worksheet currently being filled; each visitLayout call replaces it.
     */
    public Worksheet sheet;
    /**
     * Number of visited pages that reported visible images; can also be set by name through
     * setProperty or setDoubleProperty.
     */
    public int drawingCounts;
    public boolean isNewEngine;

    /**
     * Leaves every field at its Java default (document and sheet null, drawingCounts 0,
     * isNewEngine false); the base class always gets EmptyOptions.EMPTY.
     */
    public SpreadsheetVisitor(EmptyOptions emptyOptions) {
        super(EmptyOptions.EMPTY);
    }

    /**
     * Resets the counter to zero and the engine flag to true, runs the base class setup, and then
     * attaches the workbook that all later callbacks write into.
     */
    protected static void initialize(SpreadsheetVisitor instance, XlsxWorkbook document) {
        instance.drawingCounts = 0;
        instance.isNewEngine = true;
        DefaultVisitor.init(instance);
        instance.document = document;
    }

    public SpreadsheetVisitor(XlsxWorkbook document) {
        super(EmptyOptions.EMPTY);
        initialize(this, document);
    }

    @Override
    public void visitStyleSheet(StyleSheet sheet, boolean isNewEngine) {
        this.isNewEngine = isNewEngine;
    }

    @Override
    public void visitGraphic(PageGraphic image) {
        // Vector graphics are skipped. A raster image gets drawingCounts + 1 as its number; for
        // example, after two pages with visible images it is added as 3.
        if (!image.isVector) {
            sheet.addImage(drawingCounts + 1, image);
        }
    }

    @Override
    public void visitObject(Object obj) {
        document.styles.addObject(obj);
    }

    @Override
    public void visitNumberFormat(NumberFormat2 numberFormat) {
        document.styles.addNumberFormat(numberFormat);
    }

    @Override
    public void visitColor(ColorValue color) {
        document.styles.addColor(color.getARGBString());
    }

    @Override
    public void visitObject(Object obj, ObjectList<NumberFormat2> numberFormats) {
        document.styles.addObject(obj, numberFormats);
    }

    @Override
    public void visitContent(Object content) {
        document.styles.addContent(content);
    }

    @Override
    public void visitLayout(Layout2 layout) {
        // isNewEngine must already hold the value from visitStyleSheet, since it is read when the
        // sheet is created.
        sheet = document.addSheet(isNewEngine);
        sheet.setColumns(layout.contentArea);
    }

    @Override
    public void visitPage(Page2 page) {
        // Null pages and pages without visible images leave the counter unchanged.
        if (page != null && page.hasVisibleImages)
            drawingCounts++;
    }

    @Override
    public void visitTableRow(TableRow row) {
        sheet.addRow(row);
    }

    // Properties are also reachable by name; unknown names go to the base class.
    @Override
    public double setDoubleProperty(String propertyName, double value, boolean silent) {
        if (propertyName != null) {
            switch (propertyName) {
                case "drawingCounts":
                    // The cast truncates toward zero, so 2.9 becomes 2, while the original double
                    // is still returned.
                    this.drawingCounts = (int) value;
                    return value;
            }
        }
        return super.setDoubleProperty(propertyName, value, silent);
    }

    @Override
    public Object setProperty(String propertyName, Object value, boolean silent) {
        if (propertyName == null) {
            return super.setProperty(propertyName, value, silent);
        }
        switch (propertyName) {
            case "drawingCounts":
                this.drawingCounts = ValueConverter.toInt(value);
                break;
            case "sheet":
                this.sheet = (Worksheet) value;
                break;
            case "isNewEngine":
                this.isNewEngine = ValueConverter.toBoolean((Boolean) value);
                break;
            case "document":
                this.document = (XlsxWorkbook) value;
                break;
            default:
                return super.setProperty(propertyName, value, silent);
        }
        // Returns the value as it was given, not the converted field value.
        return value;
    }

    @Override
    public Object getProperty(String propertyName, boolean enumEnabled, boolean validate, boolean ignoreCase) {
        if (propertyName == null) {
            return super.getProperty(propertyName, enumEnabled, validate, ignoreCase);
        }
        switch (propertyName) {
            // These names resolve to a MethodReference bound to this visitor, while the four field
            // names return the current field values.
            case "visitImage":
                return new MethodReference(this, "visitImage");
            case "addCellFormat":
                return new MethodReference(this, "addCellFormat");
            case "addFontStyle":
                return new MethodReference(this, "addFontStyle");
            case "addBackground":
                return new MethodReference(this, "addBackground");
            case "drawingCounts":
                return drawingCounts;
            case "visitPageStart":
                return new MethodReference(this, "visitPageStart");
            case "visitTableRowStart":
                return new MethodReference(this, "visitTableRowStart");
            case "sheet":
                return sheet;
            case "isNewEngine":
                return isNewEngine;
            case "document":
                return document;
            case "startDocument":
                return new MethodReference(this, "startDocument");
            case "addBorderStyle":
                return new MethodReference(this, "addBorderStyle");
            case "addCellStyle":
                return new MethodReference(this, "addCellStyle");
            case "visitPageEnd":
                return new MethodReference(this, "visitPageEnd");
            default:
                return super.getProperty(propertyName, enumEnabled, validate, ignoreCase);
        }
    }

    @Override
    public double getDoubleProperty(String propertyName, boolean enumEnabled, boolean ignoreCase) {
        if (propertyName != null) {
            switch (propertyName) {
                case "drawingCounts":
                    return drawingCounts;
            }
        }
        return super.getDoubleProperty(propertyName, enumEnabled, ignoreCase);
    }

    @Override
    public void collectPropertyNames(ObjectList<String> names) {
        // This class's own names are added before the base class names.
        names.add("drawingCounts");
        names.add("sheet");
        names.add("document");
        names.add("isNewEngine");
        super.collectPropertyNames(names);
    }
}
