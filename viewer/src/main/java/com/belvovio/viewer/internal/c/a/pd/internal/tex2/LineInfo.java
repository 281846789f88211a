/*
 * A mutable record for one line: a size, a label, content, a tail string and a limit that defaults
 * to 100, each exposed through a getter and setter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

class LineInfo {

    public LineInfo() {
    }

    /**
     * Stores only text as content and tail; limit stays 100, size 0 and label null until their
     * setters run.
     */
    public LineInfo(int limit, String text, String tail) {
        this.content = text;
        this.tail = tail;
    }

    private int limit = 100;
    private int size;
    private String label;
    private String content;
    private String tail;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTail() {
        return tail;
    }

    public void setTail(String tail) {
        this.tail = tail;
    }

    int getLimit() {
        return limit;
    }

    void setLimit(int value) {
        limit = value;
    }
}
