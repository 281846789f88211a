/*
 * Reads and writes a page sheet: its attributes and sixteen kinds of child sections, each handed
 * to its own mapper built with the shared WriteContext. afterRead walks the children of the
 * PageSheet element, and a child's position in childNames picks a load method. Single sections are
 * read into the object the PageSheet already holds; repeated ones are added to a collection, and
 * some are first looked up by IX or ID so that an existing entry is updated instead. afterWrite
 * calls the save methods in childNames order, finishing one mapper per single section or per
 * collection entry, while style references travel as IDs resolved through the document's style
 * sheets.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.common.util.lookup.AdaptiveResampler;

class PageSheetMapper extends ElementSectionBase {

    /**
     * Supplies the style sheets that turn the FillStyle, LineStyle and TextStyle IDs into style
     * objects.
     */
    private VisioDocument document;
    private PageSheet pageSheet;
    /**
     * Passed to every child mapper, so all sections read and write through one context.
     */
    private WriteContext context;
    /**
     * Builds the PageProps, PageLayout and Act mappers; the other sections construct their mappers
     * directly.
     */
    private MapperXMLFactory mapperFactory;
    // Child element names; the index of a name selects the case in afterRead()
    private static final AdaptiveResampler childNames = new AdaptiveResampler(
            "XForm",
            "PageProps",
            "RulerGrid",
            "PageLayout",
            "PrintProps",
            "Scratch",
            "Connection",
            "ConnectionABCD",
            "Act",
            "Layer",
            "User",
            "Prop",
            "Hyperlink",
            "SmartTagDef",
            "Annotation",
            "ForeignData"
    );

    public PageSheetMapper(VisioDocument document, PageSheet pageSheet, WriteContext context, MapperXMLFactory mapperFactory) throws Exception {
        super(pageSheet.getNode(), context);
        this.document = document;
        this.pageSheet = pageSheet;
        this.context = context;
        this.mapperFactory = mapperFactory;
    }

    @Override
    protected void afterRead() throws Exception {
        StringHolder holder = new StringHolder();
        // nextChild puts each child's name into the holder until the PageSheet element has no more
        // children.
        while (getElement().nextChild(holder, "PageSheet")) {
            // A name not in childNames matches no case and is skipped.
            switch (childNames.indexOf(holder.getValue())) {
                case 0:
                    loadXForm();
                    break;
                case 1:
                    loadPageProps();
                    break;
                case 2:
                    loadRulerGrid();
                    break;
                case 3:
                    loadPageLayout();
                    break;
                case 4:
                    loadPrintProps();
                    break;
                case 5:
                    loadScratch();
                    break;
                case 6:
                    loadConnection();
                    break;
                case 7:
                    loadConnectionABCD();
                    break;
                case 8:
                    loadAct();
                    break;
                case 9:
                    loadLayer();
                    break;
                case 10:
                    loadUser();
                    break;
                case 11:
                    loadProp();
                    break;
                case 12:
                    loadHyperlink();
                    break;
                case 13:
                    loadSmartTagDef();
                    break;
                case 14:
                    loadAnnotation();
                    break;
                case 15:
                    loadForeignData();
                    break;
            }
        }
    }

    @Override
    protected void afterWrite() throws Exception {
        // One save call per childNames entry, in list order.
        saveXForm("XForm");
        savePageProps("PageProps");
        saveRulerGrid("RulerGrid");
        savePageLayout("PageLayout");
        savePrintProps("PrintProps");
        saveScratch("Scratch");
        saveConnection("Connection");
        saveConnectionABCD("ConnectionABCD");
        saveAct("Act");
        saveLayer("Layer");
        saveUser("User");
        saveProp("Prop");
        saveHyperlink("Hyperlink");
        saveSmartTagDef("SmartTagDef");
        saveAnnotation("Annotation");
        saveForeignData("ForeignData");
    }

    @Override
    protected void readAttributes() {
        pageSheet.setUniqueID(getElement().readString("UniqueID", pageSheet.getUniqueID()));
        // An absent style attribute gives -1, which is passed to getStyleSheet as is, and whatever
        // it returns is stored.
        int fillStyleId = getElement().readInt("FillStyle", -1);
        int lineStyleId = getElement().readInt("LineStyle", -1);
        int textStyleId = getElement().readInt("TextStyle", -1);
        pageSheet.setFillStyle(document.getStyleSheets().getStyleSheet(fillStyleId));
        pageSheet.setLineStyle(document.getStyleSheets().getStyleSheet(lineStyleId));
        pageSheet.setTextStyle(document.getStyleSheets().getStyleSheet(textStyleId));
    }

    @Override
    protected void writeAttributes() throws Exception {
        getWriter().writeString("UniqueID", pageSheet.getUniqueID());
        // A null style writes no attribute; otherwise its ID goes to writeIntUnlessDefault with
        // -1, the same value readAttributes falls back to.
        if (pageSheet.getFillStyle() != null) {
            getWriter().writeIntUnlessDefault("FillStyle", pageSheet.getFillStyle().getID(), -1);
        }
        if (pageSheet.getLineStyle() != null) {
            getWriter().writeIntUnlessDefault("LineStyle", pageSheet.getLineStyle().getID(), -1);
        }
        if (pageSheet.getTextStyle() != null) {
            getWriter().writeIntUnlessDefault("TextStyle", pageSheet.getTextStyle().getID(), -1);
        }
    }

    public void loadXForm() throws Exception {
        (new XFormSerializer(pageSheet.getXForm(), context)).execute();
    }

    public void loadPageProps() throws Exception {
        mapperFactory.createPagePropsMapperXML(pageSheet.getPageProps(), context).execute();
    }

    public void loadRulerGrid() throws Exception {
        (new RulerGridSection(pageSheet.getRulerGrid(), context)).execute();
    }

    public void loadPageLayout() throws Exception {
        mapperFactory.createPageLayoutMapperXML(pageSheet.getPageLayout(), context).execute();
    }

    /**
     * The PrintProps child is read into the sheet's connection sheet object, and savePrintProps
     * writes from that same object.
     */
    public void loadPrintProps() throws Exception {
        (new PrintPropsWriter(pageSheet.getConnectionSheet(), context)).execute();
    }

    public void loadScratch() throws Exception {
        // A missing IX gives Integer.MIN_VALUE; a scratch already held under that index is updated
        // in place, otherwise a new one is added before its mapper runs, so it stays in the
        // collection even if the mapper throws.
        int id = getElement().readInt("IX", Integer.MIN_VALUE);
        Scratch scratch;
        if (pageSheet.getScratchs().isExist(id)) {
            scratch = pageSheet.getScratchs().get(id);
        } else {
            scratch = new Scratch(pageSheet.getNode());
            pageSheet.getScratchs().add(scratch);
        }

        (new ScratchMapper(scratch, context)).execute();
    }

    public void loadConnection() throws Exception {
        // Connections are never looked up: each child makes a new entry, added only after its
        // mapper returns, so a failing read leaves the collection unchanged.
        Connection connection = new Connection(pageSheet.getNode());
        (new ConnectionMapper(connection, context)).execute();
        pageSheet.getConnections().add(connection);
    }

    public void loadConnectionABCD() throws Exception {
        ConnectionABCD abcd = new ConnectionABCD(pageSheet.getNode());
        (new ConnectionReader(abcd, context)).execute();
        pageSheet.getConnectionABCDs().add(abcd);
    }

    public void loadAct() throws Exception {
        // Looked up by ID, with Integer.MIN_VALUE when the attribute is missing; when getById
        // returns null, a new Act is created and added before its mapper runs.
        int id = getElement().readInt("ID", Integer.MIN_VALUE);
        Act act = pageSheet.getActs().getById(id);
        if (act == null) {
            act = new Act(pageSheet.getNode());
            pageSheet.getActs().add(act);
        }
        mapperFactory.createActMapperXML(act, context).execute();
    }

    public void loadLayer() throws Exception {
        // Like connections, each Layer child is appended after reading, with no lookup.
        LayerRecord layer = new LayerRecord(pageSheet.getNode());
        (new LayerMapper(layer, context)).execute();
        pageSheet.getLayers().add(layer);
    }

    public void loadUser() throws Exception {
        // Same lookup as loadAct: an existing user with this ID is read into again, otherwise a
        // new one is added first.
        int id = getElement().readInt("ID", Integer.MIN_VALUE);
        UserRecord user = pageSheet.getUsers().getById(id);
        if (user == null) {
            user = new UserRecord(pageSheet.getNode());
            pageSheet.getUsers().add(user);
        }

        (new UserPropertyReader(user, context)).execute();
    }

    public void loadProp() throws Exception {
        // Same lookup as loadAct, applied to the sheet's properties.
        int id = getElement().readInt("ID", Integer.MIN_VALUE);
        ShapeProperty prop = pageSheet.getProps().getById(id);
        if (prop == null) {
            prop = new ShapeProperty(pageSheet.getNode());
            pageSheet.getProps().add(prop);
        }

        (new PropertyReader(prop, context)).execute();
    }

    public void loadHyperlink() throws Exception {
        // Hyperlinks, smart tag definitions and annotations below are always appended after their
        // mapper returns.
        Hyperlink hyperlink = new Hyperlink(pageSheet.getNode());
        (new HyperlinkSerializer(hyperlink, context)).execute();
        pageSheet.getHyperlinks().add(hyperlink);
    }

    public void loadSmartTagDef() throws Exception {
        SmartTagDef def = new SmartTagDef(pageSheet.getNode());
        (new SmartTagDefRecord(def, context)).execute();
        pageSheet.getSmartTagDefs().add(def);
    }

    public void loadAnnotation() throws Exception {
        AnnotationRecord annotation = new AnnotationRecord(pageSheet.getNode());
        (new AnnotationMapper(annotation, context)).execute();
        pageSheet.getAnnotations().add(annotation);
    }

    public void loadForeignData() throws Exception {
        (new ForeignDataElement(pageSheet.getForeignData(), context)).execute();
    }

    /**
     * Each save builds a fresh mapper on the model object the load used and calls finish in place
     * of execute.
     */
    public void saveXForm(String name) throws Exception {
        (new XFormSerializer(pageSheet.getXForm(), context)).finish();
    }

    public void savePageProps(String name) throws Exception {
        mapperFactory.createPagePropsMapperXML(pageSheet.getPageProps(), context).finish();
    }

    public void saveRulerGrid(String name) throws Exception {
        (new RulerGridSection(pageSheet.getRulerGrid(), context)).finish();
    }

    public void savePageLayout(String name) throws Exception {
        mapperFactory.createPageLayoutMapperXML(pageSheet.getPageLayout(), context).finish();
    }

    public void savePrintProps(String name) throws Exception {
        (new PrintPropsWriter(pageSheet.getConnectionSheet(), context)).finish();
    }

    public void saveScratch(String name) throws Exception {
        // One mapper per entry, in the collection's iteration order; an empty collection writes
        // nothing.
        for (Scratch scratch : (Iterable<Scratch>) pageSheet.getScratchs()) {
            (new ScratchMapper(scratch, context)).finish();
        }
    }

    public void saveConnection(String name) throws Exception {
        for (Connection connection : (Iterable<Connection>) pageSheet.getConnections()) {
            (new ConnectionMapper(connection, context)).finish();
        }
    }

    public void saveConnectionABCD(String name) throws Exception {
        for (ConnectionABCD abcd : (Iterable<ConnectionABCD>) pageSheet.getConnectionABCDs()) {
            (new ConnectionReader(abcd, context)).finish();
        }
    }

    public void saveAct(String name) throws Exception {
        for (Act act : (Iterable<Act>) pageSheet.getActs()) {
            mapperFactory.createActMapperXML(act, context).finish();
        }
    }

    public void saveLayer(String name) throws Exception {
        for (LayerRecord layer : (Iterable<LayerRecord>) pageSheet.getLayers()) {
            (new LayerMapper(layer, context)).finish();
        }
    }

    public void saveUser(String name) throws Exception {
        for (UserRecord user : (Iterable<UserRecord>) pageSheet.getUsers()) {
            (new UserPropertyReader(user, context)).finish();
        }
    }

    public void saveProp(String name) throws Exception {
        for (ShapeProperty prop : (Iterable<ShapeProperty>) pageSheet.getProps()) {
            (new PropertyReader(prop, context)).finish();
        }
    }

    public void saveHyperlink(String name) throws Exception {
        for (Hyperlink hyperlink : (Iterable<Hyperlink>) pageSheet.getHyperlinks()) {
            (new HyperlinkSerializer(hyperlink, context)).finish();
        }
    }

    public void saveSmartTagDef(String name) throws Exception {
        for (SmartTagDef def : (Iterable<SmartTagDef>) pageSheet.getSmartTagDefs()) {
            (new SmartTagDefRecord(def, context)).finish();
        }
    }

    public void saveAnnotation(String name) throws Exception {
        for (AnnotationRecord annotation : (Iterable<AnnotationRecord>) pageSheet.getAnnotations()) {
            (new AnnotationMapper(annotation, context)).finish();
        }
    }

    public void saveForeignData(String name) throws Exception {
        (new ForeignDataElement(pageSheet.getForeignData(), context)).finish();
    }
}
