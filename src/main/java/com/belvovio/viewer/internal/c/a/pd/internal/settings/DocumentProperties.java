package com.belvovio.viewer.internal.c.a.pd.internal.settings;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

/**
 * Document properties.
 */
public class DocumentProperties {
    /**
     * Gets or sets the keywords property.
     */
    public String getKeywords() {
        return keywords;
    }
    
    /**
     * Setters take any value, including null, without checks.
     */
    public void setKeywords(String value) {
        keywords = value;
    }
    
    /**
     * Every property starts as an empty string, so a getter returns null only after a caller has
     * set null explicitly.
     */
    private String keywords = StringUtils.EMPTY;
    
    /**
     * Get or sets the author property.
     */
    public String getAuthor() {
        return author;
    }
    
    public void setAuthor(String value) {
        author = value;
    }
    
    private String author = StringUtils.EMPTY;
    
    /**
     * Gets or sets the title property.
     */
    public String getTitle() {
        return title;
    }
    
    public void setTitle(String value) {
        title = value;
    }
    
    private String title = StringUtils.EMPTY;
    
    /**
     * Gets or sets the subject property.
     */
    public String getSubject() {
        return subject;
    }
    
    public void setSubject(String value) {
        subject = value;
    }
    
    private String subject = StringUtils.EMPTY;

}
