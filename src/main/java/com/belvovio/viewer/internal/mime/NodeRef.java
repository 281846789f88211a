package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.runtime.reflection.Creator;
import com.belvovio.viewer.internal.runtime.reflection.TypeHelper;

/// <summary>
/// Reference to a resolver together with its index.
/// </summary>
class NodeRef extends CloneableBase
{
	static
	{
        TypeHelper.registerCreator(NodeRef.class, new Creator()
		{
			public NodeRef createInstance()
			{
				return new NodeRef();
			}

			@Override
			public Object create()
			{
				return createInstance();
			}

		});
	}

	/// <summary>
	/// The index of the target.
	/// </summary>
	private int index;

	/// <summary>
	/// Target resolver
	/// </summary>
	private Resolver target;

	/// <summary>
	/// Initializes a new instance of NodeRef
	/// </summary>
	public NodeRef()
	{
	}

	/// <summary>
	/// Initializes a new instance of NodeRef with the given values.
	/// </summary>
	/// <param name="index">Index of the target.</param>
	/// <param name="node">Target resolver.</param>
	NodeRef(int index, Resolver node)
	{
		this.index = index;
		this.target = node;
	}

	/// <summary>
	/// Index of the target.
	/// </summary>
	final int getIndex()
	{
		return index;
	}

	/// <summary>
	/// Gets the target resolver
	/// </summary>
	final Resolver getTarget()
	{
		return target;
	}

	/// <summary>
	/// Copies reference to another reference
	/// </summary>
	/// <param name="node">Target reference where this reference will be copied to.</param>
	public void copyTo(NodeRef node)
	{
		node.index = index;
		node.target = target;
	}

	/// <summary>
	/// Creates a copy of the reference
	/// </summary>
	/// <returns>A copy of the reference.</returns>
	public NodeRef copy()
	{
		NodeRef nref = new NodeRef();
		this.copyTo(nref);
		return nref;
	}

	/// <summary>
	/// Creates a copy of the object.
	/// </summary>
	/// <returns>A copy of the object.</returns>
	@Override
	public Object clone()
	{
		return this.copy();
	}

	@Override
	public Object Clone()
	{
		return this.copy();
	}

	@Override
	public void CloneTo(Object p)
	{
		this.copyTo((NodeRef)p);
	}

	/// <summary>
	/// Checks the references for equality
	/// </summary>
	/// <param name="other">Second reference</param>
	/// <returns>Returns true if the references are equal, otherwise false.</returns>
	private boolean contentEquals(NodeRef other)
	{
		return other.index == index && ObjectHelper.areEqual(other.target, target);
	}

	/// <summary>
	/// Gets the hash-code of the reference
	/// </summary>
	/// <returns>Hash code.</returns>
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((target == null) ? 0 : target.hashCode());
		result = prime * result + (index);
		return result;
	}

	/// <summary>
	/// Compares two references
	/// </summary>
	/// <param name="obj">Object to compare to</param>
	/// <returns>Returns true if the references are equal, otherwise false.</returns>
	@Override
	public boolean equals(Object obj)
	{
		assert obj != null;

		if (ObjectHelper.referenceEquals(null, obj)) return false;
		if (ObjectHelper.referenceEquals(this, obj)) return true;

		if (!(obj instanceof NodeRef)) return false;

		return contentEquals((NodeRef)obj);
	}
}
