/*
 * Shared base for PostScript font programs: each instance owns a fresh operand stack, metrics,
 * hints, character map and state. It takes its settings from the caller and its fontMatrix from
 * the font provider's logger. execute asks the subclass for a token reader over the buffer and
 * hands it to executeOperator until the reader is exhausted. reportUnsupported logs each
 * unsupported operator once per concrete class across all instances.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

abstract class PsFontProgramBase implements PsFontProgram {
    /**
     * Static, so it is shared by all programs; keys are the class full name followed directly by
     * the operator name.
     */
    static Dictionary3<String, String> unsupportedOperators = new Dictionary3();
    protected Metrics metrics;
    protected Hints hints;
    protected CharMap charMap;
    protected PsOperandStack stack;
    protected PointPair state;
    protected Matrix2 settings;
    protected FontLogger2 fontMatrix;
    /**
     * Guards additions to unsupportedOperators.
     */
    private static final Object lock = new Object();
    private FontContextWrapper handler;

    public PsFontProgramBase() {
        this(new Matrix2());
    }

    public PsFontProgramBase(Matrix2 settings) {
        this.stack = new PsOperandStack();
        this.metrics = new Metrics();
        this.hints = new Hints();
        this.charMap = new CharMap();
        this.state = new PointPair();
        this.settings = settings;
        this.fontMatrix = FontServiceLocator.getInstance().getFontProvider().getLogger();
    }

    @Override
    public Metrics getMetrics() {
        return this.metrics;
    }

    @Override
    public Hints getHints() {
        return this.hints;
    }

    @Override
    public CharMap getCharMap() {
        return this.charMap;
    }

    @Override
    public PsOperandStack getStack() {
        return this.stack;
    }

    @Override
    public PointPair getState() {
        return this.state;
    }

    @Override
    public FontLogger2 getFontMatrix() {
        return this.fontMatrix;
    }

    @Override
    public Matrix2 getSettings() {
        return this.settings;
    }

    public FontContextWrapper getHandler() {
        return this.handler;
    }

    public void setHandler(FontContextWrapper handler) {
        this.handler = handler;
    }

    @Override
    public void execute(SegmentedBuffer buffer) {
        try {
            CffTokenSource reader = this.createReader(buffer);

            while (reader.hasNext()) {
                // The loop ends only when hasNext is false, so each executeOperator call must
                // consume at least one token from the reader.
                this.executeOperator(reader);
            }

        } catch (RuntimeException e) {
            // Any runtime failure while reading or executing, including those thrown by subclass
            // operators, is rethrown as a CffFormatException with the cause attached.
            throw new CffFormatException("Could not run font program", e);
        }
    }

    protected abstract CffTokenSource createReader(SegmentedBuffer buffer);

    protected abstract void executeOperator(CffTokenSource reader);

    // Reports each unsupported operator only once per program type.
    protected void reportUnsupported(String operatorName) {
        String key = StringHelper.concat(new String[]{ObjectHelper.getType(this).getFullName(), operatorName});
        if (!unsupportedOperators.containsKey(key)) {
            // The check is repeated inside the lock so that two threads meeting the same new
            // operator log it only once; the outer check avoids locking for operators already
            // reported.
            synchronized (lock) {
                if (!unsupportedOperators.containsKey(key)) {
                    unsupportedOperators.addItem(key, operatorName);
                    String message = StringHelper.format("PostScript error. Operator \"{0}\" is not supported.", new Object[]{operatorName});
                    this.fontMatrix.log(message);
                }
            }
        }

    }

    interface Operation {
        void run();
    }
}
