/*
 * Decodes CFF hint operators: createReader wraps the source in a CffOperator that carries the stem
 * count set at construction, and executeOperator turns each decoded operator into handler calls or
 * pushes onto the inherited operand stack. Hint names reach the handler, while codes 1 and 2 push
 * operand values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

/**
 * Decoder for CFF hinting commands.
 */
class HintCommandHandler extends PsFontProgramBase {

    /**
     * Initializes new instance with the specified initial stem count.
     */
    public HintCommandHandler(int initialStemCount) {
        this.stemCount = initialStemCount;
    }

    /**
     * Initializes new instance with the specified context and initial stem count.
     */
    public HintCommandHandler(Matrix2 context, int initialStemCount) {
        super(context);
        stemCount = initialStemCount;
    }

    /**
     * Execute decoded operator.
     */
    @Override
    protected void executeOperator(CffTokenSource operator) {

        CffOperator ccfOperator = (CffOperator) operator;

        // Codes other than 0, 1 and 2 fall through the switch with no effect.
        switch (ccfOperator.getCode()) {
            case 0: {
                String name = ccfOperator.getName();
                if (name == null) {
                    reportUnsupported(name);
                    break;
                }
                getHandler().handleHint(name);
                // For hintmask or cntrmask with a non-empty stack, the popped top sets how many
                // operands to skip and push. A top of 3 gives three skip-and-push rounds, after
                // which the handler gets a second call with a fixed name.
                if (("hintmask".equals(name) || "cntrmask".equals(name)) &&
                        stack.size() > 0) {
                    long mask = (long) (getStack().pop());
                    if (mask != 0) {
                        for (int i = 0; i < mask; i++) {
                            ccfOperator.skipOperand();
                            stack.push(ccfOperator.getOperand());
                        }
                    }
                    getHandler().handleHint(
                            "pickupyourfreakingmask");
                }
            }
            break;
            case 1:
                stack.push(ccfOperator.getFirstValue());
                break;
            case 2:
                stack.push(ccfOperator.getSecondValue());
                break;
        }
    }

    /**
     * Creates the reader.
     */
    @Override
    protected CffTokenSource createReader(SegmentedBuffer source) {
        // The reader takes the stem count from construction.
        return new CffOperator(source, stemCount);
    }

    private int stemCount;
}
