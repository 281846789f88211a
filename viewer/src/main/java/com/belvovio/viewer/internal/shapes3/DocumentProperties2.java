/*
 * Document metadata held mostly as strings: category, template, title, subject, author, keywords,
 * comments, application, last saver, content type and created time can be read and set. Manager,
 * company, version and hyperlink base are read-only, the page count is a settable int, and the
 * read-only flag can only be set. Custom properties are reached through a count and a name for
 * each index.
 */
package com.belvovio.viewer.internal.shapes3;

public interface DocumentProperties2 {
    String getCategory();

    void setCategory(String value);

    String getManager();

    String getCompany();

    String getTemplate();

    void setTemplate(String value);

    void setReadOnly(boolean value);

    String getVersion();

    String getTitle();

    void setTitle(String value);

    String getSubject();

    void setSubject(String value);

    String getAuthor();

    void setAuthor(String value);

    String getKeywords();

    void setKeywords(String value);

    String getComments();

    void setComments(String value);

    String getApplication();

    void setApplication(String value);

    String getLastSavedBy();

    void setLastSavedBy(String value);

    int getPageCount();

    void setPageCount(int value);

    String getCreatedTime();

    void setCreatedTime(String value);

    String getContentType();

    void setContentType(String value);

    String getHyperlinkBase();

    int getCustomPropertyCount();

    String getCustomPropertyName(int index);
}
