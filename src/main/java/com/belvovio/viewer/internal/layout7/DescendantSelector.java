/*
 * Combines a container selector with a following reference, so a node and index match only when
 * both parts match them. The range of the pair is the sum of both ranges, and its label and
 * description join the two parts. Merge permission and weight come from the second part alone.
 */
package com.belvovio.viewer.internal.layout7;

class DescendantSelector extends Reference
{
	private BaseContainer first;
	private Reference second;
	
	DescendantSelector(final BaseContainer first, final Reference second)
	{
		this.first = first;
		this.second = second;
	}
	
	@Override
	final boolean matches(final XmlNode2 xmlNode2, final int n)
	{
		return this.first.matches(xmlNode2, n) && this.second.matches(xmlNode2, n);
	}
	
	@Override
	final VersionTriple getRange()
	{
		return this.first.getRange().plus(this.second.getRange());
	}
	
	@Override
	final String getLabel()
	{
		return this.first.getLabel() + this.second.getLabel();
	}
	
	@Override
	final boolean allowsMerge()
	{
		return this.second.allowsMerge();
	}
	
	@Override
	final int getWeight()
	{
		return this.second.getWeight();
	}
	
	final BaseContainer getFirst()
	{
		return this.first;
	}
	
	final Reference getSecond()
	{
		return this.second;
	}
	
	@Override
	protected final String describe()
	{
		return this.first.getDescription() + "_" + this.second.getDescription();
	}
}
