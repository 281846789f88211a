/*
 * Holds one alignment record: a delete flag plus six measure values (left and right indent, space
 * before and after, first-line indent, line spacing), each created at construction with the same
 * extreme starting values. Each instance also owns a DefaultScope node named "Align" under the
 * given parent. The node answers isDefault by asking this object, so the node tree sees the record
 * as default exactly when the flag is zero and every measure reports default. deepClone copies the
 * flag and each measure through the measure's own deepClone.
 */
package com.belvovio.viewer.internal.visio;

public class Alignment
{
	/**
	 * Node tied back to its owner so that default checks on the tree reflect the owner's live
	 * values, not a snapshot.
	 */
	class DefaultScope extends NamedNode
	{
		private Alignment owner;

		DefaultScope(Alignment owner, NamedNode parent)
		{
			// The node name comes from the owner's typeName, so it is "Align" unless typeName is
			// overridden.
			super(owner.typeName(), parent);
			this.owner = owner;
		}

		@Override
		boolean isDefault()
		{
			return this.owner.isDefault();
		}
	}

	private NamedNode context;

	/**
	 * Zero means not deleted; isDefault treats any other value as non-default.
	 */
	private int del;

	private MeasureValue leftIndent;

	private MeasureValue rightIndent;

	private MeasureValue spaceBefore;

	private MeasureValue spaceAfter;

	private MeasureValue firstLineIndent;

	private MeasureValue lineSpacing;

	Alignment(NamedNode parent)
	{
		this.del = 0;
		// Every measure starts at the most negative double paired with Integer.MIN_VALUE; all six
		// use the same pair.
		this.leftIndent = new MeasureValue(-1 * Double.MAX_VALUE, Integer.MIN_VALUE);
		this.rightIndent = new MeasureValue(-1 * Double.MAX_VALUE, Integer.MIN_VALUE);
		this.spaceBefore = new MeasureValue(-1 * Double.MAX_VALUE, Integer.MIN_VALUE);
		this.spaceAfter = new MeasureValue(-1 * Double.MAX_VALUE, Integer.MIN_VALUE);
		this.firstLineIndent = new MeasureValue(-1 * Double.MAX_VALUE, Integer.MIN_VALUE);
		this.lineSpacing = new MeasureValue(-1 * Double.MAX_VALUE, Integer.MIN_VALUE);

		// Created last, after the measures exist, because DefaultScope reads this object through
		// its owner reference.
		this.context = new DefaultScope(this, parent);
	}

	NamedNode getContext()
	{
		return this.context;
	}

	String typeName()
	{
		return "Align";
	}

	public int getDel()
	{
		return this.del;
	}

	public void setDel(int value)
	{
		this.del = value;
	}

	/**
	 * True only when del is 0 and all six measures report default; one changed measure makes the
	 * whole record non-default.
	 */
	boolean isDefault()
	{
		return (this.del == 0) && this.leftIndent.isDefault() && this.rightIndent.isDefault()
				&& this.spaceBefore.isDefault() && this.spaceAfter.isDefault() && this.firstLineIndent.isDefault()
				&& this.lineSpacing.isDefault();
	}

	public MeasureValue getLeftIndent()
	{
		return this.leftIndent;
	}

	public MeasureValue getRightIndent()
	{
		return this.rightIndent;
	}

	public MeasureValue getSpaceBefore()
	{
		return this.spaceBefore;
	}

	public MeasureValue getSpaceAfter()
	{
		return this.spaceAfter;
	}

	public MeasureValue getFirstLineIndent()
	{
		return this.firstLineIndent;
	}

	public MeasureValue getLineSpacing()
	{
		return this.lineSpacing;
	}

	public Object deepClone() throws Exception
	{
		// The copy's scope node is created under this object's scope node, not under this object's
		// parent.
		Alignment result = new Alignment(this.getContext());

		result.leftIndent = new MeasureValue(-1 * Double.MAX_VALUE, Integer.MIN_VALUE);
		// Each measure is copied with its own deepClone, so the copy's measures are separate
		// objects from this one's.
		result.leftIndent = (MeasureValue) this.leftIndent.deepClone();

		result.rightIndent = new MeasureValue(-1 * Double.MAX_VALUE, Integer.MIN_VALUE);
		result.rightIndent = (MeasureValue) this.rightIndent.deepClone();

		result.spaceBefore = new MeasureValue(-1 * Double.MAX_VALUE, Integer.MIN_VALUE);
		result.spaceBefore = (MeasureValue) this.spaceBefore.deepClone();

		result.spaceAfter = new MeasureValue(-1 * Double.MAX_VALUE, Integer.MIN_VALUE);
		result.spaceAfter = (MeasureValue) this.spaceAfter.deepClone();

		result.firstLineIndent = new MeasureValue(-1 * Double.MAX_VALUE, Integer.MIN_VALUE);
		result.firstLineIndent = (MeasureValue) this.firstLineIndent.deepClone();

		result.lineSpacing = new MeasureValue(-1 * Double.MAX_VALUE, Integer.MIN_VALUE);
		result.lineSpacing = (MeasureValue) this.lineSpacing.deepClone();

		result.del = this.del;

		return result;
	}
}
