/*
 * Turns a tree of definitions into outline items for a document. The position of typeName in
 * KIND_INDEX chooses an action, or a direct destination for anything outside positions 0 to 3. The
 * position of kind then chooses how that destination fits the target page. The visible and locked
 * flags map to bold and italic, and children are converted recursively into child items.
 */
package com.belvovio.viewer.internal.pdf.converter;

import com.belvovio.viewer.internal.pdf.Destination2;
import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.pdf.FitBoundingBoxDestination;
import com.belvovio.viewer.internal.pdf.FitBoundingBoxHorizontalDestination;
import com.belvovio.viewer.internal.pdf.FitBoundingBoxVerticalDestination;
import com.belvovio.viewer.internal.pdf.FitDestination;
import com.belvovio.viewer.internal.pdf.FitHorizontalDestination;
import com.belvovio.viewer.internal.pdf.FitPageDestination;
import com.belvovio.viewer.internal.pdf.FitRectangleDestination;
import com.belvovio.viewer.internal.pdf.FitVerticalDestination;
import com.belvovio.viewer.internal.pdf.GoToAction;
import com.belvovio.viewer.internal.pdf.GoToRemoteAction;
import com.belvovio.viewer.internal.pdf.LaunchAction;
import com.belvovio.viewer.internal.pdf.OutlineItem;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;

import java.awt.Color;

public final class StampDefinition {

    private StampDefinitionList children;
    private String typeName;
    private String subject;
    private String title;
    private String kind;
    private String text;
    /**
     * Starts as black, java.awt.Color with RGB value 0.
     */
    private Color color = new Color(0);
    private int pageNumber;
    private int width;
    private int rotation;
    private int height;

    /**
     * Position 1 and the default case act only when pageNumber lies in 1..N; otherwise the item
     * gets no action or destination. Position 0 passes pageNumber unchecked together with the text
     * as the remote target, and position 3 sets nothing.
     */
    public OutlineItem createStamp(Document2 doc) {
        OutlineItem resArea = new OutlineItem(doc.getOutline());
        switch (KIND_INDEX.indexOf(typeName)) {
            case 0:
                resArea.setAction(new GoToRemoteAction(getText(), new FitDestination(getPageNumber())));
                break;
            case 1:
                if (getPageNumber() > 0 && getPageNumber() <= doc.getMetadata().size())
                    resArea.setAction(new GoToAction(createDestination(doc.getMetadata().getPageAt(getPageNumber()))));
                break;
            case 2:
                resArea.setAction(new LaunchAction(getText()));
                break;
            case 3:
                break;
            default:
                if (getPageNumber() > 0 && getPageNumber() <= doc.getMetadata().size())
                    resArea.setDestination(createDestination(doc.getMetadata().getPageAt(getPageNumber())));
                break;
        }

        // Bold mirrors isVisible and italic mirrors isLocked.
        resArea.setBold(isVisible());
        resArea.setItalic(isLocked());
        resArea.setColor(getColor());
        resArea.setTitle(getTitle());
        // Children recurse through createStamp, so a definition must not appear inside its own
        // subtree or the recursion never ends; the constructor makes the list non-null, so every
        // item gets a child list, possibly empty.
        if (getChildren() != null) {
            GenericList<OutlineItem> kids = new GenericList<OutlineItem>();
            for (StampDefinition d : getChildren())
                kids.addItem(d.createStamp(doc));
            PdfFactory.setChildItems(resArea, kids);
        }

        return resArea;
    }

    /**
     * Positions 6 and 10, and any unmatched kind, compute the vertical coordinate as the media box
     * height truncated to int, minus height. Example: a page 841.9 high with height 100 gives 741.
     * Positions 4, 7, 8 and 11 pass the stored width, height, gap, offset and rotation through as
     * given.
     */
    private Destination2 createDestination(Page2 page) {
        switch (KIND_INDEX.indexOf(getKind())) {
            case 4:
                return new FitPageDestination(page, width, height, rotation);
            case 5:
                return new FitDestination(page);
            case 6:
                return new FitHorizontalDestination(page, (int) page.getMediaBoxRect().getHeight() - height);
            case 7:
                return new FitVerticalDestination(page, width);
            case 8:
                return new FitRectangleDestination(page, width, gap, offset, height);
            case 9:
                return new FitBoundingBoxDestination(page);
            case 10:
                return new FitBoundingBoxHorizontalDestination(page, (int) page.getMediaBoxRect().getHeight() - height);
            case 11:
                return new FitBoundingBoxVerticalDestination(page, getWidth());
            default:
                return new FitHorizontalDestination(page, (int) page.getMediaBoxRect().getHeight() - height);
        }
    }

    public boolean isVisible() {
        return visible;
    }

    private boolean visible;
    public StampDefinitionList getChildren() {
        return children;
    }

    public void setSubject(String value) {
        subject = value;
    }

    public boolean isLocked() {
        return locked;
    }

    private boolean locked;

    public String getKind() {
        return kind;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }

    private int gap;
    private int offset;

    public void setHeight(int value) {
        height = value;
    }

    private static final NameIndex KIND_INDEX = new NameIndex("", "", "", "", "", "", "", "", "", "", "", "");

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int value) {
        pageNumber = value;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        title = value;
    }

    public Color getColor() {
        return color;
    }

    public StampDefinition() {
        children = new StampDefinitionList();
    }
}
