/*
 * Reads and writes one page element backed by a Page2. Attributes map onto page properties, and
 * the PageSheet, Shape and Connect children go to their mappers, which fill the page's sheet,
 * shape list and connect list. Each shape read gets zero pin values evaluated from their formulas.
 * Writing emits the page sheet, then Shapes, then Connects. In limited mode only the first ten
 * shapes are written, followed by one generated shape.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.core.formats.visio.common.collections.generic.NameIndex;

class ImageContext extends ElementSectionBase {

    /**
     * The index order fixes the switch cases below: 0 is PageSheet, 1 Shapes, 2 Shape, 3 Connects
     * and 4 Connect.
     */
    private static final NameIndex sheetTags = new NameIndex("PageSheet", "Shapes", "Shape", "Connects", "Connect");
    private Page2 sheet;
    private ContextFactory document;
    private WriteContext writeContext;
    private MapperXMLFactory mapperFactory;

    public ImageContext(ContextFactory owner, Page2 sheet, WriteContext lctx, MapperXMLFactory factory)
            throws Exception {
        super(sheet.getNode(), lctx);

        document = owner;
        this.sheet = sheet;
        writeContext = lctx;
        mapperFactory = factory;
    }

    @Override
    protected void readChildElements() throws Exception {
        ValueHolder4 tagName = new ValueHolder4();

        // The loop runs until the Page element ends; names outside sheetTags match no case and are
        // skipped.
        while (getElement().next(tagName, "Page")) {
            switch (sheetTags.indexOf(tagName.getValue())) {
                case 0:
                    readPageSheet();
                    break;
                case 1:
                    readShapes();
                    break;
                case 2:
                    readShape();
                    break;
                case 3:
                    readConnects();
                    break;
                case 4:
                    readConnect();
                    break;
            }
        }
    }

    @Override
    protected void writeChildElements() throws Exception {
        // Shapes and Connects write nothing at all, not even their wrapper tags, when their lists
        // are empty.
        writePageSheet("PageSheet");
        writeShapes("Shapes");
        writeConnects("Connects");
    }

    @Override
    protected void readAttributes() {
        // Most reads pass the page's current value as the default; the two page links default to
        // -1 instead.
        sheet.setID(getElement().readInt("ID", sheet.getID()));
        sheet.setName(getElement().readString("Name", sheet.getName()));
        sheet.setNameU(getElement().readString("NameU", sheet.getNameU()));
        sheet.setDel(getElement().readBoolean("Background", sheet.getDel()));
        sheet.setPrevId(getElement().readInt("BackPage", -1));

        // The back page is resolved by ID through the owner's page collection.
        sheet.setPrevPage(document.getPages().getPage(getElement().readInt("BackPage", -1)));

        // writeAttributes uses the same attribute-to-property pairing, so values read here are
        // written back under the same names.
        sheet.setPinX(getElement().readDouble("ViewScale", sheet.getPinX()));
        sheet.setPinY(getElement().readDouble("ViewCenterX", sheet.getPinY()));
        sheet.setPinAngle(getElement().readDouble("ViewCenterY", sheet.getPinAngle()));
        sheet.setNextId(getElement().readInt("ReviewerID", sheet.getNextId()));
        sheet.setNextPage(document.getPages().getPage(getElement().readInt("AssociatedPage", -1)));
    }

    @Override
    protected void writeAttributes() throws Exception {
        getWriter().writeInt("ID", sheet.getID());
        getWriter().writeString("Name", sheet.getName());
        getWriter().writeString("NameU", sheet.getNameU());
        getWriter().writeBoolean("Background", sheet.getDel());

        // Page links are written only when a linked page is set, since the ID is taken from that
        // page object.
        if (sheet.getPrevPage() != null)
            getWriter().writeInt("BackPage", sheet.getPrevPage().getID(), -1);
        getWriter().writeDouble("ViewScale", sheet.getPinX());
        getWriter().writeDouble("ViewCenterX", sheet.getPinY());
        getWriter().writeDouble("ViewCenterY", sheet.getPinAngle());
        getWriter().writeInt("ReviewerID", sheet.getNextId(), -1);

        if (sheet.getNextPage() != null)
            getWriter().writeInt("AssociatedPage", sheet.getNextPage().getID(), -1);
    }

    public void readPageSheet() throws Exception {
        PageSheetMapper mapper = new PageSheetMapper(document, sheet.getSheet(), writeContext, mapperFactory);
        mapper.execute();

        // After mapping, if page settings are enabled and the fill style has ID 0, it is swapped
        // for that style's default.
        if (sheet.getSheet().getPageSettings().isEnabled() &&
                sheet.getSheet().getFillStyle() != null &&
                sheet.getSheet().getFillStyle().getID() == 0)
            sheet.getSheet().setFillStyle(sheet.getSheet().getFillStyle().getDefault());
    }

    public void readShapes() {
    }

    /**
     * Fills pin values from their formulas when the stored value is 0.0. PinX and PinY change only
     * together: both must be 0.0 and both must have formulas. For example, PinX 0.0 with a formula
     * and PinY 0.0 without one leaves both at 0.0. TextPinX is checked on its own, and the current
     * value is passed to evaluateNumber as its second argument.
     */
    public void fixTransforms(Shape shape) throws Exception {
        ShapeUpdateContext ctx = new ShapeUpdateContext(shape);
        FormulaEvaluator parser = new FormulaEvaluator(ctx);

        if (shape.getXForm().getPinX().getValue() == 0.0 && shape.getXForm().getPinY().getValue() == 0.0) {
            if (!shape.getXForm().getPinX().getUfe().isEmpty() && !shape.getXForm().getPinY().getUfe().isEmpty()) {
                shape.getXForm().getPinX().setValue(parser.evaluateNumber(shape.getXForm().getPinX().getUfe(), shape.getXForm().getPinX().getValue()));
                shape.getXForm().getPinY().setValue(parser.evaluateNumber(shape.getXForm().getPinY().getUfe(), shape.getXForm().getPinY().getValue()));
            }
        }

        if (shape.getTextXForm().getTextPinX().getValue() == 0.0 &&
                !shape.getTextXForm().getTextPinX().getUfe().isEmpty()) {
            shape.getTextXForm().getTextPinX().setValue(parser.evaluateNumber(shape.getTextXForm().getTextPinX().getUfe(), shape.getTextXForm().getTextPinX().getValue()));
        }
    }

    public void readShape() throws Exception {
        Shape shape = new Shape(sheet.getShapes().getNode());
        ShapeXmlMapper mapper = new ShapeXmlMapper(document, shape, writeContext, mapperFactory);
        mapper.execute();

        // This applies only when a master shape exists and neither it nor the shape has
        // paragraphs; the first paragraph from ShapeMerger is then added if one is returned.
        if ((shape.getMasterShape() != null) &&
                (shape.getMasterShape().getParas().getCount() == 0) &&
                (shape.getParas().getCount() == 0)) {

            Paragraph dummy = new Paragraph(shape.getNode());
            Paragraph para = ShapeMerger.getParagraph(0, shape);

            if (para != null)
                shape.getParas().add(para);
        }

        sheet.getShapes().add(shape);

        // Pins are evaluated last, after mapping and the paragraph copy, on the shape already
        // stored in the page.
        fixTransforms(shape);
    }

    public void readConnects() {
    }

    public void readConnect() throws Exception {
        // Each Connect element is parsed into a new connect, which is then appended to the page's
        // connect list.
        Connect connect = new Connect(sheet.getConnects().getNode());

        ConnectParser parser = new ConnectParser(connect, writeContext);
        parser.execute();

        sheet.getConnects().add(connect);
    }

    public void writePageSheet(String tag) throws Exception {
        new PageSheetMapper(document, sheet.getSheet(), writeContext, mapperFactory).finish();
    }

    public void writeShapes(String tag) throws Exception {
        if (sheet.getShapes().isEmpty())
            return;

        getWriter().writeStart(tag);
        writeShapeList();
        getWriter().writeEnd();
    }

    public void writeShapeList() throws Exception {

        // In limited mode len is capped at ten: with 25 shapes it is 10, and with 4 shapes it
        // stays 4. Otherwise every shape is written.
        int len;

        if (document.isLimited())
        {
            if (sheet.getShapes().getCount() > 10)
                len = 10;
            else
                len = sheet.getShapes().getCount();
        }
        else
            len = sheet.getShapes().getCount();

        for (int n = 0; n < len; n++)
            new ShapeXmlMapper(document, sheet.getShapes().get(n), writeContext, mapperFactory).finish();

        // In limited mode one extra shape from ShapeTransform2 follows the written shapes, even
        // when there were fewer than ten.
        if (document.isLimited()) {
            Shape shape = ShapeTransform2.createShape(sheet, document);
            new ShapeXmlMapper(document, shape, writeContext, mapperFactory).finish();
        }
    }

    public void writeConnects(String tag) throws Exception {
        if (sheet.getConnects().isEmpty())
            return;

        getWriter().writeStart(tag);
        writeConnectList();
        getWriter().writeEnd();
    }

    public void writeConnectList() throws Exception {
        for (Connect con : sheet.getConnects()) {
            // Connects whose ToSheet is -1 are left out of the output.
            if (con.getToSheet() == -1)
                continue;

            ConnectParser parser = new ConnectParser(con, writeContext);
            parser.finish();
        }
    }
}
