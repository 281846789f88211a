/*
 * Top-level CSS sheet holding an ordered RuleList, exposed as its children, plus a resolver and a
 * font source that configure supplies together. Each instance builds its own Parser around a
 * private ErrorHandler at construction. toString renders the rule labels joined by ", ".
 */
package com.belvovio.viewer.internal.c.a.cd.g.css;

import com.belvovio.viewer.internal.css.style.values.ChildrenSource;
import com.belvovio.viewer.internal.css.style.values.LengthList;
import com.belvovio.viewer.internal.css.style.values.Marker;
import com.belvovio.viewer.internal.css.style.values.Node2;
import com.belvovio.viewer.internal.dom.exceptions.ErrorProvider;
import com.belvovio.viewer.internal.components.engine.core.html.serialization.ErrorHandler;
import com.belvovio.viewer.internal.components.engine.core.html.serialization.Parser;

public class Stylesheet implements ChildrenSource
{
    private RuleList rules = new RuleList(this);

    /**
     * Null until configure is called, so getResolver returns null before then.
     */
    private CssContext resolver;

    private ErrorProvider fontSource;
    
    private ChildrenSource parentSheet;

    private String baseUri;
    
    private Marker selectorList = new SelectorList();

    private Node2 parentRule;
    
    private Parser parser;
    
    private ErrorHandler errorHandler=new ErrorHandler();
    @SuppressWarnings("unused")
	private int level;

	/**
	 * Delegates with level 0.
	 */
	public Stylesheet()
    {
		this(0);
    }

    public Stylesheet(int level)
    {
		// The parser is fixed for the sheet's lifetime and reports to this sheet's own
		// errorHandler.
		parser = new Parser(errorHandler);
		this.level=level;
    }
        
    public void setParentSheet(ChildrenSource value)
    {
        this.parentSheet = value;
    }
    
    public void setBaseUri(String value)
    {
        this.baseUri = value;
    }
    
    public void setParentRule(Node2 value)
    {
        this.parentRule = value;
    }
    
    @Override
    public LengthList getChildren()
    {
        return this.rules;
    }	  

    public CssContext getResolver()
    {
        return resolver;
    }
    
    public Parser getParser()
    {
		return this.parser;
	}
    
    /**
     * Sets both values in one call; calling it again replaces both.
     */
    public void configure(CssContext resolver, ErrorProvider fontSource)
    {
        this.resolver = resolver;
        this.fontSource = fontSource;
    }

	@Override
	public String toString() {
		return rules.toString();
	}
}
