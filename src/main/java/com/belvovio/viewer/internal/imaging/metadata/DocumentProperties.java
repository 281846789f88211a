/*
 * Holds four text metadata values for a document: author, title, subject and keywords. Each has a
 * plain getter and setter.
 */
package com.belvovio.viewer.internal.imaging.metadata;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public class DocumentProperties {
    /**
     * Each field starts as StringHelper.EMPTY rather than null. The setters store whatever they
     * receive, so null can still appear after a set call.
     */
    private String author = StringHelper.EMPTY;
    private String title = StringHelper.EMPTY;
    private String subject = StringHelper.EMPTY;
    private String keywords = StringHelper.EMPTY;

    public DocumentProperties() {
    }

    public String getKeywords() {
        return this.keywords;
    }

    public void setKeywords(String value) {
        this.keywords = value;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public String getAuthor() {
        return this.author;
    }

    public void setAuthor(String value) {
        this.author = value;
    }

    public String getSubject() {
        return this.subject;
    }

    public void setSubject(String value) {
        this.subject = value;
    }
}
