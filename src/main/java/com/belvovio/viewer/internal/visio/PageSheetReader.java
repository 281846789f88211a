/*
 * Reads and writes the XML element of a Master. Its attributes map one to one onto Master
 * properties, and its child sections go to readers that initialize registers by name. afterRead
 * walks the children and uses a name index to choose a reader. afterWrite writes the sections in a
 * fixed order. Nested content is handled by PageSheetMapper, ShapeXmlMapper and ConnectParser,
 * each built with the same context, style repository and factory held here, using execute when
 * reading and finish when writing.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.common.text.lookup.NameIndex;

class PageSheetReader extends ElementSectionBase {
    /**
     * These four references are passed unchanged to every mapper and parser this class creates.
     */
    private VisioDocument context;
    private Master sheet;
    private WriteContext styles;
    private MapperXMLFactory mapperFactory;

    /**
     * afterRead switches on the position indexOf returns, so PageSheet must stay at index 0 and
     * Connect at index 5; reordering these names means reordering the cases.
     */
    private static final NameIndex sectionNames = new NameIndex(
            "PageSheet",
            "Shapes",
            "Shape",
            "Icon",
            "Connects",
            "Connect"
    );

    public PageSheetReader(VisioDocument context,
                           Master sheet,
                           WriteContext styleRepository,
                           MapperXMLFactory mapperFactory) throws Exception {
        super(sheet.getNode(), styleRepository);
        this.context = context;
        this.sheet = sheet;
        this.styles = styleRepository;
        this.mapperFactory = mapperFactory;
    }

    @Override
    protected void initialize() throws Exception {
        // Container sections get a load and a save handler. Shape and Connect get only a load
        // handler, because saving them happens inside the loops of their containers.
        getAttributes().register("PageSheet", new ElementHandler[]{new ElementHandler(this, "LoadPageSheet"),
                new ElementHandler(this, "SavePageSheet")});
        getAttributes().register("Shapes", new ElementHandler[]{new ElementHandler(this, "LoadShapes"),
                new ElementHandler(this, "SaveShapes")});
        getAttributes().register("Shape", new ElementHandler[]{new ElementHandler(this, "LoadShape")});
        getAttributes().register("Icon", new ElementHandler[]{new ElementHandler(this, "LoadIcon"),
                new ElementHandler(this, "SaveIcon")});
        getAttributes().register("Connects", new ElementHandler[]{new ElementHandler(this, "LoadConnects"),
                new ElementHandler(this, "SaveConnects")});
        getAttributes().register("Connect", new ElementHandler[]{new ElementHandler(this, "LoadConnect")});
    }

    @Override
    protected void afterRead() throws Exception {
        // The holder is reused on every pass to receive the name of the current child element.
        final ValueHolder4 holder = new ValueHolder4();
        // Walk the child elements of "Master" and dispatch by element name
        while (this.getElement().moveToNextElement(holder, "Master")) {
            // An index outside 0 to 5 matches no case, so that child is passed over and the loop
            // goes on to the next one.
            switch (sectionNames.indexOf(holder.getValue())) {
                case 0:
                    this.readPageSheet();
                    continue;
                case 1:
                    this.readShapes();
                    continue;
                case 2:
                    this.readShape();
                    continue;
                case 3:
                    this.readIcon();
                    continue;
                case 4:
                    this.readConnects();
                    continue;
                case 5:
                    this.readConnect();
                    continue;
            }
        }
    }

    @Override
    protected void afterWrite() throws Exception {
        // The sections are written in the order PageSheet, Shapes, Icon, Connects, which is
        // sectionNames without the two single-item names.
        this.savePageSheet("PageSheet");
        this.saveShapes("Shapes");
        this.saveIcon("Icon");
        this.saveConnects("Connects");
    }

    @Override
    protected void readAttributes() {
        // Each read uses the Master's current value as its fallback, so an attribute missing from
        // the element leaves that property unchanged.
        this.sheet.setID(this.getElement().readInt("ID", this.sheet.getID()));
        this.sheet.setTypeCode(this.getElement().readString("BaseID", this.sheet.getTypeCode()));
        this.sheet.setUniqueID(this.getElement().readString("UniqueID", this.sheet.getUniqueID()));
        this.sheet.setRank(this.getElement().readBool("MatchByName", this.sheet.getRank()));
        this.sheet.setName(this.getElement().readString("Name", this.sheet.getName()));
        this.sheet.setNameU(this.getElement().readString("NameU", this.sheet.getNameU()));
        this.sheet.setLineWeight(this.getElement().readInt("IconSize", this.sheet.getLineWeight()));
        this.sheet.setFillColor(this.getElement().readInt("PatternFlags", this.sheet.getFillColor()));
        this.sheet.setPrompt(this.getElement().readString("Prompt", this.sheet.getPrompt()));
        this.sheet.setFlags(this.getElement().readBool("Hidden", this.sheet.getFlags()));
        this.sheet.setFlagsB(this.getElement().readBool("IconUpdate", this.sheet.getFlagsB()));
        this.sheet.setFlagsC(this.getElement().readInt("AlignName", this.sheet.getFlagsC()));
    }

    @Override
    protected void writeAttributes() throws Exception {
        // Writes the same twelve attribute names that readAttributes reads, in the same order;
        // only Prompt goes through writeStringWithDefault, with a null default.
        this.getWriter().writeInt("ID", this.sheet.getID());
        this.getWriter().writeString("BaseID", this.sheet.getTypeCode());
        this.getWriter().writeString("UniqueID", this.sheet.getUniqueID());
        this.getWriter().writeBool("MatchByName", this.sheet.getRank());
        this.getWriter().writeString("Name", this.sheet.getName());
        this.getWriter().writeString("NameU", this.sheet.getNameU());
        this.getWriter().writeInt("IconSize", this.sheet.getLineWeight());
        this.getWriter().writeInt("PatternFlags", this.sheet.getFillColor());
        this.getWriter().writeStringWithDefault("Prompt", this.sheet.getPrompt(), null);
        this.getWriter().writeBool("Hidden", this.sheet.getFlags());
        this.getWriter().writeBool("IconUpdate", this.sheet.getFlagsB());
        this.getWriter().writeInt("AlignName", this.sheet.getFlagsC());
    }

    public void readPageSheet() throws Exception {
        // The PageSheet element is read into the Master's geometry object by a mapper built with
        // the shared context.
        final PageSheetMapper xmlPageSheetMapper = new PageSheetMapper(this.context, this.sheet.getGeometry(), this.styles, this.mapperFactory);
        xmlPageSheetMapper.execute();
    }

    /**
     * Does nothing for the container itself; Shape elements are read by readShape when the loop
     * reaches them.
     */
    public void readShapes() {
    }

    public void readShape() throws Exception {
        // The Shape is created under the node of the shapes collection and is added only after
        // execute returns, so a read that throws leaves the collection unchanged.
        final Shape shape = new Shape(this.sheet.getShapes().getNode());
        final ShapeXmlMapper xmlShapeMapper = new ShapeXmlMapper(this.context, shape, this.styles, this.mapperFactory);
        xmlShapeMapper.execute();
        this.sheet.getShapes().add(shape);
    }

    public void readIcon() throws Exception {
        // The icon content is read as binary and stored as the Master's data.
        this.sheet.setData(this.getElement().readBinary());
    }

    public void readConnects() {
    }

    /**
     * Each "Connect" element is read into a new Connect, which is added to the Master's connects
     * once ConnectParser has read it.
     */
    public void readConnect() throws Exception {
        final Connect connect = new Connect(this.sheet.getConnects().getNode());
        final ConnectParser parser = new ConnectParser(connect, this.styles);
        parser.execute();
        this.sheet.getConnects().add(connect);
    }

    public void savePageSheet(final String elementName) throws Exception {
        // Saving uses the same mapper type as reading but calls finish instead of execute.
        final PageSheetMapper xmlPageSheetMapper = new PageSheetMapper(this.context, this.sheet.getGeometry(), this.styles, this.mapperFactory);
        xmlPageSheetMapper.finish();
    }

    public void saveShapes(final String elementName) throws Exception {
        // When the shapes collection is still default, no Shapes element is written at all.
        if (!this.sheet.getShapes().isDefault()) {
            this.getWriter().writeStartElement(elementName);
            this.saveShapeElements();
            this.getWriter().writeEndElement();
        }
    }

    public void saveShapeElements() throws Exception {
        // Each Shape gets its own mapper. Its finish writes inside the Shapes element that
        // saveShapes opens, so this method belongs between that start and end element.
        for (final Shape shape : (Iterable<Shape>) this.sheet.getShapes()) {
            final ShapeXmlMapper xmlShapeMapper = new ShapeXmlMapper(this.context, shape, this.styles, this.mapperFactory);
            xmlShapeMapper.finish();
        }
    }

    public void saveIcon(final String elementName) throws Exception {
        // Unlike Shapes and Connects, the icon data is passed to writeBinary without any isDefault
        // check.
        final byte[] data = this.sheet.getData();
        this.getWriter().writeBinary(elementName, data);
    }

    public void saveConnects(final String elementName) throws Exception {
        // When the connects collection is still default, no Connects element is written.
        if (!this.sheet.getConnects().isDefault()) {
            this.getWriter().writeStartElement(elementName);
            this.saveConnectElements();
            this.getWriter().writeEndElement();
        }
    }

    public void saveConnectElements() throws Exception {
        // Each Connect is written by its own ConnectParser inside the Connects element that
        // saveConnects opens.
        for (final Connect connect : (Iterable<Connect>) this.sheet.getConnects()) {
            final ConnectParser parser = new ConnectParser(connect, this.styles);
            parser.finish();
        }
    }
}
