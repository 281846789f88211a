/*
 * TexBoxBuilder subclass that counts errors, warnings and bad boxes by overriding the three count
 * hooks, each call adding one. Three getters expose the totals, and FormulaRenderer compares them
 * after a run to decide which job's output to keep.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.objectmodel.GraphicsBase;

import java.io.InputStream;

class TexLogParser extends TexBoxBuilder {
    private int errorCount;
    private int warningCount;
    private int badboxCount;

    protected TexLogParser(TexEngine engine, GraphicsBase canvas, TexJobOptions parameters) {
        super(engine, canvas, parameters);
    }

    public TexLogParser(GraphicsBase canvas, TexJobOptions parameters) {
        super(canvas, parameters);
    }

    public TexLogParser(String source, GraphicsBase canvas, TexJobOptions parameters) {
        super(source, canvas, parameters);
    }

    public TexLogParser(InputStream source, GraphicsBase canvas, TexJobOptions parameters) {
        super(source, canvas, parameters);
    }

    /**
     * Returns errorCount. readObjectArguments returns warningCount and isOperatorChar returns
     * badboxCount, all starting at 0 for each new parser.
     */
    int readDraftMode() {
        return this.errorCount;
    }

    int readObjectArguments() {
        return this.warningCount;
    }

    int isOperatorChar() {
        return this.badboxCount;
    }

    @Override
    protected void countError() {
        this.errorCount++;
    }

    @Override
    protected void countWarning() {
        this.warningCount++;
    }

    @Override
    protected void countBadbox() {
        this.badboxCount++;
    }
}
