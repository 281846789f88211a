/*
 * Holds everything hung off a page's sheet: three style references, a unique ID and a fixed set of
 * child sections and collections, all parented on this sheet's node. Page2 creates one sheet per
 * page and shares its shape collection through getShapesInternal. isDefault combines the ID, the
 * style references and the default state of most child objects. PageSheetNode forwards that result
 * and names itself with the unique ID.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.system.EncodedStringSource;
import com.belvovio.viewer.internal.visio.system.MessageFormatter;

public class PageSheet {
    private EncodedStringSource uniqueID;
    private StyleSheet lineStyleRef;
    private StyleSheet fillStyleRef;
    private StyleSheet textStyleRef;
    private XForm xForm;
    private PageProps pageProps;
    private RulerGrid rulerGrid;
    private PageLayout pageLayout;
    private PrintProperties connectionSheet;
    private ScratchCollection scratchs;
    private ConnectionCollection connections;
    private ConnectionABCDCollection connectionABCDs;
    private ShapeList acts;
    private LayerCollection shapesList;
    private UserCollection users;
    private ShapePropertyList props;
    private HyperlinkCollection hyperlinks;
    private SmartTagDefCollection smartTagDefs;
    private ShapeIndexCollection sheetInfo;
    private Foreign foreign;
    private ForeignData foreignData;
    private ShapeCollection shapes;
    private SegmentFragment sheetExtra;
    private NamedNode node;

    PageSheet(NamedNode parent) {
        // The unique ID starts as EncodedStringSource.DEFAULT, the value isDefault compares
        // against.
        this.uniqueID = EncodedStringSource.DEFAULT;
        // The node must exist before initSubObjects, because every child is constructed with
        // getNode() as its parent.
        this.node = new PageSheetNode(this, parent);
        initSubObjects();
    }

    NamedNode getNode() {
        return this.node;
    }

    String getTypeName() {
        return "PageSheet";
    }

    boolean isDefault() {
        // Requires the default unique ID, all three style references null, and each listed child
        // default. sheetInfo, shapes and sheetExtra are not consulted, so shapes alone do not make
        // a sheet non-default.
        return (EncodedStringSource.areEqual(this.uniqueID, EncodedStringSource.DEFAULT) && this.lineStyleRef == null && this.fillStyleRef == null && this.textStyleRef == null && this.xForm.isDefault() && this.pageProps.isDefault() && this.rulerGrid.isDefault() && this.pageLayout.isDefault() && this.connectionSheet.isDefault() && this.scratchs.isDefault() && this.connections.isDefault() && this.connectionABCDs.isDefault() && this.acts.isDefault() && this.shapesList.isDefault() && this.users.isDefault() && this.props.isDefault() && this.hyperlinks.isDefault() && this.smartTagDefs.isDefault() && this.foreign.isDefault() && this.foreignData.isDefault());
    }

    public StyleSheet getLineStyle() {
        // May be null, and null is the default state isDefault expects. The same holds for the
        // fill and text style references.
        return this.lineStyleRef;
    }

    public void setLineStyle(StyleSheet value) {
        this.lineStyleRef = value;
    }

    public StyleSheet getFillStyle() {
        return this.fillStyleRef;
    }

    public void setFillStyle(StyleSheet value) {
        this.fillStyleRef = value;
    }

    public StyleSheet getTextStyle() {
        return this.textStyleRef;
    }

    public void setTextStyle(StyleSheet value) {
        this.textStyleRef = value;
    }

    public EncodedStringSource getUniqueID() {
        return this.uniqueID;
    }

    public void setUniqueID(EncodedStringSource value) {
        this.uniqueID = value;
    }

    public XForm getXForm() {
        return this.xForm;
    }

    public PageProps getPageProps() {
        return this.pageProps;
    }

    public RulerGrid getRulerGrid() {
        return this.rulerGrid;
    }

    public PageLayout getPageLayout() {
        return this.pageLayout;
    }

    public PrintProperties getConnectionSheet() {
        return this.connectionSheet;
    }

    public ScratchCollection getScratchs() {
        return this.scratchs;
    }

    public ConnectionCollection getConnections() {
        return this.connections;
    }

    public ConnectionABCDCollection getConnectionABCDs() {
        return this.connectionABCDs;
    }

    public ShapeList getActs() {
        return this.acts;
    }

    public LayerCollection getShapesList() {
        return this.shapesList;
    }

    public UserCollection getUsers() {
        return this.users;
    }

    public ShapePropertyList getProps() {
        return this.props;
    }

    public HyperlinkCollection getHyperlinks() {
        return this.hyperlinks;
    }

    public SmartTagDefCollection getSmartTagDefs() {
        return this.smartTagDefs;
    }

    public ShapeIndexCollection getSheetInfo() {
        return this.sheetInfo;
    }

    public Foreign getForeign() {
        return this.foreign;
    }

    public ForeignData getForeignData() {
        return this.foreignData;
    }

    ShapeCollection getShapesInternal() {
        // Package-private accessor that Page2.init uses to take this same collection as the page's
        // shapes. Replacing or clearing it affects both objects.
        return this.shapes;
    }

    SegmentFragment getSheetExtra() {
        return this.sheetExtra;
    }

    void setConnectionSheet(PrintProperties value) {
        // The only child section with a setter. The replacement takes part in isDefault, so it
        // must not be null.
        this.connectionSheet = value;
    }

    private void initSubObjects() {
        // Each child is created once here and never replaced, except connectionSheet through its
        // setter.
        this.xForm = new XForm(getNode());
        this.pageProps = new PageProps(getNode());
        this.rulerGrid = new RulerGrid(getNode());
        this.pageLayout = new PageLayout(getNode());
        this.connectionSheet = new PrintProperties(getNode());
        this.scratchs = new ScratchCollection(getNode());
        this.connections = new ConnectionCollection(getNode());
        this.connectionABCDs = new ConnectionABCDCollection(getNode());
        this.acts = new ShapeList(getNode());
        this.shapesList = new LayerCollection(getNode());
        this.users = new UserCollection(getNode());
        this.props = new ShapePropertyList(getNode());
        this.hyperlinks = new HyperlinkCollection(getNode());
        this.smartTagDefs = new SmartTagDefCollection(getNode());
        this.sheetInfo = new ShapeIndexCollection(getNode());
        this.foreign = new Foreign(getNode());
        this.foreignData = new ForeignData(getNode());
        this.shapes = new ShapeCollection(getNode());
        this.sheetExtra = new SegmentFragment(getNode());
    }

    class PageSheetNode extends NamedNode {
        private PageSheet sheet;

        PageSheetNode(PageSheet sheet, NamedNode parent) {
            super(sheet.getTypeName(), parent);
            this.sheet = sheet;
        }

        @Override
        boolean isDefault() {
            return getSheet().isDefault();
        }

        PageSheet getSheet() {
            return this.sheet;
        }

        @Override
        protected String getTypeName() {
            // Appends the unique ID formatted into "[{0}]" to the base name, so renaming follows
            // any later setUniqueID.
            return super.getTypeName() + MessageFormatter.format("[{0}]", new Object[]{getSheet().getUniqueID()});
        }
    }
}
