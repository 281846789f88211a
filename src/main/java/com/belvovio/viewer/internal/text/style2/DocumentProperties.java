package com.belvovio.viewer.internal.text.style2;

import com.belvovio.viewer.internal.rendering.page2.TreeNode;

/**
 * The DocumentProperties class.
 *
 * @see TreeNode
 */
public class DocumentProperties extends TreeNode {
    /**
     * Gets the author.
     *
     * @return The author
     */
    private String author;

    /**
     * Every property starts as null and is kept exactly as set. Nothing here trims, checks or
     * rejects an empty value.
     */
    public String getAuthor() {
        return author;
    }

    public void setAuthor(String value) {
        author = value;
    }

    /**
     * Gets the title.
     *
     * @return The title
     */
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        title = value;
    }

    /**
     * Gets the description.
     *
     * @return The description
     */
    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        description = value;
    }

    /**
     * Gets the subject.
     *
     * @return The subject
     */
    private String subject;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String value) {
        subject = value;
    }

    /**
     * Gets the keywords.
     *
     * @return The keywords
     */
    private String keywords;

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String value) {
        keywords = value;
    }

    /**
     * Gets the category.
     *
     * @return The category
     */
    private String category;

    public String getCategory() {
        return category;
    }

    public void setCategory(String value) {
        category = value;
    }

    /**
     * Gets the company.
     *
     * @return The company
     */
    private String company;

    public String getCompany() {
        return company;
    }

    public void setCompany(String value) {
        company = value;
    }

    /**
     * Gets the manager.
     *
     * @return The manager
     */
    private String manager;

    public String getManager() {
        return manager;
    }

    public void setManager(String value) {
        manager = value;
    }

    /**
     * Gets the created by.
     *
     * @return The created by
     */
    private String createdBy;

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String value) {
        createdBy = value;
    }

    /**
     * Gets the last modified by.
     *
     * @return The last modified by
     */
    private String lastModifiedBy;

    public String getLastModifiedBy() {
        return lastModifiedBy;
    }

    public void setLastModifiedBy(String value) {
        lastModifiedBy = value;
    }

    /**
     * Gets the revision.
     *
     * @return The revision
     */
    private String revision;

    /**
     * The revision is a string, so its value is not treated as a number.
     */
    public String getRevision() {
        return revision;
    }

    public void setRevision(String value) {
        revision = value;
    }

    /**
     * Gets the creation time.
     *
     * @return The creation time
     */
    private String creationTime;

    /**
     * Times are held as plain strings. No parsing, time zone or format check happens here, so
     * callers must agree on a format.
     */
    public String getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(String value) {
        creationTime = value;
    }

    /**
     * Gets the modification time.
     *
     * @return The modification time
     */
    private String modificationTime;

    public String getModificationTime() {
        return modificationTime;
    }

    public void setModificationTime(String value) {
        modificationTime = value;
    }

    /**
     * Gets the printed time.
     *
     * @return The printed time
     */
    private String printedTime;

    public String getPrintedTime() {
        return printedTime;
    }

    public void setPrintedTime(String value) {
        printedTime = value;
    }

    /**
     * Gets the language.
     *
     * @return The language
     */
    private String language;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String value) {
        language = value;
    }

    /**
     * Gets the document tag.
     *
     * @return The document tag
     */
    private String documentTag;

    /**
     * Like the other properties, this is null until a caller sets it.
     */
    public String getDocumentTag() {
        return documentTag;
    }

    public void setDocumentTag(String value) {
        documentTag = value;
    }

    /**
     * Gets the content status.
     *
     * @return The content status
     */
    private String contentStatus;

    public String getContentStatus() {
        return contentStatus;
    }

    public void setContentStatus(String value) {
        contentStatus = value;
    }

    /**
     * Gets the version.
     *
     * @return The version
     */
    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        version = value;
    }

    /**
     * Initializes a new instance of the {@link DocumentProperties} class.
     *
     * @param parent The parent node.
     */
    public DocumentProperties(TreeNode parent) {
        // The parent node goes to TreeNode unchanged, and no check is made on it here.
        super(parent);
    }
}
