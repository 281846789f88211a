/*
 * Maps each record type value to one handler instance and falls back to a single unknown-record
 * handler for any value with no entry. The table is filled once when the class loads. Every later
 * lookup returns those same instances, so any state a handler keeps is shared by all readers that
 * use it.
 */
package com.belvovio.viewer.internal.emf.records;

import com.belvovio.viewer.internal.collections3.Dictionary2;
import com.belvovio.viewer.internal.handlers.AEOperator;
import com.belvovio.viewer.internal.handlers.AlignHandler;
import com.belvovio.viewer.internal.handlers.ArcHandler;
import com.belvovio.viewer.internal.handlers.BoundsHandler;
import com.belvovio.viewer.internal.handlers.BrushHandler;
import com.belvovio.viewer.internal.handlers.CanvasHandler;
import com.belvovio.viewer.internal.handlers.ClipHandler;
import com.belvovio.viewer.internal.handlers.ColorHandler;
import com.belvovio.viewer.internal.handlers.ColorSpaceHandler;
import com.belvovio.viewer.internal.handlers.ConditionalSizeHandler;
import com.belvovio.viewer.internal.handlers.CurveHandler;
import com.belvovio.viewer.internal.handlers.DOperator;
import com.belvovio.viewer.internal.handlers.DWrapOperator;
import com.belvovio.viewer.internal.handlers.DimensionHandler;
import com.belvovio.viewer.internal.handlers.DualSizeHandler;
import com.belvovio.viewer.internal.handlers.EllipseHandler;
import com.belvovio.viewer.internal.handlers.EWrapOperator;
import com.belvovio.viewer.internal.handlers.ExpressionHandler;
import com.belvovio.viewer.internal.handlers.FillHandler;
import com.belvovio.viewer.internal.handlers.FlagsHandler;
import com.belvovio.viewer.internal.handlers.FontHandler;
import com.belvovio.viewer.internal.handlers.FourValueOperator;
import com.belvovio.viewer.internal.handlers.GuidObjectHandler;
import com.belvovio.viewer.internal.handlers.GWrapOperator;
import com.belvovio.viewer.internal.handlers.ImageHandler;
import com.belvovio.viewer.internal.handlers.IntegerFieldHandler;
import com.belvovio.viewer.internal.handlers.LabelHandler;
import com.belvovio.viewer.internal.handlers.LengthPrefixedHandler;
import com.belvovio.viewer.internal.handlers.LineHandler;
import com.belvovio.viewer.internal.handlers.MatrixHandler;
import com.belvovio.viewer.internal.handlers.ObjectRecordHandler;
import com.belvovio.viewer.internal.handlers.ObjectSizeHandler;
import com.belvovio.viewer.internal.handlers.OneValueSetOperator;
import com.belvovio.viewer.internal.handlers.PairedValueHandler;
import com.belvovio.viewer.internal.handlers.PassThroughWrapHandler;
import com.belvovio.viewer.internal.handlers.PathHandler;
import com.belvovio.viewer.internal.handlers.PenHandler;
import com.belvovio.viewer.internal.handlers.PointHandler;
import com.belvovio.viewer.internal.handlers.PolygonHandler;
import com.belvovio.viewer.internal.handlers.RecordRefHandler;
import com.belvovio.viewer.internal.handlers.RegionHandler;
import com.belvovio.viewer.internal.handlers.ScaleHandler;
import com.belvovio.viewer.internal.handlers.ShapeHandler;
import com.belvovio.viewer.internal.handlers.SingleValueOperator;
import com.belvovio.viewer.internal.handlers.SizeFieldHandler;
import com.belvovio.viewer.internal.handlers.StringHandler;
import com.belvovio.viewer.internal.handlers.TimedOperator;
import com.belvovio.viewer.internal.handlers.TransformHandler;
import com.belvovio.viewer.internal.handlers.TwoValueOperator;
import com.belvovio.viewer.internal.handlers.UnknownRecordHandler;
import com.belvovio.viewer.internal.handlers.ValueOperator;
import com.belvovio.viewer.internal.handlers.ValueSelectHandler;
import com.belvovio.viewer.internal.handlers.WrapperHandler;
import com.belvovio.viewer.internal.handlers.YOperator;
import com.belvovio.viewer.internal.handlers.ZWrapOperator;

class RecordHandlers
{
	/**
	 * Returned by forType for every type without an entry, for example 16389 or 16439.
	 */
	private static UnknownRecordHandler unknownHandler = new UnknownRecordHandler();
	/**
	 * Keys are boxed Short values, so each literal below needs a short cast. Without it the int
	 * literal cannot be boxed to Short.
	 */
	private static Dictionary2<Short, RecordHandler> handlersByType = new Dictionary2<>();

	/**
	 * Runs once at class initialization, before forType can be called. It inserts 54 distinct keys
	 * covering 16385 to 16388, 16392 to 16438, and 16440 to 16442.
	 */
	static
	{
		// The entries are not in numeric order, and their order does not matter because each key
		// is looked up directly.
		handlersByType.insert((short) 16437, new DimensionHandler());
		handlersByType.insert((short) 16433, new ColorHandler());
		handlersByType.insert((short) 16435, new ArcHandler());
		handlersByType.insert((short) 16434, new SingleValueOperator());
		handlersByType.insert((short) 16436, new EWrapOperator());
		handlersByType.insert((short) 16387, new SizeFieldHandler());
		handlersByType.insert((short) 16386, new DWrapOperator());
		handlersByType.insert((short) 16388, new PassThroughWrapHandler());
		handlersByType.insert((short) 16385, new ImageHandler());
		handlersByType.insert((short) 16393, new CurveHandler());
		handlersByType.insert((short) 16402, new DualSizeHandler());
		handlersByType.insert((short) 16409, new RegionHandler());
		handlersByType.insert((short) 16407, new LengthPrefixedHandler());
		handlersByType.insert((short) 16408, new FourValueOperator());
		handlersByType.insert((short) 16438, new FlagsHandler());
		handlersByType.insert((short) 16399, new ConditionalSizeHandler());
		handlersByType.insert((short) 16410, new PairedValueHandler());
		handlersByType.insert((short) 16411, new AlignHandler());
		handlersByType.insert((short) 16397, new PolygonHandler());
		handlersByType.insert((short) 16405, new PointHandler());
		handlersByType.insert((short) 16401, new TwoValueOperator());
		handlersByType.insert((short) 16395, new ValueOperator());
		handlersByType.insert((short) 16412, new TimedOperator());
		handlersByType.insert((short) 16406, new YOperator());
		handlersByType.insert((short) 16398, new ValueSelectHandler());
		handlersByType.insert((short) 16404, new ClipHandler());
		handlersByType.insert((short) 16400, new BrushHandler());
		handlersByType.insert((short) 16396, new FillHandler());
		handlersByType.insert((short) 16394, new StringHandler());
		handlersByType.insert((short) 16403, new MatrixHandler());
		handlersByType.insert((short) 16392, new ObjectRecordHandler());
		handlersByType.insert((short) 16440, new GuidObjectHandler());
		handlersByType.insert((short) 16414, new LineHandler());
		handlersByType.insert((short) 16419, new ZWrapOperator());
		handlersByType.insert((short) 16420, new GWrapOperator());
		handlersByType.insert((short) 16417, new AEOperator());
		handlersByType.insert((short) 16418, new WrapperHandler());
		handlersByType.insert((short) 16413, new TransformHandler());
		handlersByType.insert((short) 16416, new PenHandler());
		handlersByType.insert((short) 16415, new ShapeHandler());
		handlersByType.insert((short) 16423, new PathHandler());
		handlersByType.insert((short) 16424, new LabelHandler());
		handlersByType.insert((short) 16425, new DOperator());
		handlersByType.insert((short) 16422, new OneValueSetOperator());
		handlersByType.insert((short) 16421, new RecordRefHandler());
		handlersByType.insert((short) 16442, new ScaleHandler());
		handlersByType.insert((short) 16441, new CanvasHandler());
		handlersByType.insert((short) 16428, new EllipseHandler());
		handlersByType.insert((short) 16427, new ColorSpaceHandler());
		handlersByType.insert((short) 16431, new IntegerFieldHandler());
		handlersByType.insert((short) 16430, new BoundsHandler());
		handlersByType.insert((short) 16432, new ObjectSizeHandler());
		handlersByType.insert((short) 16426, new ExpressionHandler());
		handlersByType.insert((short) 16429, new FontHandler());

	}

	/**
	 * For example, forType((short) 16433) returns the shared ColorHandler and forType((short)
	 * 16389) returns unknownHandler. A type read as a negative short never matches a key, so it
	 * also gets unknownHandler.
	 */
	public static RecordHandler forType(short type)
	{
		RecordHandler handler;
		if (handlersByType.containsKey(type))
			handler = handlersByType.get(type);
		else
			handler = unknownHandler;

		return handler;
	}
}
