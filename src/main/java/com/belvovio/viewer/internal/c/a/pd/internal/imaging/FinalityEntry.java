/*
 * Stores a command's name, a point of operands and an integer flags value, with the command's
 * class and id supplied by the caller rather than fixed. Finality names the two flag values 0 and
 * 1, but flags is stored as given and never checked against them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging;

import com.belvovio.viewer.internal.c.a.pd.internal.core.Command;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public class FinalityEntry extends Command
{
	/**
	 Indicates if entry is final
	*/
	public static final class Finality extends EnumBase
	{
		static
		{
			register(new EnumBuilder(Finality.class, Integer.class)
			{
				{
					addConstant("NOT_FINAL", 0L);
					addConstant("FINAL", 1L);
				}
			});
		}

		private Finality()
		{
		}

		/**
		 Entry is not final
		*/
		public static final int NOT_FINAL = 0;
		/**
		 Entry is final
		*/
		public static final int FINAL = 1;
	}

	private String name;

	public String getName(){
		return name;
	}

	private PointF2 operands = new PointF2();

	public PointF2 getOperands(){
		return operands;
	}

	private int flags;

	public int getFlags(){
		return flags;
	}

	public FinalityEntry(int klass, int id, String name, PointF2 operands, int flags)
	{
		super(klass, id);
		this.name = name;
		// operands must be non-null; its values are written into this entry's own point instead of
		// keeping the caller's instance.
		operands.copyTo(this.operands);
		this.flags = flags;
	}
}
