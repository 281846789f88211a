/*
 * Drives a CodeBuilder from the breaks reported by a LineBreaker, using a StateMachine that the
 * constructor initializes against the builder's pool. Once the builder is finished, each prepare
 * call advances the machine. Until the terminating break, each prepare call instead handles one
 * break: break 2 appends operands from the current result, break 3 hands a code-page encoding to
 * the machine, and break 1 pops the instruction and finishes. isReady calls prepare first, so
 * every readiness check also performs one step of work.
 */
package com.belvovio.viewer.internal.mime;

class PageNavigator extends CodeBuilder {
    protected boolean finished2;
    private final StateMachine timer;

    protected LineBreaker state;

    public PageNavigator(LineBreaker state, StateMachine timer) {
        this.state = state;
        this.timer = timer;

        // The root and a first instruction with one operand are set up before any break is read.
        // Break 1 later calls popInstruction and finish.
        this.timer.initialize(super.getPool(), 0, null);
        super.startRoot();
        super.appendInstruction((byte) 6, false);
        super.currentRef().addOperand((byte) 9, 21,
            new Measurement((short) 2, 10));
    }

    @Override
    public boolean isReady() {
        prepare();

        // Reports ready only after break 1 has set finished2 and while the base builder is not in
        // its finished state.
        return finished2 && !super.isFinished();
    }

    private boolean hasMore() {
        if (timer.isDone()) {
            super.setFinished(false);
            return true;
        }

        return false;
    }

    private void processItems(LineBreakResult result) {
        SegmentFragment.RunIterator iterator = result.createRunIterator().asIterator().copy();
        while (iterator.advanceNonEmpty()) {
            RecordCursor cursor = iterator.createCursor().copyCursor();
            // Only records of kind 0x1000000 carry operands
            if ((cursor.getValue() & 0xFFFFFFFFL) != 0x1000000L)
                continue;
            // The record size selects the operand form. Case 0x10000000 pushes 1 regardless of the
            // code length, and sizes without a case add nothing.
            switch ((int) cursor.getRecordSize()) {
                case 0:
                case 0x30000000:
                    super.appendRange(cursor.getInput(), cursor.getInputOffset(), cursor.getLength());
                    break;
                case 0x8000000:
                case 0x20000000:
                    super.pushFloat(cursor.getCodeLength());
                    break;
                case 0x10000000:
                    super.pushInt(1);
                    break;
                case 0x18000000:
                    super.pushLong(cursor.getCodeLength());
                    break;
                case 0x28000000:
                    super.pushDouble(cursor.getCodeLength());
                    break;
            }
        }
    }

    private void flushAt(int nextBreak) {
        switch (nextBreak) {
            case 2:
                LineBreakResult lineBreakResult = state.getResult();
                processItems(lineBreakResult);

                return;

            case 3:
                // When the machine does not accept an encoding, the break leaves the machine
                // unchanged.
                if (!timer.acceptsEncoding())
                    break;
                int offset = state.getResult().getOffset();
                timer.setEncoding(CodePage.getEncodingOf(offset));
                return;

            case 1:
                super.popInstruction();
                super.finish();
                finished2 = true;
                break;

            default:
                return;
        }
    }

    @Override
    public void prepare() {
        if (super.isFinished()) {
            // When the machine moves on and reports that it is done, hasMore clears the base
            // builder's finished state.
            if (advance())
                hasMore();
        } else if (!finished2) {
            final int nextBreak = state.nextBreak();
            if (nextBreak != 0)
                flushAt(nextBreak);
        }
    }

    private boolean advance() {
        return timer.moveNext();
    }
}
