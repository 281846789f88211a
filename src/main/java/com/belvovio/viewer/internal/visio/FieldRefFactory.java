/*
 * Parses a field reference out of a byte record and formats it, wrapped in GetRef unless its kind
 * byte is 0. The constructor picks the inner formula once, from the byte at offset+1 and the
 * 32-bit id at offset+7, and format delegates to that formula.
 */
package com.belvovio.viewer.internal.visio;

class FieldRefFactory extends Formula
{
	private Formula formulaRef;
	
	private ObjectFieldRefFactory factory;
	
	private byte[] bytes;
	
	private int offset;

	public FieldRefFactory(byte[] bytes, int offset, ObjectFieldRefFactory factory) throws Exception
	{
		 super(18);
		 
		 this.bytes = bytes;
		 this.offset = offset;
		 this.factory = factory;
		 parseRef();
	}

	@Override
	public String format(String... args) throws Exception
	{
		// Kind byte 0 yields the inner text bare; any other kind gives, for inner text X,
		// GetRef(X).
		if (bytes[offset + 1] == 0)
		{
			return getFormulaRef().format();
		}
		
	    return "GetRef(" + getFormulaRef().format() + ")";
	}
	
	protected Formula getFormulaRef()
	{
		return formulaRef;
	}
	
	private void parseRef() throws Exception
	{
		if (((bytes[offset + 1]) & 0xff) == 4)
		{
		    formulaRef = new DocReferenceFormula(bytes, offset, factory);
		}
		else
		{
		    if (bytes[offset + 1] == 0)
		    {
		        int sheetId = BytesReader.readInt32(bytes, offset + 7);
		        formulaRef = new IdReferenceFormula(bytes, offset + 7 - 1, sheetId, factory);
		    }
		    else
		    {
		        int sheetId = BytesReader.readInt32(bytes, offset + 7);
		        // A zero id gives a page reference if the context has a current page, and
		        // otherwise an object field ref read from offset+10.
		        if (sheetId == 0)
		        {
		            if (factory.getContext().getPage() == null)
		            {
		                formulaRef = factory.createObjectFieldRef(bytes, offset + 11 - 1);
		            }
		            else
		            {
		                formulaRef = new PageReference(bytes, offset + 7 - 1, factory);
		            }
		        }
		        else
		        {
		            formulaRef = new TableShape(bytes, offset + 7 - 1, sheetId, factory);
		        }
		    }
		}
	}
}
