/*
 * Holds a limit and a mutable list of integer indexes that getIndexes returns directly for
 * in-place filling.
 */
package com.belvovio.viewer.domain.documents.mail;

import java.util.ArrayList;
import java.util.List;

public class PageIndexList {

    private int limit;

    private List<Integer> indexes = new ArrayList<Integer>();

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public List<Integer> getIndexes() {
        return indexes;
    }
}
