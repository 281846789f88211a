/*
 * Moves the print properties of a PrintProps element between XML and a PrintProperties object, in
 * both directions. On reading, afterRead walks the child elements and dispatches each known name
 * to a write* method, which despite its name reads the value into printProps. On writing,
 * afterWrite emits all fifteen values in a fixed order through the writeNamed* methods, and the
 * Del flag travels as an attribute. Each cell name is tied to one PrintProperties getter, and the
 * read and write methods for a name use that same getter.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.system.collections.generic.NameIndex;

class PrintPropsWriter extends StyleValueSerializer
{
    /**
     * Target of every read and source of every write; each cell name maps to one of its getters.
     */
    private PrintProperties printProps;

    public PrintPropsWriter(PrintProperties printProps, WriteContext context) throws Exception
    {
        super(printProps.getNode(), context);
        this.printProps = printProps;
    }

    /**
     * Registers a load handler and a save handler for each of the fifteen cell names, identified
     * by name strings; the same names appear in propertyIndex and in afterWrite.
     */
    @Override
    protected void initialize() throws Exception
    {
        getAttributes().register("PageLeftMargin", new ElementHandler[] { new ElementHandler(this, "LoadPageLeftMargin"), new ElementHandler(this, "SavePageLeftMargin") });
        getAttributes().register("PageRightMargin", new ElementHandler[] { new ElementHandler(this, "LoadPageRightMargin"), new ElementHandler(this, "SavePageRightMargin") });
        getAttributes().register("PageTopMargin", new ElementHandler[] { new ElementHandler(this, "LoadPageTopMargin"), new ElementHandler(this, "SavePageTopMargin") });
        getAttributes().register("PageBottomMargin", new ElementHandler[] { new ElementHandler(this, "LoadPageBottomMargin"), new ElementHandler(this, "SavePageBottomMargin") });
        getAttributes().register("ScaleX", new ElementHandler[] { new ElementHandler(this, "LoadScaleX"), new ElementHandler(this, "SaveScaleX") });
        getAttributes().register("ScaleY", new ElementHandler[] { new ElementHandler(this, "LoadScaleY"), new ElementHandler(this, "SaveScaleY") });
        getAttributes().register("PagesX", new ElementHandler[] { new ElementHandler(this, "LoadPagesX"), new ElementHandler(this, "SavePagesX") });
        getAttributes().register("PagesY", new ElementHandler[] { new ElementHandler(this, "LoadPagesY"), new ElementHandler(this, "SavePagesY") });
        getAttributes().register("CenterX", new ElementHandler[] { new ElementHandler(this, "LoadCenterX"), new ElementHandler(this, "SaveCenterX") });
        getAttributes().register("CenterY", new ElementHandler[] { new ElementHandler(this, "LoadCenterY"), new ElementHandler(this, "SaveCenterY") });
        getAttributes().register("OnPage", new ElementHandler[] { new ElementHandler(this, "LoadOnPage"), new ElementHandler(this, "SaveOnPage") });
        getAttributes().register("PrintGrid", new ElementHandler[] { new ElementHandler(this, "LoadPrintGrid"), new ElementHandler(this, "SavePrintGrid") });
        getAttributes().register("PrintPageOrientation", new ElementHandler[] { new ElementHandler(this, "LoadPrintPageOrientation"), new ElementHandler(this, "SavePrintPageOrientation") });
        getAttributes().register("PaperKind", new ElementHandler[] { new ElementHandler(this, "LoadPaperKind"), new ElementHandler(this, "SavePaperKind") });
        getAttributes().register("PaperSource", new ElementHandler[] { new ElementHandler(this, "LoadPaperSource"), new ElementHandler(this, "SavePaperSource") });
    }

    /**
     * The position of each name is its case number in afterRead, so this order and the switch must
     * change together; for example, PagesX sits at index 6 and reaches case 6, writePagesX.
     */
    private static final NameIndex propertyIndex = new NameIndex("PageLeftMargin", "PageRightMargin", "PageTopMargin", "PageBottomMargin", "ScaleX", "ScaleY", "PagesX", "PagesY", "CenterX", "CenterY", "OnPage", "PrintGrid", "PrintPageOrientation", "PaperKind", "PaperSource");

    /**
     * Each round looks up the child name that nextElement leaves in q, and the loop runs while
     * nextElement returns true for the children of PrintProps.
     */
    @Override
    protected void afterRead() throws Exception
    {
        ValueHolder4 q = new ValueHolder4();
        while (getElement().nextElement(q, "PrintProps"))
        {
            switch (propertyIndex.indexOf(q.getValue()))
            {
                case 0:
                    writePageLeftMargin();
                    break;

                case 1:
                    writePageRightMargin();
                    break;

                case 2:
                    writePageTopMargin();
                    break;

                case 3:
                    writePageBottomMargin();
                    break;

                case 4:
                    writeScaleX();
                    break;

                case 5:
                    writeScaleY();
                    break;

                case 6:
                    writePagesX();
                    break;

                case 7:
                    writePagesY();
                    break;

                case 8:
                    writeCenterX();
                    break;

                case 9:
                    writeCenterY();
                    break;

                case 10:
                    writeOnPage();
                    break;

                case 11:
                    writePrintGrid();
                    break;

                case 12:
                    writePrintPageOrientation();
                    break;

                case 13:
                    writePaperKind();
                    break;

                case 14:
                    writePaperSource();
                    break;

                // Names not in propertyIndex give an index outside 0 to 14 and are ignored.
                default:
                    break;
            }
        }
    }
        
    /**
     * Calls every writeNamed* method in propertyIndex order, passing each the element name its
     * value is read from.
     */
    @Override
    protected void afterWrite() throws Exception
    {
        writeNamedPageLeftMargin("PageLeftMargin");
        writeNamedPageRightMargin("PageRightMargin");
        writeNamedPageTopMargin("PageTopMargin");
        writeNamedPageBottomMargin("PageBottomMargin");
        writeNamedScaleX("ScaleX");
        writeNamedScaleY("ScaleY");
        writeNamedPagesX("PagesX");
        writeNamedPagesY("PagesY");
        writeNamedCenterX("CenterX");
        writeNamedCenterY("CenterY");
        writeNamedOnPage("OnPage");
        writeNamedPrintGrid("PrintGrid");
        writeNamedPrintPageOrientation("PrintPageOrientation");
        writeNamedPaperKind("PaperKind");
        writeNamedPaperSource("PaperSource");
    }

    /**
     * Del keeps its current value when the attribute is absent.
     */
    @Override
    protected void readAttributes()
    {
        printProps.setDel(getElement().getBoolean("Del", printProps.getDel()));
    }

    /**
     * Written as a flag attribute, the counterpart of readAttributes.
     */
    @Override
    protected void writeAttributes() throws Exception
    {
        getWriter().writeFlagAttribute("Del", printProps.getDel());
    }

    /**
     * Reads the PageLeftMargin child into the marginTop value. The next five methods follow the
     * same pattern with readUnitValue, reading PageRightMargin, PageTopMargin, PageBottomMargin,
     * ScaleX and ScaleY into marginBottom, marginLeft, marginRight, headerMargin and footerMargin.
     */
    public void writePageLeftMargin() throws Exception
    {
        readUnitValue(printProps.getMarginTop());
    }

    public void writePageRightMargin() throws Exception
    {
        readUnitValue(printProps.getMarginBottom());
    }

    public void writePageTopMargin() throws Exception
    {
        readUnitValue(printProps.getMarginLeft());
    }

    public void writePageBottomMargin() throws Exception
    {
        readUnitValue(printProps.getMarginRight());
    }

    public void writeScaleX() throws Exception
    {
        readUnitValue(printProps.getHeaderMargin());
    }

    public void writeScaleY() throws Exception
    {
        readUnitValue(printProps.getFooterMargin());
    }

    /**
     * From PagesX on, values go through readValue rather than readUnitValue. PagesX fills pageSize
     * and PagesY fills pageOrigin, while CenterX, CenterY, OnPage and PrintGrid fill the top,
     * bottom, left and right borders.
     */
    public void writePagesX() throws Exception
    {
        readValue(printProps.getPageSize());
    }

    public void writePagesY() throws Exception
    {
        readValue(printProps.getPageOrigin());
    }

    public void writeCenterX() throws Exception
    {
        readValue(printProps.getBorderTop());
    }

    public void writeCenterY() throws Exception
    {
        readValue(printProps.getBorderBottom());
    }

    public void writeOnPage() throws Exception
    {
        readValue(printProps.getBorderLeft());
    }

    public void writePrintGrid() throws Exception
    {
        readValue(printProps.getBorderRight());
    }

    /**
     * PrintPageOrientation is read in two steps: readUfe fills the scale range's getUfe object,
     * then the element's content becomes the scale range value.
     */
    public void writePrintPageOrientation() throws Exception
    {
        readUfe(printProps.getScaleRange().getUfe());
        printProps.getScaleRange().setValue(getElement().readContent());
    }

    /**
     * PaperKind fills printArea, and PaperSource fills clipArea.
     */
    public void writePaperKind() throws Exception
    {
        readValue(printProps.getPrintArea());
    }

    public void writePaperSource() throws Exception
    {
        readValue(printProps.getClipArea());
    }

    /**
     * Counterpart of writePageLeftMargin: writes marginTop under the name passed in, which
     * afterWrite sets to PageLeftMargin.
     */
    public void writeNamedPageLeftMargin(String name) throws Exception
    {
        writeValue(name, printProps.getMarginTop());
    }

    public void writeNamedPageRightMargin(String name) throws Exception
    {
        writeValue(name, printProps.getMarginBottom());
    }

    public void writeNamedPageTopMargin(String name) throws Exception
    {
        writeValue(name, printProps.getMarginLeft());
    }

    public void writeNamedPageBottomMargin(String name) throws Exception
    {
        writeValue(name, printProps.getMarginRight());
    }

    public void writeNamedScaleX(String name) throws Exception
    {
        writeValue(name, printProps.getHeaderMargin());
    }

    public void writeNamedScaleY(String name) throws Exception
    {
        writeValue(name, printProps.getFooterMargin());
    }

    public void writeNamedPagesX(String name) throws Exception
    {
        writeValue(name, printProps.getPageSize());
    }

    public void writeNamedPagesY(String name) throws Exception
    {
        writeValue(name, printProps.getPageOrigin());
    }

    /**
     * CenterX, CenterY, OnPage and PrintGrid write the four border values in top, bottom, left,
     * right order.
     */
    public void writeNamedCenterX(String name) throws Exception
    {
        writeValue(name, printProps.getBorderTop());
    }

    public void writeNamedCenterY(String name) throws Exception
    {
        writeValue(name, printProps.getBorderBottom());
    }

    public void writeNamedOnPage(String name) throws Exception
    {
        writeValue(name, printProps.getBorderLeft());
    }

    public void writeNamedPrintGrid(String name) throws Exception
    {
        writeValue(name, printProps.getBorderRight());
    }

    /**
     * Passes the scale range's getUfe object and its value separately, mirroring the two-step
     * read.
     */
    public void writeNamedPrintPageOrientation(String name) throws Exception
    {
        writeValue(name, printProps.getScaleRange().getUfe(), printProps.getScaleRange().getValue());
    }

    /**
     * Writes printArea, the value PaperKind is read into.
     */
    public void writeNamedPaperKind(String name) throws Exception
    {
        writeValue(name, printProps.getPrintArea());
    }

    public void writeNamedPaperSource(String name) throws Exception
    {
        writeValue(name, printProps.getClipArea());
    }

}
