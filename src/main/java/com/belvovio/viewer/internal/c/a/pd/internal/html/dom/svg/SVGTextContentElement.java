/*
 * Serves as the shared base for SVG text content. It exposes textLength, lengthAdjust, the
 * LENGTHADJUST constants and the text query methods under their DOM names. getNumberOfChars walks
 * the subtree recursively and counts the characters of text nodes under rendered SVG elements.
 * getComputedTextLength asks getSubStringLength for the range that starts at 0 and spans that
 * count.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Text;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGRect;
import com.belvovio.viewer.internal.properties.LengthAttribute;
import com.belvovio.viewer.internal.values2.SvgLengthAdjustAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

import java.util.Iterator;

@com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute
@com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute(name = "SVGTextContentElement")
public class SVGTextContentElement extends SVGGraphicsElement {

    /**
     * Unlike the rect lengths, this one is built from the element and the name alone, with no
     * third argument.
     */
    private final LengthAttribute textLength = new LengthAttribute(this, "textLength");
    private final SvgLengthAdjustAttribute lengthAdjust = new SvgLengthAdjustAttribute(this);

    public SVGTextContentElement(QualifiedElementName name, Document2 document) {
        super(name, document);
    }

    @DOMNameAttribute(name = "textLength")
    public SVGAnimatedLength getTextLength() {
        return textLength.get_Value();
    }

    @DOMNameAttribute(name = "lengthAdjust")
    public SVGAnimatedEnumeration getLengthAdjust() {
        return lengthAdjust.get_Value();
    }

    @DOMNameAttribute(name = "LENGTHADJUST_UNKNOWN")
    public static final int LENGTHADJUST_UNKNOWN = 0;

    @DOMNameAttribute(name = "LENGTHADJUST_SPACING")
    public static final int LENGTHADJUST_SPACING = 1;

    @DOMNameAttribute(name = "LENGTHADJUST_SPACINGANDGLYPHS")
    public static final int LENGTHADJUST_SPACINGANDGLYPHS = 2;

    @DOMNameAttribute(name = "getNumberOfChars")
    public long getNumberOfChars() {
        // Counting starts at this element, so the result is 0 when the element itself is not
        // rendered, even if it holds text.
        return calculateNumberOfChars(this);
    }

    // Counts the characters of rendered text nodes below the given node.
    private long calculateNumberOfChars(Node context) {
        // Node types follow the DOM numbering: 1 is an element and 3 a text node. Comments, CDATA
        // sections and other kinds fall through to 0.
        switch (context.getNodeType()) {
            case 1: {
                SVGElement element = TypeHelper.<SVGElement>asType(context, SVGElement.class);
                // A null result or an unrendered element contributes zero and its children are not
                // visited, so hidden subtrees drop out whole.
                if (element == null || !element.isRendered()) {
                    return 0;
                }

                long count = 0;
                Iterator iterator = context.getChildNodes().iterator();
                try {
                    while (iterator.hasNext()) {
                        // For example, a rendered element holding "ab" with a rendered child
                        // element holding "cde" counts 2 + 3 = 5.
                        count += calculateNumberOfChars((Node) iterator.next());
                    }
                } finally {
                    // The finally block disposes the iterator whenever it is Disposable, even if a
                    // recursive call throws.
                    if (TypeHelper.isType(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                return count;
            }
            case 3: {
                // String.length counts UTF-16 code units, so a character outside the Basic
                // Multilingual Plane counts as two, and whitespace counts exactly as written.
                return ((Text) context).getData().length();
            }
        }
        return 0;
    }

    @DOMNameAttribute(name = "getComputedTextLength")
    public float getComputedTextLength() {
        // Requests the whole range: start 0 and a length equal to getNumberOfChars, for example
        // (0, 5) for the five-character case above.
        return getSubStringLength(TypeHelper.toLong(0, 9), TypeHelper.toLong(getNumberOfChars(), 11));
    }

    @DOMNameAttribute(name = "getSubStringLength")
    public float getSubStringLength(long charnum, long nchars) {
        throw new NotSupportedException4();
    }

    @DOMNameAttribute(name = "getStartPositionOfChar")
    public SVGPoint getStartPositionOfChar(long charnum) {
        throw new NotSupportedException4();
    }

    @DOMNameAttribute(name = "getEndPositionOfChar")
    public SVGPoint getEndPositionOfChar(long charnum) {
        throw new NotSupportedException4();
    }

    @DOMNameAttribute(name = "getExtentOfChar")
    public SVGRect getExtentOfChar(long charnum) {
        throw new NotSupportedException4();
    }

    @DOMNameAttribute(name = "getRotationOfChar")
    public float getRotationOfChar(long charnum) {
        throw new NotSupportedException4();
    }

    @DOMNameAttribute(name = "getCharNumAtPosition")
    public long getCharNumAtPosition(SVGPoint point) {
        throw new NotSupportedException4();
    }

    @DOMNameAttribute(name = "selectSubString")
    public void selectSubString(long charnum, long nchars) {
        throw new NotSupportedException4();
    }
}
