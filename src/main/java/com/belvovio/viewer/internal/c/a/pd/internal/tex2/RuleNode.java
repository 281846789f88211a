package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

/**
 * Rule node, rendered as rule(min+max)x repeat.
 */
class RuleNode extends Dimensions {

    static final int LIMIT = 0x6666;

    /** Creates a rule node with the given repeat value. */
    RuleNode(int columnWidth) {
        this();
        repeat = columnWidth;
    }

    /** Creates a rule node with all values set to ANY. */
    RuleNode() {
        super(2);
        repeat = ANY;
        minCount = ANY;
        maxCount = ANY;
    }

    private NodeVisitor appendBound(NodeVisitor buffer,
                                    int value) {
        if (value == ANY) {
            buffer.appendChar('*');
        } else {
            buffer.appendInt(value);
        }
        return buffer;
    }

    /**
     * A bound equal to ANY prints as '*' instead of its number.
     */
    @Override
    void render(NodeVisitor buffer) {
        buffer.appendString("rule(");
        appendBound(buffer, minCount).appendChar('+');
        appendBound(buffer, maxCount).appendSuffix(")x");
        appendBound(buffer, repeat);
    }

    /**
     * Only repeat and the two bounds are copied. Anything set by super(2) comes from the
     * constructor.
     */
    @Override
    MathNode copy() {
        RuleNode clone = new RuleNode();
        clone.repeat = repeat;
        clone.minCount = minCount;
        clone.maxCount = maxCount;
        return clone;
    }
}
