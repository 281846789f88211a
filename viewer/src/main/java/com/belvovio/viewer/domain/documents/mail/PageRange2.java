/*
 * Start index and message count of one rendered page within the filtered message list.
 */
package com.belvovio.viewer.domain.documents.mail;

public class PageRange2 {

    private int start;
    private int count;

    public PageRange2(int start, int count) {
        this.start = start;
        this.count = count;
    }

    public int getStart() {
        return start;
    }

    public int getCount() {
        return count;
    }
}
