/*
 * Declaration block that stores each property through the base class and then mirrors the value
 * and its important flag into the Declarations returned by lookupFont(null). For that token it
 * also calls setFlagBit2(token, false) there. Nested blocks parsed from text are created by the
 * context with the same font source.
 */
package com.belvovio.viewer.internal.c.a.cd.g.css;

import com.belvovio.viewer.internal.css.style.values.FontLookup;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.dom.exceptions.ErrorProvider;
import com.belvovio.viewer.internal.c.a.cd.g.values2.Declarations;

public class ImportingStylesheet extends BaseDeclarationBlock
{

    private ErrorProvider fontSource;
    
    public ImportingStylesheet(Declarations declarations, ErrorProvider fontSource, CssContext context)
    {
    	super(declarations, context);
    	this.fontSource = fontSource;
    }

    @Override
    public void put(int token, Token value, boolean isImportant)
    {
    	super.put(token, value, isImportant);

        // The cast requires fontSource to also implement FontLookup, otherwise it throws
        // ClassCastException; a null result skips the mirroring.
        Declarations p = ((FontLookup)fontSource).lookupFont(null);
        if (p != null)
        {
            p.setValue(token, value);
            p.setImportant(token, isImportant);
            p.setFlagBit2(token, false);
        }
    }
    
    @Override
    protected DeclarationBlock parseBlock(String text)
    {
        return (DeclarationBlock)getContext().createDeclarationBlock(text, fontSource);
    }     
}
