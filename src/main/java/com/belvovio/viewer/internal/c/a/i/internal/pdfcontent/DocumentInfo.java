/*
 * Holds document metadata (owner, title, author, creation date and flags) behind plain accessors.
 * The creation date is a single DateTime instance that this object owns. The constructors and
 * setCreationDate copy new values into that instance instead of replacing it, so a reference
 * returned by getCreationDateTime also sees later changes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.core.engine.imaging.internal.ownership.DocumentOwner;
import com.belvovio.viewer.internal.core.engine.imaging.internal.resources2.DateTime;
import java.util.Date;

public class DocumentInfo {
    private DocumentOwner owner;
    private String title;
    private String author;
    /**
     * The field is final, and its contents are overwritten in place through copyCreationDateTo;
     * the field itself is never reassigned.
     */
    private final DateTime creationDate = DateTime.DEFAULT.copy();
    private int flags;

    /**
     * Converts the Date with DateTime.fromDate and passes it to the package constructor, which
     * copies it into the internal instance.
     */
    public DocumentInfo(DocumentOwner owner, String title, String author, Date creationDate, int flags) {
        this(owner, title, author, DateTime.fromDate(creationDate), flags);
    }

    DocumentInfo(DocumentOwner owner, String title, String author, DateTime creationDate, int flags) {
        this.owner = owner;
        this.title = title;
        this.author = author;
        copyCreationDateTo(creationDate);
        this.flags = flags;
    }

    public DocumentOwner getOwner() {
        return owner;
    }

    public void setOwner(DocumentOwner value) {
        owner = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        title = value;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String value) {
        author = value;
    }

    public Date getCreationDate() {
        return DateTime.toDate(creationDate);
    }

    /**
     * Returns the internal date object, not a copy.
     */
    DateTime getCreationDateTime() {
        return creationDate;
    }

    public void setCreationDate(Date value) {
        copyCreationDateTo(DateTime.fromDate(value));
    }

    /**
     * The argument is the source, not the destination: its value is copied into this object's
     * creation date.
     */
    void copyCreationDateTo(DateTime target) {
        target.copyTo(creationDate);
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int value) {
        flags = value;
    }
}
