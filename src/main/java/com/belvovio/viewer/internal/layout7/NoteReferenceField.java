package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

/**  
 * Encapsulates functionality of a field with three arguments and switches.
*/
public class NoteReferenceField extends Field2 implements NameResolver2
{
	/**
	 * The field's first argument.
	 */
	public String getFirstArgument()
	{
		return getResultInfo().getName(0);
	}

	/**
	 * The field's second argument.
	 */
	public String getSecondArgument()
	{
		return getResultInfo().getName(1);
	}

	/**
	 * The field's third argument.
	 */
	public String getThirdArgument()
	{
		return getResultInfo().getName(2);
	}	
	
	/**  
	 * Whether the \a switch is present.
	 */
	public boolean hasAlphaSwitch()
	{
		return getResultInfo().containsName("\\a");
	}
	
	/**  
	 * Value of the \f switch.
	 */
	public String getFormatSwitch()
	{
		return getResultInfo().getSwitchValue("\\f", false);
	}


	private static final NameIndex switchKeywords;

    static
    {
        // Order matters: resolveId maps each name by its index in this list.
        switchKeywords = new NameIndex(new String[]
        {
            "\\a", "\\b", "\\d", "\\h", "\\p", "\\r", "\\t", "\\u", "\\f"
        });
    }

	@Deprecated
	@Override
	public int resolveId(String name)
	{
		// The first eight listed switches resolve to 1, \f resolves to 2, and names not in the
		// list resolve to 0.
		switch (switchKeywords.indexOf(name))
	    {
	        case 0:
	        case 1:
	        case 2:
	        case 3:
	        case 4:
	        case 5:
	        case 6:
	        case 7: return 1;
	        case 8: return 2;
	        default: return 0;    	
	    }
	}
}
