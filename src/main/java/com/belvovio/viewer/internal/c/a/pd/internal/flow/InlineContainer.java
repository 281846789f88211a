/*
 * Holds the computed style values of an inline container, read once from a StyleNode in
 * readProperties and then returned by plain getters. During parsing, startElement looks only at
 * children in the XSL-FO namespace. It records when a block-level child arrives and passes
 * non-block children to handleChild. exit then reports missing content if no block child was
 * recorded. Fields keep their Java defaults (null or 0) until readProperties runs, so the getters
 * mean something only after it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.flow;

import com.belvovio.viewer.internal.c.a.pd.internal.values.Border;
import com.belvovio.viewer.internal.c.a.pd.internal.traits.BorderInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.BorderSet;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.style4.Cascade;
import com.belvovio.viewer.internal.c.a.pd.internal.cascading.ComputedStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.sax.ElementHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.ConverterPolicy;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Obtains information about a paged-media inline container.
 */
public class InlineContainer extends ConverterPolicy {
    private Border flowContent;
    private int columnCount;
    private Border keepTogether;
    private BorderInfo borderInfo;
    private BorderSet colorInfo;
    private int width;
    private int height;
    private int inlineAlign;
    private Border blankContent;
    private int startIndent;
    private int endIndent;
    private ComputedStyle lengthRange;
    private int leaderLength;
    private int contentWidth;
    /**
     * Despite its name, this becomes true when a block-level child is seen, not a marker; it
     * drives both the marker ordering check and the empty-content check in exit.
     */
    private boolean markerSeen = false;

    public InlineContainer(CssValue css) {
        super(css);
    }

    public InlineContainer() {
        super(null);
    }

    @Override
    public void readProperties(StyleNode styleNode) {
        // Base-class properties are read first; the lines below add this element's own values,
        // each taken from a numbered computed property and converted to a Border or an int.
        super.readProperties(styleNode);
        flowContent = styleNode.getComputedValue(1).toBorder();
        contentWidth = styleNode.getComputedValue(199).toInt();
        columnCount = styleNode.getComputedValue(2).toInt();
        keepTogether = styleNode.getComputedValue(8).toBorder();
        colorInfo = new BorderSet(styleNode);
        height = styleNode.getComputedValue(62).toInt();
        inlineAlign = styleNode.getComputedValue(63).toInt();
        blankContent = styleNode.getComputedValue(112).toBorder();
        startIndent = styleNode.getComputedValue(135).toInt();
        endIndent = styleNode.getComputedValue(136).toInt();
        width = styleNode.getComputedValue(200).toInt();
        // The int value is mapped through Cascade.fromValue and wrapped, so getLengthRange returns
        // a Cascade rather than the raw number.
        lengthRange = new ComputedStyle(Cascade.fromValue(styleNode.getComputedValue(208).toInt()));
        leaderLength = styleNode.getComputedValue(69).toInt();
        borderInfo = new BorderInfo(styleNode);
    }

    @Override
    public void startElement(ElementHandler parent, String namespaceUri, String localName) {
        // Children in any other namespace are ignored by this method.
        if (StringHelper.isEqual("http://www.w3.org/1999/XSL/Format", namespaceUri)) {
            if (StringHelper.isEqual(localName, "marker")) {
                // A marker is reported through declareContent only after a block child has come
                // before it; a marker that arrives first is accepted silently, e.g. marker then
                // block passes, block then marker is reported.
                if (markerSeen) {
                    declareContent(parent, "fo:marker", "(%block;)");
                }
            } else if (!isBlockChild(namespaceUri, localName)) {
                handleChild(parent, namespaceUri, localName);
            } else {
                // Block children are accepted here and only recorded, which later lets exit pass
                // and makes any following marker hit the declareContent branch.
                markerSeen = true;
            }
        }
    }

    @Override
    public void exit() {
        // An empty element, or one holding only markers, lands here and is reported against the
        // content model marker* (%block;)+.
        if (!markerSeen) {
            declareMissingContent("marker* (%block;)+");
        }
    }

    public Border getFlowContent() {
        return flowContent;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public Border getKeepTogether() {
        return keepTogether;
    }

    public int getContentWidth() {
        return contentWidth;
    }

    public BorderSet getColorInfo() {
        return colorInfo;
    }

    public int getHeight() {
        return height;
    }

    public int getInlineAlign() {
        return inlineAlign;
    }

    public Border getBlankContent() {
        return blankContent;
    }

    public int getStartIndent() {
        return startIndent;
    }

    public int getEndIndent() {
        return endIndent;
    }

    public BorderInfo getBorderInfo() {
        return borderInfo;
    }

    public int getWidth() {
        return width;
    }

    public int getLeaderLength() {
        return leaderLength;
    }

    public Cascade getLengthRange() {
        // Throws NullPointerException if called before readProperties, since lengthRange is only
        // assigned there.
        return lengthRange.getCascade();
    }

    @Override
    public String getElementName() {
        return "inline-container";
    }

    @Override
    public int getElementType() {
        return 36;
    }

    @Override
    public boolean isInline(int flags) {
        // Returns false whatever flags are passed.
        return false;
    }
}
