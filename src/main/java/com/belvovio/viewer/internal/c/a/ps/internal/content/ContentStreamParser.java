/*
 * Splits a stream into tokens on spaces and carriage returns and routes each one by its shape.
 * Tokens the classifier accepts become typed operands pushed onto the operand stack. Any other
 * token is looked up as an operator: known operators are executed with both stacks and then pushed
 * onto the operator stack, while unknown ones are dropped. Operands must therefore come before the
 * operator that uses them, and the order of tokens in the stream is the order of execution.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.content;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.StreamUtil2;
import com.belvovio.viewer.internal.c.a.ps.internal.operands.ArrayOperand;
import com.belvovio.viewer.internal.c.a.ps.internal.operands.DateTime;
import com.belvovio.viewer.internal.c.a.ps.internal.operands.IntegerOperand;
import com.belvovio.viewer.internal.c.a.ps.internal.operands.Operand;
import com.belvovio.viewer.internal.c.a.ps.internal.operands.RealOperand;
import com.belvovio.viewer.internal.c.a.ps.internal.operators.DiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.ps.internal.pathoperators.PathCommandFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.paint.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.ps.internal.stack.OperandStack;
import com.belvovio.viewer.internal.c.a.ps.internal.stack.OperatorStack;
import com.belvovio.viewer.internal.drawing7.internal.aierrors.AiUnknownVersionException;

public class ContentStreamParser {
    /**
     * Receives every operand in stream order and is handed to each operator when it executes.
     */
    private OperandStack consumer; //oprand stack
    /**
     * Records each operator after it has executed, so later operators can see the ones before
     * them.
     */
    private OperatorStack stateTracker; // operator stack
    private AntiDiagonalPaintContext outputSink;
    private OperandTypeClassifier operandClassifier;

    public ContentStreamParser(OperandStack operandConsumer, OperatorStack operatorTracker, AntiDiagonalPaintContext outputSink) {
        this.consumer = operandConsumer;
        this.outputSink = outputSink;
        this.stateTracker = operatorTracker;
        operandClassifier = new OperandTypeClassifier();
    }

    public final void parse(StreamContainer2 strm) {

        String[] lineDelimeters = {" ", "\r"};
        int count = 0;
        while (strm.getPosition() < strm.getLength()) {
            // A line feed is not a delimiter, so "1\n2" stays one token; trim only strips line
            // feeds at its ends.
            String token = StreamUtil2.readUntilAnyDefault(strm, lineDelimeters, false).trim();
            // Two delimiters in a row yield an empty token, which is skipped without touching
            // either stack.
            if (token == null || token.isEmpty()) continue;
            // A one-element array acts as an out-parameter that the classifier fills with the
            // operand type code.
            byte[] typeToken = {0};
            boolean checkOperand = operandClassifier.classify(token, typeToken);
            byte tokenType = typeToken[0];
            if (checkOperand) {
                Operand operand = createOperand(tokenType, token);
                consumer.push(operand);
            } else {
                // The factory yields null for any token it does not recognise as an operator.
                DiagonalPaintContext operator = PathCommandFactory.create(token);
                if (operator == null) {
                    // Unknown operators are ignored
                } else {

                    // The operator runs before it is pushed, so it sees only operators that came
                    // earlier, never itself.
                    operator.execute(consumer, stateTracker, token);
                    stateTracker.push(operator);
                }

            }
        }
    }


    /**
     * Turns a classifier code into an operand object: 1 gives integer, 2 real, 3 DateTime for
     * parenthesised text, and 4 array. Code 0 never arrives here because classify returns false
     * whenever it leaves 0. For example, "(abc)" gets code 3 and becomes a DateTime whose text is
     * "(abc)".
     */
    private Operand createOperand(byte tokenType, String token) {
        Operand operand;
        switch (tokenType) {
            case 1:
                operand = new IntegerOperand();
                break;
            case 2:
                operand = new RealOperand();
                break;
            case 3:
                operand = new DateTime();
                break;
            case 4:
                operand = new ArrayOperand();
                break;
            default:
                throw new AiUnknownVersionException("Unsupported operand type");
        }
        operand.setText(token);
        return operand;
    }


}
