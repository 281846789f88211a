/*
 * Hands out sequential names for paragraphs, tables, rules, free regions, date-time items, cells
 * and sheets, each kind with its own counter. Paragraph, table and rule names switch between two
 * counter sets depending on context.isPageBreak() at call time. Table and rule names embed the
 * latest paragraph-side counter, so they belong to the paragraph name issued before them.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.StringUtil;

final class NameGenerator
{
    private OdtDocumentExporter context;
    private int pageCount;
    private int regionIndex;
    private int regionTableCount;
    private int tableCount;
    private int regionRuleCount;
    private int ruleCount;
    private int freeRegionCount;
    private int dateTimeCount;
    private int cellCount;

    NameGenerator(OdtDocumentExporter context) {
        super();
        this.context = context;
    }

    final String nextParagraphName() {
        String result;
        // Example: two calls without a page break give P1 and P2; a following nextTableName gives
        // T2_1, then T2_2.
        if (this.context.isPageBreak()) {
            ++this.regionIndex;
            result = StringUtil.format("PR{0}", this.regionIndex);
        }
        else {
            ++this.pageCount;
            result = StringUtil.format("P{0}", this.pageCount);
        }
        return result;
    }

    final String nextTableName() {
        String result;
        if (this.context.isPageBreak()) {
            ++this.regionTableCount;
            // A new PR name does not restart this number; only resetRegionCount does, just as only
            // resetTableCount restarts T numbering.
            result = StringUtil.format("TR{0}_{1}", this.regionIndex, this.regionTableCount);
        }
        else {
            ++this.tableCount;
            result = StringUtil.format("T{0}_{1}", this.pageCount, this.tableCount);
        }
        return result;
    }

    final String nextRuleName() {
        String result;
        if (this.context.isPageBreak()) {
            ++this.regionRuleCount;
            result = StringUtil.format("RuR{0}_{1}", this.regionIndex, this.regionRuleCount);
        }
        else {
            ++this.ruleCount;
            result = StringUtil.format("Ru{0}_{1}", this.pageCount, this.ruleCount);
        }
        return result;
    }

    final String nextFreeRegionName() {
        ++this.freeRegionCount;
        return StringUtil.format("FR{0}", this.freeRegionCount);
    }

    final String sheetName() {
        // The number is the 1-based position of the current run among the source document's
        // children; a run missing from that list gives indexOf -1 and so S0.
        return StringUtil.format("S{0}", this.context.getSourceDocument().getChildren().indexOf(this.context.getCurrentRun()) + 1);
    }

    final String nextDateTimeName() {
        ++this.dateTimeCount;
        return StringUtil.format("DT{0}", this.dateTimeCount);
    }

    final String nextCellName() {
        ++this.cellCount;
        return StringUtil.format("Cell{0}", this.cellCount);
    }

    final void resetAll() {
        this.pageCount = 0;
        this.regionIndex = 0;
        this.regionTableCount = 0;
        this.tableCount = 0;
        this.ruleCount = 0;
        this.freeRegionCount = 0;
        this.dateTimeCount = 0;
        this.cellCount = 0;
    }

    final void resetRegionCount() {
        this.regionTableCount = 0;
    }

    final void resetTableCount() {
        this.tableCount = 0;
    }

    /**
     * Counts only paragraph names issued outside a page break.
     */
    final int getParagraphCount() {
        return this.pageCount;
    }
}
