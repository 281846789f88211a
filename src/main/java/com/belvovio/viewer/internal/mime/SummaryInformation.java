/*
 * A property group under TOKEN_6 whose accessors each look up one parameter by an AttributeBase
 * key and cast it to the attribute class expected. The Duration constructor builds the empty group
 * first and then adds an AuthorProperty made from that duration.
 */
package com.belvovio.viewer.internal.mime;

/*internal*/ class SummaryInformation extends PropertyBase
{
    public TextProperty3 getTitleProperty()
    {
        // Each getter casts what getParameter returns, so a parameter of another class under the
        // same key throws ClassCastException, while a null result passes through the cast.
        return (TextProperty3)getParameter(AttributeBase.TITLE);
    }

    public AuthorProperty getAuthorProperty()
    {
        return (AuthorProperty)getParameter(AttributeBase.AUTHOR);
    }

    public TextAttribute3 getCreatedProperty()
    {
        return (TextAttribute3)getParameter(AttributeBase.CREATED);
    }

    public IntOption getPagesProperty()
    {
        return (IntOption)getParameter(AttributeBase.PAGES);
    }

    public ParsedValuePart getSubjectProperty()
    {
        return (ParsedValuePart)getParameter(AttributeBase.SUBJECT);
    }

    public TextProperty2 getKeywordsProperty()
    {
        return (TextProperty2)getParameter(AttributeBase.KEYWORDS);
    }

    public LabelNode getThumbnailProperty()
    {
        return (LabelNode)getParameter(AttributeBase.THUMBNAIL);
    }

    public SummaryInformation() {
        super(TOKEN_6);
    }

    public SummaryInformation(ContentLineList contentLines) {
        super(TOKEN_6, contentLines);
    }

    public SummaryInformation(Duration duration)
    {
        this();
        getParameters().add(new AuthorProperty(duration));
    }
}
