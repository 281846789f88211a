/*
 * Holds one link's href, target, type and path, plus an index that release hands back.
 */
package com.belvovio.viewer.internal.shapes;

class ExternalLink 
{
	int linkId = -1;
	String title;
	String href;
	String target;
	String type;
	String path;
	int index;
	EncryptedBlock refCounter;
	byte[] data;
	boolean loaded;
	
	ExternalLink() 
	{
		href = null;
		target = null;
		path = null;
		type = null;
		index = -1;
	}

	/**
	 * Optionally adds one reference to refCounter, then returns index, which the no-arg
	 * constructor sets to -1.
	 */
	int release(boolean addRef) 
	{
		if (addRef && refCounter != null)
			refCounter.addRef(1);
		return index;
	}
	
	ExternalLink(String hrefValue, String scopeLabel, String operand, String opType) 
	{
		href = hrefValue;
		target = scopeLabel;
		if (opType != null && opType.equals("External")
				&& operand != null && operand.length() > 3 
				&& operand.charAt(1) == ':' 
				&& (operand.charAt(2) == '/' || operand.charAt(2) == '\\')
				&& ((operand.charAt(0) >= 'a' && operand.charAt(0) <= 'z') 
						|| (operand.charAt(0) >= 'A' && operand.charAt(0) <= 'Z')))
		{
			operand = "file:///" + operand;
		}
		path = operand;
		type = opType;
	}
	
}
