/*
 * Holds a document's metadata as nine free-text strings and three DateTime values, each with a
 * getter and setter that do no validation or conversion. The strings start as null and are
 * replaced by reference. Each DateTime field owns one instance that its setter overwrites in
 * place, so a reference returned earlier by a getter reflects later set calls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;

public class DocumentProperties {
    private String title;
    private String subject;
    private String creator;
    private String keywords;
    private String description;
    private String lastModifiedBy;
    private String revision;
    private String version;
    private String category;
    /**
     * Each of the three DateTime fields starts from a Clone() result rather than MinValue itself,
     * so the setters' in-place CloneTo writes into the field's own object and not into the
     * MinValue object.
     */
    private DateTime titleElement = DateTime.MinValue.Clone();
    private DateTime subjectElement = DateTime.MinValue.Clone();
    private DateTime creatorElement = DateTime.MinValue.Clone();

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        title = value;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String value) {
        subject = value;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String value) {
        creator = value;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String value) {
        keywords = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        description = value;
    }

    public String getLastModifiedBy() {
        return lastModifiedBy;
    }

    public void setLastModifiedBy(String value) {
        lastModifiedBy = value;
    }

    public String getRevision() {
        return revision;
    }

    public void setRevision(String value) {
        revision = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        version = value;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String value) {
        category = value;
    }

    public DateTime getTitleElement() {
        return titleElement;
    }

    // copies the given value into the existing field instance
    public void setTitleElement(DateTime value) {
        // The call is made on the argument, so a null value throws NullPointerException; the same
        // holds for the subject and creator setters.
        value.CloneTo(titleElement);
    }

    public DateTime getSubjectElement() {
        return subjectElement;
    }

    public void setSubjectElement(DateTime value) {
        value.CloneTo(subjectElement);
    }

    public DateTime getCreatorElement() {
        return creatorElement;
    }

    public void setCreatorElement(DateTime value) {
        value.CloneTo(creatorElement);
    }
}
