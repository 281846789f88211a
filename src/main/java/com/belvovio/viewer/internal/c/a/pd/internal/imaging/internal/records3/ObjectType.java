/*
 * Base for record handlers whose record starts with a one-byte Action flag set. applyFlags reads
 * that byte and, for the FILL bit, processes a fill through PaintFactory; for the OUTLINE bit, it
 * processes an outline through ShapeRecordHandler. Both are processed against GraphicsState, fill
 * first. Action declares the flag values and registers their names with EnumBase.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reading.RecordContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.RecordHandlerBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.structures.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public abstract class ObjectType extends RecordHandlerBase
{
	protected final void applyFlags(RecordContext context)
	{
		byte flags = context.reader().readByte();
	
		// Flags combine bitwise, so a byte of 3 runs both the fill and then the outline handler;
		// LENS, CANVAS and CONTAINER bits are not acted on here.
		if ((flags & Action.FILL) != 0)
		{
			process(GraphicsState.class, context, new PaintFactory(), 0);
		}
	
		if ((flags & Action.OUTLINE) != 0)
		{
			process(GraphicsState.class, context, new ShapeRecordHandler(), 0);
		}
	}
	
	@ConstantsAttribute
	public static final class Action extends EnumBase
	{
		public static final byte NONE = 0;
		public static final byte FILL = 1;
		public static final byte OUTLINE = 2;
		public static final byte LENS = 4;
		public static final byte CANVAS = 8;
		public static final byte CONTAINER = 16;
	
		static
		{
			EnumBase.register(new ActionDefinition());
		}
	
		private Action()
		{
		}
	
		/**
		 * Registers the same six names and values as the byte constants above, with Byte as the
		 * underlying type.
		 */
		private static final class ActionDefinition extends EnumBase.Definition
		{
			ActionDefinition()
			{
				super(Action.class, Byte.class);
				addConstant("None", 0L);
				addConstant("Fill", 1L);
				addConstant("Outline", 2L);
				addConstant("Lens", 4L);
				addConstant("Canvas", 8L);
				addConstant("Container", 16L);
			}
		}
	}
}
