/*
 * Models an XSL-FO inline element: readProperties copies spacing, margin, keep, dimension, widows
 * and line-height values from the style node into fields, and the getters hand them to layout. On
 * enter it looks at three integer properties to decide whether inline content may follow, then
 * notifies the element handler. handleElement checks each XSL-FO child against that decision,
 * records when real content has arrived and uses that record to gate markers. On exit the
 * superclass runs before the handler, the same order as on enter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.flow;

import com.belvovio.viewer.internal.c.a.pd.internal.attributes.BorderRadii;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ComputedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.values.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.values.LengthWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.sax.ElementHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.values.Border;
import com.belvovio.viewer.internal.c.a.pd.internal.values.DocumentSource;

public class InlineObject extends FlowObject {
    private Border spaceBefore;
    private int spaceBeforeValue;
    private Border spaceAfter;
    private int spaceAfterValue;
    private Border columnWidth;
    private int columnSpacing;
    /**
     * Set by the first accepted child; a marker is processed only after this turns true.
     */
    private boolean hasContent = false;
    /**
     * Only enter clears it, and nothing sets it back to true, so a reused object keeps the
     * restriction.
     */
    private boolean allowsInlineContent = true;
    private Border marginStart;
    private Border marginEnd;
    private ComputedValue keepTogether;
    private ComputedValue keepWithNext;
    private Border inlineProgressionDimension;
    private BorderRadii breakHelper;
    private Border blockProgressionDimension;
    private int widows;
    private int lineHeightValue;

    public InlineObject(CssValue cssValue) {
        super(cssValue);
    }

    public Border getInlineProgressionDimension() {
        return inlineProgressionDimension;
    }

    public Border getBlockProgressionDimension() {
        return blockProgressionDimension;
    }

    /**
     * Requires readProperties to have run, since marginStart is null before that; the result
     * depends on the document source passed in.
     */
    public int computeMarginStart(DocumentSource source) {
        return marginStart.computeValue(source);
    }

    public int computeMarginEnd(DocumentSource source) {
        return marginEnd.computeValue(source);
    }

    public ComputedValue getKeepWithNext() {
        return keepWithNext;
    }

    public ComputedValue getKeepTogether() {
        return keepTogether;
    }

    public Border getColumnWidth() {
        return columnWidth;
    }

    public int getColumnSpacing() {
        return columnSpacing;
    }

    public int getWidows() {
        return widows;
    }

    public int getLineHeightValue() {
        return lineHeightValue;
    }

    public BorderRadii getBreakHelper() {
        return breakHelper;
    }

    @Override
    public void readProperties(StyleNode node) {
        super.readProperties(node);
        breakHelper = new BorderRadii(node);
        spaceBefore = node.getComputedValue(1).asBorder();
        spaceBeforeValue = node.getComputedValue(2).asInteger();
        spaceAfter = node.getComputedValue(8).asBorder();
        spaceAfterValue = node.getComputedValue(63).asInteger();
        columnSpacing = node.getComputedValue(200).asInteger();
        // The column width is always AUTO here, whatever the node holds.
        columnWidth = new LengthWrapper(Encoding2.create(9, "AUTO"));
        marginStart = node.getComputedValue(222).asBorder();
        marginEnd = node.getComputedValue(223).asBorder();
        keepWithNext = node.getComputedValue(225);
        keepTogether = node.getComputedValue(226);
        inlineProgressionDimension = node.getComputedValue(117).asBorder();
        blockProgressionDimension = node.getComputedValue(115).asBorder();
        widows = node.getComputedValue(69).asInteger();
        lineHeightValue = node.getComputedValue(49).asInteger();
    }

    @Override
    public void enter() {
        super.enter();
        int property39 = getIntProperty(39);
        int property24 = getIntProperty(24);
        int property36 = getIntProperty(36);
        // decides from these three values whether inline content is still allowed here
        if (property39 > 0) {
            // Because && binds tighter than ||, this reads as 36 < 0, or 36 > 0 and 36 > 39; a
            // value of 0 for 36 never disallows here.
            if (property36 < 0 || property36 > 0 && property36 > property39) {
                allowsInlineContent = false;
            }
        } else if (property24 > 0 && (property36 < 0 || property36 > property24)) {
            allowsInlineContent = false;
        }
        getElementHandler().enter(this);
    }

    @Override
    public void exit() {
        super.exit();
        getElementHandler().exit(this);
    }

    @Override
    public void handleElement(ElementHandler handler, String namespace, String localName) {
        if (StringHelper.equals("http://www.w3.org/1999/XSL/Format", namespace)) {
            if (StringHelper.equals(localName, "marker")) {
                // a marker is only reported once other content has been seen
                if (hasContent) {
                    processElement(handler, "fo:marker", "(#PCDATA|%inline;|%block;)");
                }
            } else if (!isKnownChild(namespace, localName)) {
                processChild(handler, namespace, localName);
            } else if (!allowsInlineContent && isPermitted(namespace, localName) && !isExcluded(namespace, localName)) {
                reportError(handler, getLocator(), namespace, localName, "rule.inlineContent");
            } else {
                hasContent = true;
            }
        }
    }

    public Border getSpaceBefore() {
        return spaceBefore;
    }

    public int getSpaceBeforeValue() {
        return spaceBeforeValue;
    }

    public Border getSpaceAfter() {
        return spaceAfter;
    }

    public int getSpaceAfterValue() {
        return spaceAfterValue;
    }

    @Override
    public int getElementType() {
        return 35;
    }

    @Override
    public String getElementName() {
        return "inline";
    }
}
