package com.belvovio.viewer.internal.visio;

/**
 * Element loader. This class represents base logic of reading/writing elements from/to
 * XML.
 */
abstract class ElementSectionBase extends AbstractStep
{
    private XmlValueReader element;
    private VisioXmlWriter writer;
    private ContextLookup attributes = new ContextLookup();
    private NamedNode context;

    /**
     * Initializes a new instance of the ElementSectionBase class.
     */
    public ElementSectionBase(NamedNode context, WriteContext source) throws Exception
    {
        this.context = context;
        // This runs inside the base constructor, so subclass fields assigned in subclass
        // constructors are not yet set when an initialize override runs. The context field is set
        // before this call.
        initialize();
        // The source may act as reader, writer, both or neither. A role it lacks leaves the
        // matching field null.
        bindTo(source);
    }

    /**
     * Gets the element.
     */
    public XmlValueReader getElement()
    {
        return element;
    }

    /**
     * Gets the writer.
     */
    public VisioXmlWriter getWriter()
    {
        return writer;
    }

    /**
     * Reads the object values.
     */
    @Override
    public void execute() throws Exception
    {
        // A read failure is reported with the element's name and path prepended to the cause's
        // message.
        try
        {
            readAttributes();
        }
        catch (Exception e)
        {
            ErrorThrower.fail(ResourceMessages.getMessage("elemerr2", getContext().getName(), getContext().getPath()) + " " + e.getMessage());
        }

        afterRead();
    }

    /**
     * Copies object values to the target.
     */
    @Override
    public void finish() throws Exception
    {
        // if node exists
        if (!this.getContext().checkVisible())
        {
            // The element is written only when checkVisible() is false. writeAttributes and
            // afterWrite run between the open and end calls, so their output stays inside the
            // element.
            getWriter().openElement(this.getContext().getName());

            this.writeAttributes();
            this.afterWrite();

            getWriter().endElement();
        }
    }

    /**
     * Initializes this instance.
     */
    protected void initialize() throws Exception
    {
    }

    /**
     * Reads the attributes.
     */
    protected void readAttributes() throws Exception
    {
    }

    /**
     * Is called immediately after read.
     */
    protected void afterRead() throws Exception
    {
    }

    /**
     * Writes the attributes.
     */
    protected void writeAttributes() throws Exception
    {
    }

    /**
     * Is called immediately after write.
     */
    protected void afterWrite() throws Exception
    {
    }

    /**
     * Gets the attributes.
     */
    protected ContextLookup getAttributes()
    {
        return attributes;
    }

    /**
     * Gets the context.
     */
    public NamedNode getContext()
    {
        return context;
    }

    /**
     * Sets only the fields whose type the source matches.
     */
    private void bindTo(WriteContext source)
    {
        if (source instanceof XmlValueReader)
        {
            this.element = (XmlValueReader) source;
        }

        if (source instanceof VisioXmlWriter)
        {
            this.writer = (VisioXmlWriter) source;
        }
    }
}
