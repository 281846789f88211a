package com.belvovio.viewer.internal.core.common.engine.format.records;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.core.common.engine.system.exceptions.ArgumentOutOfRangeException2;

/** 
 Defines Dash record.
*/
public class DashRecord extends BaseRecord
{
	private int dashStyle;
	private int dashLength;
	private SystemArray dashFill;

	public DashRecord(RecordHeader header)
	{
		super(header);
	}

	/** 
	 Indicates whether flag #15 of the record's Status field is set.
	*/
	public final boolean isFlag15Set()
	{
		// Bit 15 is the sign bit, so this is true exactly when Status is negative.
		return super.hasFlag(15);
	}
	/** 
	 Indicates whether flag #14 of the record's Status field is set.
	*/
	public final boolean isFlag14Set()
	{
		return super.hasFlag(14);
	}
	/** 
	 Indicates whether flag #11 of the record's Status field is set.
	*/
	public final boolean isFlag11Set()
	{
		return super.hasFlag(11);
	}

	/** 
	 Gets or sets the dash style.
	*/
	public final int getDashStyle()
	{
		return this.dashStyle;
	}
	public final void setDashStyle(int value)
	{
		this.dashStyle = value;
	}

	/** 
	 Gets or sets length of dash.
	*/
	public final int getDashLength()
	{
		return this.dashLength;
	}
	public final void setDashLength(int value)
	{
		// Three is the smallest accepted length, and there is no upper bound. The field stays 0,
		// below this minimum, until set.
		if (value < 3)
		{
			throw new ArgumentOutOfRangeException2("value");
		}
		this.dashLength = value;
	}

	public final SystemArray getDashFill()
	{
		// Returns the stored array itself, not a copy.
		return this.dashFill;
	}
	public final void setDashFill(SystemArray value)
	{
		this.dashFill = value;
	}
}
