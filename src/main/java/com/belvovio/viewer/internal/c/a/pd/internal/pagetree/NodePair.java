package com.belvovio.viewer.internal.c.a.pd.internal.pagetree;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;

/**
 * A key/value entry of a Names or Nums array. Copies are shallow: both copies share the same key
 * and value objects.
 */
public class NodePair extends CloneableBase implements Cloneable
{
	private PdfObject privateKey;
	private PdfObject privateValue;

	/// <summary>
	/// Initializes a new instance of  NodePair.
	/// </summary>
	public  NodePair()
	{
	}

	/// <summary>
	/// Initializes a new instance of NodePair.
	/// </summary>
	/// <param name="key"> Key object from PDF nodes Names/Nums. </param>
	/// <param name="value"> Value object from PDF nodes Names/Nums. </param>
	public  NodePair(PdfObject key, PdfObject value)
	{
		this.privateKey = key;
		this.privateValue = value;
	}

	/// <summary>
	/// Key object from PDF nodes Names/Nums.
	/// </summary>
	public PdfObject getKey()
	{
		return privateKey;
	}

	/// <summary>
	/// Value object from PDF nodes Names/Nums.
	/// </summary>
	public PdfObject getValue()
	{
		return privateValue;
	}

	/// <summary>
	/// Copies contents to target.
	/// </summary>
	public void copyTo(NodePair target)
	{
		target.privateKey = privateKey;
		target.privateValue = privateValue;
	}

	/// <summary>
	/// Creates a copy.
	/// </summary>
	/// <returns> Result of copying. </returns>
	public NodePair copy()
	{
		NodePair copyValue = new NodePair();
		copyTo(copyValue);
		return copyValue;
	}

	/// <summary>
	/// Creates a copy.
	/// </summary>
	/// <returns> Result of copying. </returns>
	@Override
	public final Object clone()
	{
		return copy();
	}

	private boolean equalsPair(NodePair other)
	{
		if (other == null)
		{
			return false;
		}

		// Covers the case where both fields are null on both sides.
		if (privateKey == other.privateKey && privateValue == other.privateValue) {
			return true;
		}
		
		// Exactly one side is null, so the pairs differ; this guards the equals calls below
		// against null.
		if (privateKey != other.privateKey && (privateKey == null || other.privateKey == null)) {
			return false;
		}
		
        if (privateValue != other.privateValue && (privateValue == null || other.privateValue == null)) {
            return false;
        }
        
		// Either field may still be null on both sides here.
		return java.util.Objects.equals(privateValue, other.privateValue)
				&& java.util.Objects.equals(privateKey, other.privateKey);
	}

	/// <summary>
	/// Indicates whether this instance and a specified other object are equal.
	/// </summary>
	/// <param name="obj"> Another object to compare to. </param>
	/// <returns> true if obj and this instance are the same type and represent the same value; otherwise, false. </returns>
	@Override
	public boolean equals(Object obj)
	{
		assert (obj != null);
		if (ObjectHelper.referenceEquals(null, obj))
		{
			return false;
		}
		if (ObjectHelper.referenceEquals(this, obj))
		{
			return true;
		}
		if (!(obj instanceof NodePair))
		{
			return false;
		}
		return equalsPair((NodePair) obj);
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}

	public static boolean areEqual(NodePair x, NodePair y)
	{
		// x must not be null.
		return x.equals(y);
	}

	@Override
	public Object Clone()
	{
		// Clone and clone both return a new shallow copy; CloneTo needs a NodePair target.
		return copy();
	}

	@Override
	public void CloneTo(Object target)
	{
		copyTo((NodePair) target);
	}
}
