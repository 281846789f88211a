package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

/**  
 * Encapsulates functionality of a field that exposes XML node information.
*/
public class SwitchedField extends Field2 implements NameResolver2, XmlNodeInfo
{
    /**
     * Switch names in list order. resolveId relies on each name's index here, so reordering or
     * inserting entries changes what it returns.
     */
    private static final NameIndex switchKeywords;
    
	@Override
    final ChildHandler createOwnerNode() throws Exception
	{
        return XmlDocumentImporter.load(this);
	}
	
    /**
     * The field's first argument.
     */
    @Override
	public String getName()
	{
		return getResultInfo().getName(0);
	}
	
    /**
     * The field's second argument.
     */
    @Override
	public String getValue()
	{
		return getResultInfo().getName(1);
	}
    
    /**
     * Whether the \! switch is present.
     */
	@Override
	public boolean hasChildren()
	{
		// Only the presence of \! is checked here; no value is read for it.
		return getResultInfo().containsName("\\!");
	}
	
	/**
	 * Value of the \c switch.
	 */
	@Override
	public String getNamespaceUri()
	{
		return getResultInfo().getSwitchValue("\\c", false);
	}
	
	/**
	 * Value of the \n switch.
	 */
	@Override
	public String getText()
	{
		return getResultInfo().getSwitchValue("\\n", false);
	}
	
	/**
	 * Value of the \t switch.
	 */
	@Override
	public String getPrefix()
	{
		return getResultInfo().getSwitchValue("\\t", false);
	}
	
	/**
	 * Value of the \x switch.
	 */
	@Override
	public String getXPath()
	{
		return getResultInfo().getSwitchValue("\\x", false);
	}
	
	@Deprecated
	@Override
	public int getNodeType()
	{
		// Always 0, whatever the field's arguments or switches are.
		return 0;
	}

	static
	{
		switchKeywords = new NameIndex(new String[]
	    {
	        "\\!", "\\c", "\\e", "\\m", "\\n", "\\t", "\\x"
	    });
	}

	@Deprecated
	@Override
	public int resolveId(String name)
	{
		// \! resolves to 1, the other six listed switches resolve to 2, and any name not in the
		// list resolves to 0.
		switch (switchKeywords.indexOf(name))
		{
			case 0:
				return 1;
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				return 2;
			default:
				return 0;
	    }
	}
}
