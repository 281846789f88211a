package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.StringChecks;

/** \brief Field whose result is its argument or, without one, the user's name.*/
public class UserNameField extends Field2
{
	@Override
	final ChildHandler createOwnerNode() 
	{
		String currentDisplayName;
		// A given argument is used as is; only without one does the user's name apply. The result
		// is capped at 55 characters.
		currentDisplayName = ((getFieldCode().hasArgument(0)) ? getUserName() : getTableFormat().getDocument().getOptions().getUserInfo().getName());
		currentDisplayName = StringChecks.truncate(currentDisplayName, 55);
		return new DefaultField(this, currentDisplayName);
	}

	/** Returns the first field argument.*/
	public String getUserName()
	{
		return getFieldCode().getArgument(0);
	}

}
