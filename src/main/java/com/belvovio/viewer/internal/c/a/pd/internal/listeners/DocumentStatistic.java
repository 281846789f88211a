/*
 * Holds seven counters for a rendered document (pages, words, lines, images, tables, rows and
 * cells), with plain getters and setters that callers increment, and equality, hashing and text
 * output over all seven.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.listeners;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

@MarkerAttribute
public class DocumentStatistic {
    private int pages;
    private int words;
    private int lines;
    private int images;
    private int tables;
    private int rows;
    private int cells;

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public int getWords() {
        return words;
    }

    public void setWords(int words) {
        this.words = words;
    }

    public int getLines() {
        return this.lines;
    }

    public void setLines(int lines) {
        this.lines = lines;
    }

    public int getImages() {
        return images;
    }

    public void setImages(int images) {
        this.images = images;
    }

    public int getTables() {
        return tables;
    }

    public void setTables(int tables) {
        this.tables = tables;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public int getCells() {
        return cells;
    }

    public void setCells(int cells) {
        this.cells = cells;
    }

    /**
     * Returns false for null and true for the same instance without reading any field; otherwise
     * every one of the seven counters must match, so two objects that differ only in cells are
     * unequal.
     */
    public boolean sameCounts(DocumentStatistic other) {
        if (ObjectHelper.referenceEquals(null, other)) return false;
        if (ObjectHelper.referenceEquals(this, other)) return true;
        return (other.pages == pages && other.words == words && other.lines == lines
                && other.images == images && other.tables == tables
                && other.rows == rows && other.cells == cells);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectHelper.referenceEquals(null, obj)) return false;
        if (ObjectHelper.referenceEquals(this, obj)) return true;
        // Beyond the null and identity checks that sameCounts repeats, obj's type as reported by
        // ObjectHelper.getType must be the type TypeHelper gives for DocumentStatistic before any
        // counter is compared.
        if (ObjectHelper.getType(obj) != TypeHelper.typeOf(DocumentStatistic.class)) return false;
        return sameCounts((DocumentStatistic) obj);
    }

    @Override
    public int hashCode() {
        final int prime = 397;
        // Each step multiplies the running value by 397 before XOR-ing in the next counter, since
        // * binds tighter than ^, and int arithmetic wraps on overflow. Example: all zero except
        // rows 1 and cells 2 gives 1 * 397 ^ 2 = 399.
        return (((((pages * prime ^ words) * prime ^ lines) * prime ^ images) * prime ^ tables) * prime ^ rows) * prime
                ^ cells;
    }

    @Override
    public String toString() {
        return StringHelper.format("numberOfPages:{0};numberOfWords:{1};numberofLines:{2};numberofImages:{3};numberofTables:{4};numberofRows:{5};numberofCells:{6}",
                new Object[]{pages, words, lines, images, tables, rows, cells});
    }
}
