package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.common.util.text.NameIndex;

/// <summary>
/// Reading the author and comment lists.
/// </summary>
class AuthorCommentReader extends ElementLoader
{

    /// <summary>
    /// Keys for section names.
    /// </summary>
    private static final NameIndex AUTHOR_KEYS = new NameIndex("AuthorList", "CommentList");

    /// <summary>
    /// Document.
    /// </summary>
    private VisioDocument document;

    /// <summary>
    /// Constructor.
    /// </summary>
    /// <param name="document">Document.</param>
    /// <param name="context">Context.</param>
    public AuthorCommentReader (VisioDocument document, ReadContext context)
    {
        // The document's comments node is the root this reader loads into.
        super ( document.getComments (), context);
        this.document = document;
    }

    /// <summary>
    /// Filters events to call start element handlers.
    /// </summary>
    @Override
    protected void parseContent () throws Exception
    {
        ValueHolder4  name = new ValueHolder4 ();
        // Reads children until the end of the source node's element. Names other than AuthorList
        // and CommentList are skipped.
        for (name.setValue ("");  reader.readNextChild (name, getSource ().getName()); )
        {
            // Case numbers are positions in AUTHOR_KEYS. Keep both in step with registerHandlers.
            switch (AUTHOR_KEYS.indexOf (name.getValue()))
            {
                case 0:
                loadAuthorList ();
                break;
                case 1:
                loadCommentList ();
                break;
            }
        }
    }

    /// <summary>
    /// Registers start element handlers.
    /// </summary>
    @Override
    protected void registerHandlers () throws Exception
    {
        getHandlers ().register ("AuthorList", new ElementHandler5[] { new ElementHandler5 (this, "LoadAuthor") } );
        getHandlers ().register ("CommentList", new ElementHandler5[] { new ElementHandler5 (this, "LoadComment") } );
    }

    /// <summary>
    /// Reads the comments list.
    /// </summary>
    public void loadCommentList () throws Exception
    {
        // A new loader is created for each element and shares this reader's attributes.
        new CommentListLoader (document, getAttributes ()).load ();
    }

    /// <summary>
    /// Reads the author list.
    /// </summary>
    public void loadAuthorList () throws Exception
    {
        new CommentListLoader (document, getAttributes ()).load ();
    }
}
