/*
 * Negating selector: it matches exactly when the wrapped BaseContainer does not match the same
 * node and pseudo value, and it reports the wrapped selector's specificity unchanged.
 */
package com.belvovio.viewer.internal.layout7;

final class NotSelector extends DefaultVersionedBase
{
	private BaseContainer selector;
	
	NotSelector(BaseContainer selector)
	{
		this.selector = selector;
	}
	
	@Override
	final boolean matches(Node5 node, int pseudo)
	{
		if ( !this.selector.matches(node, pseudo) )
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	@Override
	final VersionTriple getSpecificity()
	{
		return this.selector.getSpecificity();
	}
	
	@Override
	final String toSelectorString()
	{
		return new StringBuilder(":not(").append(this.selector.toSelectorString()).append(")").toString();
	}
	
	@Override
	protected final String toCssString()
	{
		// Same text as toSelectorString, minus the leading colon.
		return new StringBuilder("not(").append(this.selector.toSelectorString()).append(")").toString();
	}
}
