/*
 * Produces the value of an info-style field by mapping its first argument, the keyword, to a value
 * factory that computes the result from the document root and the remaining arguments.
 * createOwnerNode asks resolveInfoFactory for the factory, which classifies the keyword through
 * NodePredicate.keywordType and returns a static factory exposed by another field class. An empty
 * or unrecognised keyword yields an error-text node instead. InfoArgs shifts argument positions by
 * one, so a factory sees the arguments after the keyword starting at index zero.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.StringUtil;

/**  
 * Encapsulates functionality of the Info field
*/
public class DocInfoField extends Field2 implements NameResolver2
{
	@Override
	final ChildHandler createOwnerNode() throws Exception
	{
		SettingBase infoFactory = resolveInfoFactory();
		
		// A null factory covers both a missing keyword and a keyword whose type code has no case
		// in the switch.
		if (infoFactory == null)
		{
			return new TextWriterStep(this, "Error! Unknown info keyword.");
		}
	
		StringTable args = new InfoArgs(getResultInfo());
		NumberValue expected = infoFactory.create(getTableFormat().getDocumentRoot(), args);
		return new DefaultField(this, expected);
	}

	private SettingBase resolveInfoFactory()
	{
	    String keyword = getInfoKeyword();

	    if (StringUtil.isNullOrEmpty(keyword))
	    {
	        return null;
	    }

	    // Each type code selects the shared factory of another field class, so this field computes
	    // the same value that class does. For example, code 18 routes to KeywordsField.FACTORY.
	    switch (NodePredicate.keywordType(keyword))
	    {
	    	case 69: return ElapsedTimeField.factory;
	    	case 26: return PagesField.factory;
	        case 27: return AltCountField.factory;
	        case 28: return ElementCountField.factory;
	        case 15: return TitleField.factory;
	        case 16: return SubjectField.FACTORY;
	        case 17: return FormulaField.factory;
	        case 18: return KeywordsField.FACTORY;
	        case 21: return DimensionField.factory;
	        case 20: return LastSavedByField.FACTORY;
	        case 22: return PictureField.FACTORY;
	        case 29: return PlaceholderNode.factory;
	        case 23: return LinkField.factory;
	        case 25: return SpanRenderer.factory;
	        case 24: return PropertyField.FACTORY;
	        case 19: return TimeField.factory;
	        case 30: return TemplateRun.templateFactory;
	    	default: return null;
	    }
	}
	
	/**
	 * The info keyword, the field's first argument.
	 */
	public String getInfoKeyword()
	{
		return getResultInfo().getName(0);
	}	

	@Deprecated
    @Override
	public int resolveId(String name)
	{
		// The two kind lookups are tried in order, and a zero from either means no match. A name
		// rejected by both is decided by TemplateRun.mapKind, whatever it returns.
		int kindA;
        if ((kindA = ElapsedTimeField.lookupKind(name)) != 0)
        {
            return kindA;
        }

        int kindB;
        if ((kindB = PlaceholderNode.lookupKind(name)) != 0)
        {
            return kindB;
        }

        return TemplateRun.mapKind(name);
	}
	
	// Exposes the field arguments that follow the keyword
	static final class InfoArgs implements StringTable
	{
		private FieldArguments info;

	    InfoArgs(FieldArguments arguments)
	    {
	        this.info = arguments;
	    }
	    
	    @Override
	    public final String getName(int index)
	    {
	    	// Position 0 here reads argument 1, skipping the keyword. For example, with arguments
	    	// "Title x", getName(0) returns "x".
	    	return info.getName(index + 1);
	    }
	    
	    @Override
	    public final boolean containsName(String key)
	    {
	    	// Named lookup needs no shift because it goes by name, not by position.
	    	return info.containsName(key);
	    }
	}
}
