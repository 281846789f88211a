/*
 * Holds plain document metadata with one getter and one setter per field and no checks or
 * defaults.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

/**
 * <p>Contains general information about the document.</p>
 */
class DocumentProperties {
    /**
     * All fields use boxed types and start as null, so null means never set, while zero or false
     * is a real setting.
     */
    private Boolean hidden;
    private Long revision;
    private Long sequenceNumber;
    private String title;
    private String author;
    private String subject;
    private Double scale;

    public Long getSequenceNumber()
    {
        return this.sequenceNumber;
    }

    public void setSequenceNumber(Long value)
    {
        this.sequenceNumber = value;
    }

    public Long getRevision()
    {
        return this.revision;
    }

    public void setRevision(Long value)
    {
        this.revision = value;
    }

    public String getTitle()
    {
        return this.title;
    }

    public void setTitle(String value)
    {
        this.title = value;
    }

    public Double getScale()
    {
        return this.scale;
    }

    public void setScale(Double value)
    {
        this.scale = value;
    }

    public String getAuthor()
    {
        return this.author;
    }

    public void setAuthor(String value)
    {
        this.author = value;
    }

    public String getSubject()
    {
        return this.subject;
    }

    public void setSubject(String value)
    {
        this.subject = value;
    }

    /**
     * Returns Boolean, not boolean: using it directly in a condition unboxes it and throws
     * NullPointerException when hidden was never set.
     */
    public Boolean isHidden()
    {
        return this.hidden;
    }

    public void setHidden(Boolean value)
    {
        this.hidden = value;
    }

}
