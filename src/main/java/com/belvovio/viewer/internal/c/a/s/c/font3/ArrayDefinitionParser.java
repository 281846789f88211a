/*
 * Parses an array definition. Parsing starts at the bytes for "array" and stops at "def", at
 * "readonly def", or at "ND" or "|-" followed by CR or LF. A ForKeywordScanner child and a
 * PostScriptTokenParser child report back through perform, which stores what each produced in a
 * DataTableHolder that every reset replaces.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.encoding6.Encoding3;

public class ArrayDefinitionParser extends ContentParser {

    /**
     * Holds what the children produced since the last reset, in the order their perform calls
     * arrived.
     */
    private DataTableHolder dataTable;

    public ArrayDefinitionParser(EncodedDataHolder data, ContentParser parent) {
        super(data, parent);
        super.setSkipRetry(true);
        this.lookaheadSequences = new byte[][]{

                Encoding3.getInstance().getBytes("array")

        };
        this.backtrackSequences = new byte[][]{

                Encoding3.getInstance().getBytes("def")

                , Encoding3.getInstance().getBytes("readonly def")

                , Encoding3.getInstance().getBytes("ND\r")

                , Encoding3.getInstance().getBytes("ND\n")

                , Encoding3.getInstance().getBytes("|-\r")

                , Encoding3.getInstance().getBytes("|-\n")

        };
        super.setChildren(new LookupContext[]{

                new ForKeywordScanner(data, this)

                , new PostScriptTokenParser(data, this)

        });
    }

    public final DataTableHolder getDataTable() {
        return dataTable;
    }

    @Override
    public void reset() {
        // Each reset creates a new holder, so a holder fetched earlier through getDataTable keeps
        // only the entries added before the reset.
        dataTable = new DataTableHolder();
        super.reset();
    }

    @Override
    protected void advanceCounter(int number) {
        super.advanceCounter(number);
    }

    @Override
    public void perform(Object handler) {
        PostScriptTokenParser parser;
        if ((parser = TypeUtil.cast(handler, PostScriptTokenParser.class)) != null) {
            ((ForKeywordScanner) super.getChildren()[0]).setEnabled(false);
            dataTable.getDataTable().add(parser.getStateTracker());
        } else {
            ForKeywordScanner forScanner;
            if ((forScanner = TypeUtil.cast(handler, ForKeywordScanner.class)) != null) {

                dataTable.getDataTable().add(forScanner.getBuilder());
            }
        }
        super.perform(handler);
    }

}
