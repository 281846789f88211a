package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.visio.CalendarDate;

/**
 * Holds document metadata values.
 */
public class DocumentProperties {

    /**
     * The string properties start as null and are never defaulted. Getters may return null until a
     * value is set.
     */
    private String title;
    private String author;
    private String company;
    private String keywords;
    private String comments;
    private String category;
    private String manager;
    private String producer;
    private String hyperlinkBase;
    private String template;
    /**
     * These three CalendarDate properties start at CalendarDate.EMPTY rather than null.
     */
    private CalendarDate foregroundColor = CalendarDate.EMPTY;
    private CalendarDate backgroundColor = CalendarDate.EMPTY;
    private CalendarDate borderColor = CalendarDate.EMPTY;

    /**
     * Initializes a new instance of the {@link DocumentProperties DocumentProperties} class.
     */
    public DocumentProperties() {

    }

    /**
     * Returns or sets the document title.
     *
     * @return The document title.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Setters store the value as given, with no null check or trimming.
     */
    public void setTitle(String value) {
        title = value;
    }

    /**
     * Gets or sets the document author.
     *
     * @return The document author.
     */
    public String getAuthor() {
        return author;
    }

    public void setAuthor(String value) {
        author = value;
    }

    /**
     * Returns or sets the document keywords.
     *
     * @return The document keywords.
     */
    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String value) {
        keywords = value;
    }

    /**
     * Gets or sets the document company.
     *
     * @return The document company.
     */
    public String getCompany() {
        return company;
    }

    public void setCompany(String value) {
        company = value;
    }

    /**
     * Gets or sets the document comments.
     *
     * @return The document comments.
     */
    public String getComments() {
        return comments;
    }

    public void setComments(String value) {
        comments = value;
    }

    /**
     * Gets or sets the document category.
     *
     * @return The document category.
     */
    public String getCategory() {
        return category;
    }

    public void setCategory(String value) {
        category = value;
    }

    /**
     * Gets or sets the document manager.
     *
     * @return The document manager.
     */
    public String getManager() {
        return manager;
    }

    public void setManager(String value) {
        manager = value;
    }

    /**
     * Gets or sets the document producer.
     *
     * @return The document producer.
     */
    public String getProducer() {
        return producer;
    }

    public void setProducer(String value) {
        producer = value;
    }

    /**
     * Gets or sets the document hyperlink base.
     *
     * @return The document hyperlink base.
     */
    public String getHyperlinkBase() {
        return hyperlinkBase;
    }

    public void setHyperlinkBase(String value) {
        hyperlinkBase = value;
    }

    /**
     * Gets or sets the template.
     *
     * @return The template.
     */
    public String getTemplate() {
        return template;
    }

    public void setTemplate(String value) {
        template = value;
    }

    /**
     * Gets or sets the foreground color.
     *
     * @return The foreground color.
     */
    public CalendarDate getForegroundColor() {
        return foregroundColor;
    }

    /**
     * Passing null here replaces the EMPTY default with null.
     */
    public void setForegroundColor(CalendarDate value) {
        foregroundColor = value;
    }

    /**
     * Gets or sets the background color.
     *
     * @return The background color.
     */
    public CalendarDate getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(CalendarDate value) {
        backgroundColor = value;
    }

    /**
     * Gets or sets the border color.
     *
     * @return The border color.
     */
    public CalendarDate getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(CalendarDate value) {
        borderColor = value;
    }
}
