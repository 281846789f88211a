package com.belvovio.viewer.internal.c.a.cd.fileformats.pdf;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 * Defines PDF document properties.
 */
public class PdfDocumentInfo {
    /**
     * Gets or sets the keywords.
     * @value The keywords.
     */

    private String keywords;

    public String getKeywords() {
        return this.keywords;
    }

    public void setKeywords(String value) {
        this.keywords = value;
    }

    /**
     * Gets or sets the title.
     * @value The title.
     */

    private String title;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    /**
     * Gets or sets the author.
     * @value The author.
     */

    private String author;

    public String getAuthor() {
        return this.author;
    }

    public void setAuthor(String value) {
        this.author = value;
    }

    /**
     * Gets or sets the subject.
     * @value The subject.
     */


    private String subject;

    public String getSubject() {
        return this.subject;
    }

    public void setSubject(String value) {
        this.subject = value;
    }

    /**
     * Every property starts as an empty string rather than null. A getter only returns null after
     * a setter stores null.
     */
    public PdfDocumentInfo() {
        author = Strings.EMPTY;
        title = Strings.EMPTY;
        subject = Strings.EMPTY;
        keywords = Strings.EMPTY;
    }
}
