/*
 * Reads a leader's computed style values and checks its pattern code, rejecting any code outside
 * the four it accepts. It routes selected XSL-FO children to handleChild and registers with the
 * handler between enter and exit. When codes are collected, pattern 158 lets the base class gather
 * the content, while every other pattern stands in as one object-replacement character.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.flow;

import com.belvovio.viewer.internal.c.a.pd.internal.codes.CodeElement;
import com.belvovio.viewer.internal.c.a.pd.internal.values.Border;
import com.belvovio.viewer.internal.c.a.pd.internal.computed.RuleStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.sax.ElementHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class Leader extends FlowObject {
    private Border leaderStart;
    private int leaderAlign;
    private Border leaderEnd;
    private int leaderOffset;
    private int leaderAdjust;
    private RuleStyle ruleStyle;
    private int leaderPattern;
    private Border leaderTail;
    /**
     * Set only for pattern 123; for the other accepted patterns it keeps its default of 0.
     */
    private int leaderLength;
    private Border leaderBody;

    public Leader(CssValue css) {
        super(css);
    }

    @Override
    public void readProperties(StyleNode styleNode) {
        super.readProperties(styleNode);
        leaderStart = styleNode.getComputedValue(1).toBorder();
        leaderAlign = styleNode.getComputedValue(2).toInt();
        leaderEnd = styleNode.getComputedValue(8).toBorder();
        leaderOffset = styleNode.getComputedValue(63).toInt();
        leaderAdjust = styleNode.getComputedValue(104).toInt();
        ruleStyle = styleNode.getComputedValue(105).toRule();
        leaderPattern = styleNode.getComputedValue(106).toInt();
        leaderTail = styleNode.getComputedValue(107).toBorder();
        // The default body comes from the property found by findProperty(171); pattern 123
        // replaces it below with the node's own computed value 171.
        leaderBody = findProperty(171).readProperties(styleNode).toBorder();

        // Example: pattern 35 keeps the values read so far, pattern 123 also reads leaderLength
        // and the computed leaderBody, and pattern 42 throws ArgumentException2 with the message
        // Invalid leader pattern: 42.
        switch (leaderPattern) {
            case 35:
            case 134:
            case 158:
                break;
            case 123:
                leaderLength = styleNode.getComputedValue(170).toInt();
                leaderBody = styleNode.getComputedValue(171).toBorder();
                break;
            default:
                throw new ArgumentException2(StringHelper.concat(new String[]{"Invalid leader pattern: ", IntParser.toString(leaderPattern)}));
        }
    }

    @Override
    public void startElement(ElementHandler handler, String namespaceUri, String localName) {
        if (StringHelper.isEqual("http://www.w3.org/1999/XSL/Format", namespaceUri)) {
            // The named elements leader, inline-container, block-container, float and marker go to
            // handleChild even if isInlineChild accepts them, as does any child it rejects; other
            // inline children are left untouched here.
            if (StringHelper.isEqual(localName, "leader")
                    || StringHelper.isEqual(localName, "inline-container")
                    || StringHelper.isEqual(localName, "block-container")
                    || StringHelper.isEqual(localName, "float")
                    || StringHelper.isEqual(localName, "marker")
                    || !isInlineChild(namespaceUri, localName)) {
                handleChild(handler, namespaceUri, localName);
            }
        }
    }

    public int getLeaderLength() {
        return leaderLength;
    }

    public Border getLeaderBody() {
        return leaderBody;
    }

    public int getLeaderAdjust() {
        return leaderAdjust;
    }

    public RuleStyle getRuleStyle() {
        return ruleStyle;
    }

    public int getLeaderPattern() {
        return leaderPattern;
    }

    public Border getLeaderTail() {
        return leaderTail;
    }

    public Border getLeaderStart() {
        return leaderStart;
    }

    public int getLeaderAlign() {
        return leaderAlign;
    }

    public Border getLeaderEnd() {
        return leaderEnd;
    }

    public int getLeaderOffset() {
        return leaderOffset;
    }

    @Override
    public String getElementName() {
        return "leader";
    }

    @Override
    public int getElementType() {
        return 39;
    }

    @Override
    public void enter() {
        super.enter();

        getHandler().register(this);
    }

    @Override
    public void exit() {
        // The base exit runs before the handler registration is removed, mirroring enter, which
        // registers after the base enter.
        super.exit();

        getHandler().unregister(this);
    }

    @Override
    protected ObjectList<CodeElement> collectCodes(ObjectList<CodeElement> codes, CodeElement codeElement) {
        // A null codeElement adds nothing and returns codes unchanged.
        if (codeElement != null) {
            // Pattern 158 lets the base class collect codes and may return a different list; every
            // other pattern records the leader as a single U+FFFC object-replacement character
            // tied to this object and returns codes as passed in.
            if (leaderPattern == 158) {
                codes = super.collectCodes(codes, codeElement);
            } else {
                codeElement.add('\ufffc', this);
            }
        }
        return codes;
    }
}
