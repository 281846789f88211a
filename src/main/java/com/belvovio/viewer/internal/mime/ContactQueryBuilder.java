package com.belvovio.viewer.internal.mime;

/// <summary>
/// Contact query builder.
/// </summary>
public final class ContactQueryBuilder extends MailMessage2 {
    /// <summary>
    /// Gets creation time query parameter.
    /// </summary>
    private DateTimeProperty  creationTime;
    public final  DateTimeProperty getCreationTime() {
        return creationTime;
    }

    /// <summary>
    /// Gets display name query parameter.
    /// </summary>
    private FilterField displayName;
    public final FilterField getDisplayName() {
        return displayName;
    }

    /// <summary>
    /// Gets contact creation time query parameter.
    /// </summary>
    private DateTimeProperty  contactCreationTime ;
    @Deprecated
    public DateTimeProperty  getContactCreationTime() {
        return contactCreationTime;
    }

    /// <summary>
    /// Gets contact display name query parameter.
    /// </summary>
    private FilterField contactDisplayName ;
    @Deprecated
    public FilterField getContactDisplayName() {
        return contactDisplayName;
    }

    @Deprecated
    public ContactQueryBuilder() {
        this.contactCreationTime = new DateTimeProperty(XorStrings.decode(new byte[]{}), this);
        this.contactDisplayName = new FilterField(XorStrings.decode(new byte[]{}), this);
    }


}
