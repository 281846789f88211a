/*
 * Models one page: its ID, names, deletion flag, pin values, links to neighbouring pages, layout
 * bounds and a PageSheet whose shape collection the page shares. Construction hooks a PageTracker
 * node under the given parent, then builds the sheet and connects beneath that node. The page
 * reaches its document only through the node tree: PageCollection.addPage reparents the node under
 * the collection's node, whose parent must be the document's node. So getDocument and
 * getPageIndex, and getPrevPage when a previous ID is set, work only after the page is added to a
 * collection wired that way.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.system.Disposables;
import com.belvovio.viewer.internal.visio.system.MessageFormatter;

public class Page2 {
    private int id;
    private int order;
    private String name;
    private String nameU;
    private int del;
    private Page2 prevPage;
    private int prevId;
    private double pinX;
    private double pinY;
    private double pinAngle;
    private int nextId;
    private Page2 nextPage;
    private int index;
    private PageSheet sheet;
    private ShapeCollection shapes;
    private NamedNode node;
    private PageCollection pages;
    private String text;
    private ConnectCollection connects;
    private long lastUpdate;
    private boolean flagged;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int rowIndex;
    private int colIndex;
    private ThemeModel extra;

    public Page2() {
        this(null);
    }

    Page2(NamedNode parent) {
        // Sentinels that isDefault tests are set here: Integer.MIN_VALUE for the ID,
        // -Double.MAX_VALUE for the three pin values, and -1 for the neighbour IDs. Order starts
        // at Integer.MAX_VALUE, and index and bounds start at -1.
        this.id = Integer.MIN_VALUE;
        this.order = Integer.MAX_VALUE;
        this.name = "";
        this.nameU = "";
        this.del = 0;
        this.prevPage = null;
        this.prevId = -1;
        this.pinX = -1.7976931348623157E308D;
        this.pinY = -1.7976931348623157E308D;
        this.pinAngle = -1.7976931348623157E308D;
        this.nextId = -1;
        this.nextPage = null;
        this.index = -1;
        this.sheet = null;
        this.shapes = null;
        this.pages = null;
        this.text = null;
        this.extra = null;
        // The timestamp is taken once, when the page is constructed.
        this.lastUpdate = CacheAwareAllocator.getInstance().getTimestamp();
        this.flagged = false;
        this.left = -1;
        this.top = -1;
        this.right = -1;
        this.bottom = -1;
        this.rowIndex = -1;
        this.colIndex = -1;
        // The node has to exist before init runs, because every object init builds is parented on
        // getNode().
        this.node = new PageTracker(this, parent);
        init();
    }

    NamedNode getNode() {
        return this.node;
    }

    String getTypeName() {
        return "Page";
    }

    boolean isDefault() {
        // Only the ID, names, del, prevPage, pin values, nextId and nextPage are checked. Order,
        // prevId, index, text, extra and the bounds are ignored. init sets nameU to a non-empty
        // string, so a newly built page is not default until nameU is changed back to empty.
        return (this.id == Integer.MIN_VALUE && "".equals(this.name) && "".equals(this.nameU) && this.del == 0 && this.prevPage == null && this.pinX == -1.7976931348623157E308D && this.pinY == -1.7976931348623157E308D && this.pinAngle == -1.7976931348623157E308D && this.nextId == -1 && this.nextPage == null);
    }

    boolean isFlagged() {
        return this.flagged;
    }

    int getLeft() {
        return this.left;
    }

    int getTop() {
        return this.top;
    }

    int getRight() {
        return this.right;
    }

    int getBottom() {
        return this.bottom;
    }

    int getColIndex() {
        return this.colIndex;
    }

    int getRowIndex() {
        return this.rowIndex;
    }

    public void setPages(PageCollection value) {
        this.pages = value;
    }

    public ShapeCollection getShapes() {
        return this.shapes;
    }

    public PageSheet getSheet() {
        return this.sheet;
    }

    public ConnectCollection getConnects() {
        return this.connects;
    }

    public int getID() {
        return this.id;
    }

    public void setID(int value) {
        this.id = value;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getNameU() {
        return this.nameU;
    }

    public void setNameU(String value) {
        this.nameU = value;
    }

    public int getDel() {
        return this.del;
    }

    public void setDel(int value) {
        this.del = value;
    }

    // A set previous-page ID takes precedence over the stored page reference.
    public Page2 getPrevPage() {
        // Resolving the ID goes through getDocument and findPageById, which returns null when no
        // page has that ID. The stored reference is then not used at all.
        if (getPrevId() != -1)
            return getDocument().getPages().findPageById(getPrevId());
        return this.prevPage;
    }

    public void setPrevPage(Page2 value) {
        this.prevPage = value;
    }

    int getPrevId() {
        return this.prevId;
    }

    void setPrevId(int value) {
        this.prevId = value;
    }

    public double getPinX() {
        return this.pinX;
    }

    public void setPinX(double value) {
        this.pinX = value;
    }

    public double getPinY() {
        return this.pinY;
    }

    public void setPinY(double value) {
        this.pinY = value;
    }

    public double getPinAngle() {
        return this.pinAngle;
    }

    public void setPinAngle(double value) {
        this.pinAngle = value;
    }

    public int getNextId() {
        return this.nextId;
    }

    public void setNextId(int value) {
        this.nextId = value;
    }

    public Page2 getNextPage() {
        return this.nextPage;
    }

    public void setNextPage(Page2 value) {
        this.nextPage = value;
    }

    int getIndex() {
        return this.index;
    }

    void setIndex(int value) {
        this.index = value;
    }

    String getText() {
        return this.text;
    }

    void setText(String value) {
        this.text = value;
    }

    ThemeModel getExtra() {
        return this.extra;
    }

    void setExtra(ThemeModel value) {
        this.extra = value;
    }

    int getOrder() {
        return this.order;
    }

    void setOrder(int value) {
        this.order = value;
    }

    int getPageIndex() {
        // Linear scan by reference identity, not by ID. It returns -1 when this page is not in the
        // document's collection.
        PageCollection pages = getDocument().getPages();
        for (int i = 0; i < pages.getCount(); i++) {
            if (pages.getPage(i) == this)
                return i;
        }
        return -1;
    }

    public void dispose() {
        this.prevPage = null;
        this.nextPage = null;
        this.sheet = null;
        // The shared shape collection is emptied before the reference is dropped, so the sheet's
        // view of it is emptied too. prevId and nextId are left as they are.
        if (this.shapes != null)
            this.shapes.clear();
        this.shapes = null;
        this.connects = null;
        this.pages = null;
        this.extra = null;
        Disposables.release(this);
    }

    private void init() {
        // The sheet is built first. The page then takes the sheet's own ShapeCollection, so both
        // objects hold one collection.
        this.sheet = new PageSheet(getNode());
        this.shapes = this.sheet.getShapesInternal();
        this.connects = new ConnectCollection(getNode());
        // Runs only after the sheet, shapes and connects are in place.
        ShapeTransform2.setPageSize(this);
        this.nameU = "Page NameU";
    }

    boolean hasHyperlink(Shape shape) {
        boolean result = false;
        // A shape with its own hyperlinks answers true without looking at children. Otherwise the
        // search descends depth-first and stops at the first descendant that has any.
        if (shape.getHyperlinks().getCount() > 0) {
            result = true;
        } else {
            for (Shape childShape : (Iterable<Shape>) shape.getShapes()) {
                if (hasHyperlink(childShape))
                    return true;
            }
        }
        return result;
    }

    boolean hasHyperlinks() {
        boolean result = false;
        // Stops at the first top-level shape whose subtree has a hyperlink. A page with no shapes
        // yields false.
        for (Shape shape : (Iterable<Shape>) getShapes()) {
            result = hasHyperlink(shape);
            if (result)
                return true;
        }
        return result;
    }

    // One more than the highest shape ID on the page; deleted child shapes are skipped.
    long getMaxShapeId() {
        // Example: top-level shapes with IDs 3 and 7, where shape 3 has a live child with ID 9,
        // give max 9 and a result of 10. An empty page gives 1.
        long max = 0L;
        for (Shape shape : (Iterable<Shape>) getShapes()) {
            long forecasted = findMaxShapeId(shape);
            if (forecasted > max)
                max = forecasted;
        }
        return max + 1L;
    }

    private static long findMaxShapeId(Shape shape) {
        // The shape passed in is counted even if it is itself deleted. A child with del 2 is
        // skipped together with its whole subtree.
        long max = shape.getID();
        for (Shape childShape : (Iterable<Shape>) shape.getShapes()) {
            if (childShape.getDel() != 2) {
                long forecasted = findMaxShapeId(childShape);
                if (forecasted > max)
                    max = forecasted;
            }
        }
        return max;
    }

    VisioDocument getDocument() {
        // The page node's grandparent must be a VisioDocument.DocumentNode. Any other parent chain
        // throws a ClassCastException, and a missing parent throws a NullPointerException.
        return (((VisioDocument.DocumentNode) getNode().getParent().getParent())).getDocument();
    }

    class PageTracker extends NamedNode {
        private Page2 page;

        PageTracker(Page2 page, NamedNode parent) {
            super(page.getTypeName(), parent);
            this.page = page;
        }

        @Override
        boolean isDefault() {
            return getPage().isDefault();
        }

        Page2 getPage() {
            return this.page;
        }

        @Override
        protected String getTypeName() {
            // Appends the page ID formatted into "[{0}]" to the base name, so ID 3 adds "[3]".
            return super.getTypeName() + MessageFormatter.format("[{0}]", new Object[]{Integer.valueOf(this.getPage().getID())});
        }
    }
}
