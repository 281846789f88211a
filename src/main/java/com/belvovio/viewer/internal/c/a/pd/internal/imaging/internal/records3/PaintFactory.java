/*
 * Dispatches a fill record to the handler for its fill type, or reads a fill transform matrix.
 * applyFillType reads a 16-bit fill type and processes the rest of the record as a RenderNode
 * through the handler chosen for that type. Record type 2 instead reads a matrix and adds it to
 * the target.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reading.RecordContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.RecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.RecordHandlerBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.structures.RenderNode;

public class PaintFactory extends RecordHandlerBase implements RecordHandler<Object>
{
	@Override
	public final void handle(RecordContext context, Object records)
	{
		applyFillType(context);
	}
	
	/**
	 * Type 1 repeats the plain fill-type read; type 2 reads a matrix; other types are ignored.
	 */
	@Override
	public final void handleWithType(RecordContext context, Object records, byte type, int length)
	{
		switch (type)
		{
			case 1:
			{
				applyFillType(context);
				break;
			}
			case 2:
			{
				applyFillMatrix(context);
				break;
			}
		}
	}
	
	/**
	 * Index records need no action for fills.
	 */
	@Override
	public final void handleWithIndex(RecordContext context, Object records, int index)
	{
	}
	
	private void applyFillType(RecordContext context)
	{
		int shade = context.reader().readUInt16();
		// Types 6 and 11, and any value without a case, throw NotSupportedException, so the rest
		// of such a record is not read here.
		switch (shade)
		{
			case 1:
			{
				process(RenderNode.class, context, new IndexRecordHandler(), 0);
				break;
			}
			case 2:
			{
				process(RenderNode.class, context, new GradientFillHandler(), 0);
				break;
			}
			case 6:
			{
				throw new NotSupportedException("FillType: PostScript");
			}
			// Types 7 and 8 share one stroke handler built with 5.
			case 7:
			case 8:
			{
				process(RenderNode.class, context, new StrokeRecordHandler(5), 0);
				break;
			}
			// Type 10 uses the border variant (kind 7) and type 9 the tab-list variant (kind 6) of
			// DrawingSettings.
			case 10:
			{
				process(RenderNode.class, context, new DrawingSettings(7), 0);
				break;
			}
			case 9:
			{
				process(RenderNode.class, context, new DrawingSettings(6), 0);
				break;
			}
			case 11:
			{
				throw new NotSupportedException("FillType: Texture");
			}
			default:
			{
				throw new NotSupportedException("FillType: " + shade);
			}
		}
	}
	
	private static void applyFillMatrix(RecordContext context)
	{
		// Read a matrix and pass it to the target.
		Matrix2 transform = context.reader().readMatrix();
		context.target().add(transform);
	}
}
