/*
 * Returns the document's built-in last-saved-by value, both as this field's result and through
 * FACTORY as a StringValue that ignores its arguments.
 */
package com.belvovio.viewer.internal.layout7;

/**  
 * Encapsulates functionality of the LastSavedBy field
*/
public class LastSavedByField extends Field2
{
	@Override
	final ChildHandler createOwnerNode()
	{
		return new DefaultField(this, getTableFormat().getDocumentRoot().getBuiltInProperties().getLastSavedBy());
	}
	
	static SettingBase FACTORY = new LastSavedByFactory();
	
	static final class LastSavedByFactory implements SettingBase
	{
		private LastSavedByFactory()
		{
		}

	    @Override
	    public final NumberValue create(Document2 document, StringTable args)
	    {
	    	return new StringValue(document.getBuiltInProperties().getLastSavedBy());
	    }
	}
}
