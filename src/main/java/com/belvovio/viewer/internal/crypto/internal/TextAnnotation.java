package com.belvovio.viewer.internal.crypto.internal;

/** 
 Text annotation.
*/
public class TextAnnotation extends Markup
{
    /** 
    Owner page.
    */
    private Page2 owner;

    /** 
     Annotation identifier.
    */
    private String identifier;

    /** 
     Annotation subject.
    */
    private String subject;

    /** 
     Annotation title.
    */
    private String title;

    /** 
     Annotation text.
    */
    private String text;

    /** 
     Anchor for position.
    */
    private FixedDecimal anchor;

    private DrColor2 origin;

    /**
     Initializes a new instance of the TextAnnotation class.

     @param rect Bounds rectangle.
     @param owner Owner page.
     @param title Annotation title.
     @param text Annotation text.
     @param id Annotation identifier.
     @param subject Annotation subject.
     @param clr Origin color.
     @param anchor Anchor for position.
    */
    public TextAnnotation(BoundsRect rect, Page2 owner, String title, String text, String id, String subject, DrColor2 clr,
                      FixedDecimal anchor)
    {
        // Arguments are stored as given, without null checks or copies.
        super(rect);
        this.owner = owner;
        this.title = title;
        this.text = text;
        this.identifier = id;
        this.subject = subject;
        this.origin = clr;
        this.anchor = anchor;
    }

    /**
     Returns copy of the current instance.

     @return Copy of the current instance.
    */
    @Override
    public final Markup copy()
    {
        // This is a shallow copy: the clone shares the owner page, origin color and anchor objects
        // with this instance.
        TextAnnotation clone = new TextAnnotation(getRect(), this.owner, this.title, this.text, this.identifier,
                                              this.subject, this.origin, this.anchor);
        // The clone receives the result of this instance's getProperties() after construction.
        clone.setProperties(this.getProperties());
        return clone;
    }

    /**
     Gets markup identifier.

     @return Markup identifier.
    */
    public final String getId()
    {
        return this.identifier;
    }

    /**
     Gets annotation subject.

     @return Annotation subject.
    */
    public final String getSubject()
    {
        return this.subject;
    }

    /**
     Gets annotation title.

     @return Annotation title.
    */
    public final String getTitle()
    {
        return this.title;
    }

    /**
     Gets annotation text.

     @return Annotation text.
    */
    public final String getText()
    {
        return this.text;
    }

    /**
     Gets origin color.

     @return Origin color.
    */
    public final DrColor2 getOrigin()
    {
        return this.origin;
    }

    /**
     Gets the anchor for position.

     @return Anchor for position.
    */
    public final FixedDecimal getAnchor()
    {
        return this.anchor;
    }

    /**
     Gets the owner page.

     @return Owner page.
    */
    public final Page2 getOwner()
    {
        return this.owner;
    }

    /**
     Gets {@link Markup} type that uniquely identifies this markup.

     @return Type value.
    */
    @Override
    public final int getType()
    {
        // Fixed value 1 for this markup class. The doc says the value identifies the markup type
        // uniquely, so another Markup subclass must not reuse it.
        return 1;
    }
}
