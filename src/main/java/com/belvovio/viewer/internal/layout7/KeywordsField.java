/*
 * Returns the document's built-in keywords, first overwriting them with the field's first argument
 * when one is present. createOwnerNode and FACTORY both use readKeywords, so the info-keyword
 * route writes the keywords too.
 */
package com.belvovio.viewer.internal.layout7;

/**  
 * Encapsulates functionality of the Keyword field
*/
public class KeywordsField extends Field2
{
	@Override
	final ChildHandler createOwnerNode() throws Exception
	{
		return new DefaultField(this, readKeywords(getTableFormat().getDocumentRoot(), getResultInfo()));
	}
	
	private static String readKeywords(Document2 document, StringTable args) throws Exception
	{
		DocumentProperties2 builtInProps = document.getBuiltInProperties();
		String keywords;
		// Only a null first argument leaves the stored keywords unchanged. An empty string is
		// still written.
		if ((keywords = args.getName(0)) != null) 
		{
            builtInProps.setKeywords(keywords);
        }
		return builtInProps.getKeywords();
	}
	
	static SettingBase FACTORY = new KeywordsFactory();
	
	static final class KeywordsFactory implements SettingBase
	{
		private KeywordsFactory()
		{
		}

	    @Override
	    public final NumberValue create(Document2 document, StringTable args) throws Exception
	    {
	    	return new StringValue(KeywordsField.readKeywords(document, args));
	    }
	}
}
