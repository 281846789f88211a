/*
 * Describes a namespace wildcard as a mode, a target namespace and an ItemList2 rule that decides
 * which namespaces match. setTargetNamespace must come before setNamespaceRule or
 * setNotNamespaceRule, because both build the rule from it. Without a target namespace, either
 * setter installs a default ItemList2. Union and intersection combine two rules and take mode and
 * target flags from the first argument.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.xml3.XmlQualifiedName;

public class WildcardConstraint extends ConstraintBase
{
	private String targetNamespace;
	private int mode = 0;
	/**
	 * constraint is null until a rule setter, unionWith or intersectWith assigns it, and matches
	 * and isSameConstraint both call into it.
	 */
	private ItemList2 constraint;

	public final void setTargetNamespace(String value)
	{
		this.targetNamespace = value;
	}

	public final int getMode()
	{
		return mode;
	}

	public final void setMode(int value)
	{
		this.mode = value;
	}

	public final ItemList2 getConstraint()
	{
		return this.constraint;
	}

	public final int getEffectiveMode()
	{
		// An unset mode (0) falls back to 3.
		return mode == 0 ? 3 : mode;
	}

	public final void setNamespaceRule(String namespace)
	{
		if (this.targetNamespace != null)
			this.constraint = new ItemList2(this.targetNamespace, namespace);
		else
			this.constraint = new ItemList2();
	}

	public final void setNotNamespaceRule(String namespace)
	{
		// The exclusion rule uses ExcludeItemList.
		if (this.targetNamespace != null)
			this.constraint = new ExcludeItemList(this.targetNamespace, namespace);
		else
			this.constraint = new ItemList2();
	}

	public final boolean matches(XmlQualifiedName name)
	{
		// Only the namespace of the name is tested; the local part plays no role.
		return this.constraint.accepts(name.getNamespace());
	}

	public static boolean isSameConstraint(WildcardConstraint a, WildcardConstraint b)
	{
		return ItemList2.isEqual(a.getConstraint(), b.getConstraint());
	}

	public static WildcardConstraint unionWith(WildcardConstraint fwd, WildcardConstraint ns, boolean forceElementWildcard)
	{
		ItemList2 test = ItemList2.union(fwd.getConstraint(), ns.getConstraint(), forceElementWildcard);
		// When ItemList2.union returns null, no WildcardConstraint is built and null is returned.
		if (test != null)
		{
			WildcardConstraint result = new WildcardConstraint();
			result.constraint = test;
			// Mode and target flags come from fwd only; those of ns are not used.
			result.setMode(fwd.getMode());
			result.setTargetFlags(fwd.getTargetFlags());
			return result;
		}
		return null;
	}

	public static WildcardConstraint intersectWith(WildcardConstraint fwd, WildcardConstraint ns, boolean forceElementWildcard)
	{
		ItemList2 test = ItemList2.intersect(fwd.getConstraint(), ns.getConstraint(), forceElementWildcard);
		if (test != null)
		{
			WildcardConstraint result = new WildcardConstraint();
			result.constraint = test;
			// Assigning the field directly has the same effect as setMode in unionWith.
			result.mode = fwd.mode;
			result.setTargetFlags(fwd.getTargetFlags());
			return result;
		}
		return null;
	}

}
