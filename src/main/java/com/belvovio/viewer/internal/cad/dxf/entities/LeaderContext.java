/*
 * Holds leader-context data for a composite DWG object with type code 87. The constructor creates
 * eight group-code parameters, and the class keeps plain references to a leader style, a leader
 * format and a list of leader lines. acceptPrimary hands the visitor this object with the static
 * type LeaderContext.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;

public class LeaderContext extends DwgCompositeObject
{
	public LeaderContext()
	{
		this.setTypeCode(87);
		String subclassName = "";
		// The factory gets this object and one group code on each call. The returned parameters
		// are not stored in fields, so none of the accessors below reads them.
		DxfParameterFactory.createFromObject(90, this, subclassName);
		DxfParameterFactory.createFromObject(170, this, subclassName);
		DxfParameterFactory.createFromObject(91, this, subclassName);
		DxfParameterFactory.createFromObject(92, this, subclassName);
		DxfParameterFactory.createFromObject(62, this, subclassName);
		DxfParameterFactory.createFromObject(93, this, subclassName);
		DxfParameterFactory.createFromObject(171, this, subclassName);
		DxfParameterFactory.createFromObject(94, this, subclassName);
		// Callers get a list to add to rather than null, until setLeaderLines replaces it.
		this.leaderLines = new ObjectList<LeaderLine2>();
	}

	private DxfDictionary leaderStyle;
	private LeaderFormat leaderFormat;
	private ObjectList<LeaderLine2> leaderLines;

	public final DxfDictionary getLeaderStyle()
	{
		return this.leaderStyle;
	}

	public final void setLeaderStyle(final DxfDictionary value)
	{
		this.leaderStyle = value;
	}

	public final LeaderFormat getLeaderFormat()
	{
		return this.leaderFormat;
	}

	public final void setLeaderFormat(final LeaderFormat value)
	{
		this.leaderFormat = value;
	}

	public final ObjectList<LeaderLine2> getLeaderLines()
	{
		return this.leaderLines;
	}

	public final void setLeaderLines(final ObjectList<LeaderLine2> value)
	{
		this.leaderLines = value;
	}

	@Override
	public void acceptPrimary(final ContentVisitor visitor)
	{
		visitor.visit(this);
	}
}
