/*
 * Keeps a list of distinct author names, and an author's id is its position in insertion order.
 * When the constructor flag is set, "Unknown" is added first and takes id 0.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

final class AuthorTable {
    private ArrayList<String> authors = new ArrayList<String>();

    AuthorTable(boolean defaultAuthorFlag) {
        if (defaultAuthorFlag) {
            addAuthor("Unknown");
        }
    }

    /**
     * Returns the id already held by an equal name, or else appends the name and returns the new
     * last index. A null name throws NullPointerException.
     */
    final int addAuthor(String author) {
        if (author == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: author");
        }
        int authorId;
        if ((authorId = authors.indexOf(author)) == -1) {
            ListUtil.add(authors, author);
            return authors.size() - 1;
        }
        return authorId;
    }

    /**
     * Ids at or past the count give "Unknown" rather than failing, so id 5 with three authors
     * yields "Unknown".
     */
    final String getAuthor(int authorId) {
        if (authorId >= authors.size()) {
            return "Unknown";
        }
        return authors.get(authorId);
    }

    final int getAuthorCount() {
        return authors.size();
    }
}
