/*
 * A lazy parse node whose start marker is "array" and whose end markers are the altMarkers. Its
 * two child nodes produce tokens. handleToken collects each child's operand into an OperandList
 * and tracks the largest operand size, then passes the token to the parent class. The list is
 * created only in reset or setOperands, so one of them has to run before the first token arrives.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

class Type1Parser extends ContentParseNode {

    private OperandList operands;

    public OperandList getOperands() {
        return operands;
    }

    public void setOperands(OperandList operands) {
        this.operands = operands;
    }

    public Type1Parser(FontMetricsSource source, ContentParseNode parent) {
        super(source, parent);

        setLazy(true);

        markers = new byte[][]{Encoding2.getInstance().getBytes("array")};

        // Six alternative terminators. ND and |- each appear twice, once followed by a carriage
        // return and once by a line feed.
        altMarkers = new byte[][]{Encoding2.getInstance().getBytes("def"),
                Encoding2.getInstance().getBytes("readonly def"),
                Encoding2.getInstance().getBytes("ND\r"), Encoding2.getInstance().getBytes("ND\n"),
                Encoding2.getInstance().getBytes("|-\r"), Encoding2.getInstance().getBytes("|-\n")};

        super.setChildren(new ParseNode[]{
                new DateTime(source, this),
                new PairOperands(source, this)
        });

    }

    @Override
    public void reset() {
        // A fresh list is installed before super.reset(), so each parse starts with no items and a
        // max size of zero.
        operands = new OperandList();
        super.reset();
    }

    @Override
    protected void incrementCounter(int value) {
        super.incrementCounter(value);
    }

    @Override
    public void handleToken(Object tok) {
        PairOperands pair;
        DateTime operator;
        if ((pair = TypeHelper.cast(tok, PairOperands.class)) != null) {
            ((DateTime) super.getChildren()[0]).setEnabled(false);
            operands.getItems().add(pair.getOperand());
            // Keeps the larger of the current maximum and this operand's size. Example: a max of 4
            // and a size of 6 give 6.
            operands.setMaxSize(operands.getMaxSize() >= pair.getOperand().getSize() ? operands.getMaxSize() : pair.getOperand().getSize());
        } else if ((operator = TypeHelper.cast(tok, DateTime.class)) != null) {
            operands.getItems().add(operator.getOperand());
            operands.setMaxSize(operands.getMaxSize() >= operator.getOperand().getSize() ? operands.getMaxSize() : operator.getOperand().getSize());
        }
        super.handleToken(tok);
    }

}
