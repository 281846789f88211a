package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.StringChecks;

/** \brief Field whose result is its argument or, without one, the user's initials.*/
public class InitialsField extends Field2
{
	@Override
	final ChildHandler createOwnerNode() 
	{
		String currentDisplayName;
		// A given argument is used as is; only without one do the user's initials apply. The
		// result is capped at 10 characters.
		currentDisplayName = ((getFieldCode().hasArgument(0)) ? getInitials2() : getTableFormat().getDocument().getOptions().getUserInfo().getInitials());
		currentDisplayName = StringChecks.truncate(currentDisplayName, 10);
		return new DefaultField(this, currentDisplayName);
	}

	/** Returns the first field argument.*/
	public String getInitials2()
	{
		return getFieldCode().getArgument(0);
	}

}
