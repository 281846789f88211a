package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.StringChecks;

/** \brief Field whose result is its argument or, without one, the user's address.*/
public class AuthorField extends Field2
{
	@Override
	final ChildHandler createOwnerNode() 
	{
		String currentDisplayName;
		// A given argument is used as is; only without one does the user's address apply. The
		// result is capped at 255 characters.
		currentDisplayName = ((getFieldCode().hasArgument(0)) ? getAuthor() : getTableFormat().getDocument().getOptions().getUserInfo().getAddress());
		currentDisplayName = StringChecks.truncate(currentDisplayName, 255);
		return new DefaultField(this, currentDisplayName);
	}

	/** Returns the first field argument.*/
	public String getAuthor()
	{
		return getFieldCode().getArgument(0);
	}

}
