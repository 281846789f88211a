/*
 * Formatting object for a link. readAttributes captures its areas, index codes and destinations,
 * and decides which destination wins. resetNode and endNode push and pop the link on the
 * formatting context, so its descendants are processed while it is current. handleElement records
 * whether a known child has been seen and checks later marker children against a content model.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fo;

import com.belvovio.viewer.internal.c.a.pd.internal.context.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.css.PolylineRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.parser.DefaultBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.tree.AttributeSet;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.FoNode;
import com.belvovio.viewer.internal.c.a.pd.internal.units.LengthValue;

public class BasicLink extends ContainerElement implements PolylineRecord {
    private LengthValue pageArea;
    private int pageNumber;
    private LengthValue linkArea;
    private int linkIndex;
    private PageContext parentContext;
    private String externalUrl;
    private String internalDestination;
    private int linkType;
    private int targetPage;
    private boolean hasMarker = false;

    public BasicLink(FoNode parent) {
        super(parent);
    }

    @Override
    public void readAttributes(AttributeSet style) {
        super.readAttributes(style);

        pageArea = style.getAttribute(3).toLength();
        pageNumber = style.getAttribute(4).getTypeCode();
        linkArea = style.getAttribute(15).toLength();
        linkIndex = style.getAttribute(88).getTypeCode();
        externalUrl = style.getAttribute(94).asString();
        internalDestination = style.getAttribute(128).asString();
        linkType = style.getAttribute(219).getTypeCode();
        targetPage = style.getInherited(266).getTypeCode();
        // An internal destination takes precedence: when it is non-empty, the external URL is set
        // to null, so getExternalUrl can return null afterwards. When both are empty, the case is
        // reported to the context stream instead of being rejected.
        if (internalDestination.length() > 0) {
            externalUrl = null;
        } else if (externalUrl.length() == 0) {
            getContextStream().report(this, hasMarker(), location);
        }
    }

    public int getTargetPage() {
        return targetPage;
    }

    @Override
    public void resetNode() {
        super.resetNode();
        // Pushed after the base reset so the link stays on the formatting context while its
        // children are handled; endNode pops it, and the two calls must stay paired.
        getFormattingContext().push(this);
    }

    @Override
    public void endNode() {
        super.endNode();
        getFormattingContext().pop(this);
    }

    @Override
    public void handleElement(DefaultBlock context, String nsURI, String fullName) {
        if (StringHelper.equals("http://www.w3.org/1999/XSL/Format", nsURI)) {
            // A marker is checked against the content model only when hasMarker is already true,
            // which happens after a known non-marker FO child has been seen. A marker that comes
            // before any such child gets no check.
            if (StringHelper.equals(fullName, "marker")) {
                if (hasMarker) {
                    checkElement(context, "fo:marker", "(#PCDATA|%inline;|%block;)");
                }
            } else if (!isKnownElement(nsURI, fullName)) {
                handleUnknownElement(context, nsURI, fullName);
            } else {
                this.hasMarker = true;
            }
        }
    }

    public LengthValue getPageArea() {
        return pageArea;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public LengthValue getLinkArea() {
        return linkArea;
    }

    public int getLinkIndex() {
        return linkIndex;
    }

    @Override
    public void setParentContext(PageContext parentContext) {
        this.parentContext = parentContext;
    }

    public PageContext getParentContext() {
        return parentContext;
    }

    public String getInternalDestination() {
        return internalDestination;
    }

    public String getExternalUrl() {
        return externalUrl;
    }

    public boolean hasInternalDestination() {
        return internalDestination != null && internalDestination.length() > 0;
    }

    /**
     * Checks for null first because readAttributes sets externalUrl to null whenever an internal
     * destination is present; in that case this returns false even if an external URL was given.
     */
    public boolean hasExternalUrl() {
        return externalUrl != null && externalUrl.length() > 0;
    }

    public int getLinkType() {
        return this.linkType;
    }

    @Override
    public String getName() {
        return "basic-link";
    }

    @Override
    public int getType() {
        return 1;
    }
}
