/*
 * Wraps the data of a CffIndexContext in a TokenNode parser and keeps the context for subclasses.
 * The constructor rejects a context whose data is null, and parse rethrows any runtime failure
 * from the base parser as ParseException2, naming the runtime class of the failing parser.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

// An abstract parser for the content of the type1 font file
abstract class AbstractParser extends TokenNode {

    protected AbstractParser(CffIndexContext source, AbstractParser parent)
    {
        super(parent, source.getData());
        this.source = source;

        // The check runs only after the super call, so TokenNode has already been given the data,
        // null or not.
        if (source.getData() == null)
        {
            throw new ParseException2( StringHelper.format("The parser {0} could not start because parsing content is empty", new Object[] { ObjectHelper.getType(this).getName() }));
        }
    }

    private CffIndexContext source;

    public CffIndexContext getSource() {
        return source;
    }

    @Override
    public void parse(int position, int[] containerSize)
    {
        try
        {
            super.parse( position, containerSize );
        }
        catch (RuntimeException ex)
        {
            // The original exception is kept as the cause. The message joins the runtime type name
            // with ParserDescriber's description of this parser.
            throw new ParseException2( StringHelper.format("Error happened during parsing {0}", new Object[] { ObjectHelper.getType(this).getName() + new ParserDescriber().describe( this ) }), ex);
        }
    }
}
