/*
 * Maps EMF+ record type codes to handler instances. Both EmfPlusRecordReader and
 * EmfPlusRecordWriter use it, so one record type is read and written by the same object. Types
 * with no entry fall back to a shared SeekOperator.
 */
package com.belvovio.viewer.internal.emfplus.records;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.codec.handlers.ArrayLengthHandler;
import com.belvovio.viewer.internal.codec.handlers.ArrayLengthOperator;
import com.belvovio.viewer.internal.codec.handlers.ArrayWithHeaderOperator;
import com.belvovio.viewer.internal.codec.handlers.ByteArrayHandler;
import com.belvovio.viewer.internal.codec.handlers.ClipRecord;
import com.belvovio.viewer.internal.codec.handlers.ColorRecord;
import com.belvovio.viewer.internal.codec.handlers.ConditionalValueOperator;
import com.belvovio.viewer.internal.codec.handlers.ConstantRecord;
import com.belvovio.viewer.internal.codec.handlers.DefaultWrapHandler;
import com.belvovio.viewer.internal.codec.handlers.FlagSequenceHandler;
import com.belvovio.viewer.internal.codec.handlers.FlagStateHandler;
import com.belvovio.viewer.internal.codec.handlers.FlaggedBlockHandler;
import com.belvovio.viewer.internal.codec.handlers.FlaggedValueHandler;
import com.belvovio.viewer.internal.codec.handlers.FlaggedValueOperator;
import com.belvovio.viewer.internal.codec.handlers.IndexedArrayHandler;
import com.belvovio.viewer.internal.codec.handlers.IndexedArrayOperator;
import com.belvovio.viewer.internal.codec.handlers.IndexedLoadOperator;
import com.belvovio.viewer.internal.codec.handlers.PairValueHandler;
import com.belvovio.viewer.internal.codec.handlers.PairValueOperator;
import com.belvovio.viewer.internal.codec.handlers.PassThroughHandler;
import com.belvovio.viewer.internal.codec.handlers.PositionSeekHandler;
import com.belvovio.viewer.internal.codec.handlers.PushIntOperator;
import com.belvovio.viewer.internal.codec.handlers.RangeOperator;
import com.belvovio.viewer.internal.codec.handlers.ReadBlockOperator;
import com.belvovio.viewer.internal.codec.handlers.ReferenceOperator;
import com.belvovio.viewer.internal.codec.handlers.RecordSequenceHandler;
import com.belvovio.viewer.internal.codec.handlers.RotatedArrayHandler;
import com.belvovio.viewer.internal.codec.handlers.RotatedFlagHandler;
import com.belvovio.viewer.internal.codec.handlers.SeekOperator;
import com.belvovio.viewer.internal.codec.handlers.TransformRecord;
import com.belvovio.viewer.internal.codec.handlers.TripleValueOperator;
import com.belvovio.viewer.internal.codec.handlers.ValueCountHandler;
import com.belvovio.viewer.internal.codec.handlers.WrappedValueOperator;
import com.belvovio.viewer.internal.codec.handlers.OffsetClipRecord;
import com.belvovio.viewer.internal.codec.handlers.MatrixRecord;
import com.belvovio.viewer.internal.codec.handlers.FontRecord;
import com.belvovio.viewer.internal.codec.handlers.BrushRecord;
import com.belvovio.viewer.internal.codec.handlers.PenRecord;
import com.belvovio.viewer.internal.codec.handlers.PathRecord;
import com.belvovio.viewer.internal.codec.handlers.ImageRecord;
import com.belvovio.viewer.internal.codec.handlers.ObjectGuidRecord;
import com.belvovio.viewer.internal.codec.handlers.PassThroughRecord;
import com.belvovio.viewer.internal.codec.handlers.SetClipPathRecord;
import com.belvovio.viewer.internal.codec.handlers.VisibilityRecord;
import com.belvovio.viewer.internal.codec.handlers.SetClipRegionRecord;
import com.belvovio.viewer.internal.codec.handlers.CompositingModeRecord;
import com.belvovio.viewer.internal.codec.handlers.CompositingQualityRecord;
import com.belvovio.viewer.internal.codec.handlers.InterpolationModeRecord;
import com.belvovio.viewer.internal.codec.handlers.OptionalDataRecord;
import com.belvovio.viewer.internal.codec.handlers.PixelOffsetModeRecord;
import com.belvovio.viewer.internal.codec.handlers.PointRecord;
import com.belvovio.viewer.internal.codec.handlers.TextContrastRecord;
import com.belvovio.viewer.internal.codec.handlers.TextRenderingHintRecord;
import com.belvovio.viewer.internal.codec.handlers.RectangleListRecord;
import com.belvovio.viewer.internal.codec.handlers.ShapeRecord;

public final class EmfPlusRecordRegistry
{
	/**
	 * The reference is final, but the dictionary itself is public. Entries added or replaced
	 * elsewhere change what getHandler returns for both reading and writing.
	 */
	public static final Dictionary2<Short, EmfPlusRecordHandler> handlers;

	/**
	 * Static initializers run in textual order, so this map is filled before defaultHandler is
	 * created. Both are ready before any getHandler call, since the call first triggers class
	 * initialization.
	 */
	static
	{
		handlers = new Dictionary2<>();

		// The 54 keys are all distinct and lie in 0x4001 to 0x403A; 0x4005, 0x4006, 0x4007 and
		// 0x4037 are not registered. Each value is a single instance serving every record of that
		// type, so any state a handler keeps is shared by all of them. Every key fits in a
		// positive short, so the casts keep their values. A type read with its high bit set comes
		// back negative and always reaches the default.
		handlers.addItem((short) 0x4035, new OffsetClipRecord());
		handlers.addItem((short) 0x4031, new MatrixRecord());
		handlers.addItem((short) 0x4033, new SetClipPathRecord());
		handlers.addItem((short) 0x4032, new VisibilityRecord());
		handlers.addItem((short) 0x4034, new SetClipRegionRecord());
		handlers.addItem((short) 0x4003, new IndexedLoadOperator());
		handlers.addItem((short) 0x4002, new PassThroughHandler());
		handlers.addItem((short) 0x4004, new DefaultWrapHandler());
		handlers.addItem((short) 0x4001, new ConstantRecord());
		handlers.addItem((short) 0x4009, new ReferenceOperator());
		handlers.addItem((short) 0x4012, new ConditionalValueOperator());
		handlers.addItem((short) 0x4019, new ArrayLengthOperator());
		handlers.addItem((short) 0x4017, new ArrayWithHeaderOperator());
		handlers.addItem((short) 0x4018, new RangeOperator());
		handlers.addItem((short) 0x4036, new WrappedValueOperator());
		handlers.addItem((short) 0x400F, new FlaggedValueOperator());
		handlers.addItem((short) 0x401A, new PairValueHandler());
		handlers.addItem((short) 0x401B, new IndexedArrayOperator());
		handlers.addItem((short) 0x400D, new ArrayLengthHandler());
		handlers.addItem((short) 0x4015, new FlagStateHandler());
		handlers.addItem((short) 0x4011, new ClipRecord());
		handlers.addItem((short) 0x400B, new ByteArrayHandler());
		handlers.addItem((short) 0x401C, new PositionSeekHandler());
		handlers.addItem((short) 0x4016, new RotatedArrayHandler());
		handlers.addItem((short) 0x400E, new FlaggedBlockHandler());
		handlers.addItem((short) 0x4014, new ValueCountHandler());
		handlers.addItem((short) 0x4010, new RotatedFlagHandler());
		handlers.addItem((short) 0x400C, new IndexedArrayHandler());
		handlers.addItem((short) 0x400A, new FlagSequenceHandler());
		handlers.addItem((short) 0x4013, new RecordSequenceHandler());
		handlers.addItem((short) 0x4008, new ColorRecord());
		handlers.addItem((short) 0x4038, new ObjectGuidRecord());
		handlers.addItem((short) 0x401E, new PassThroughRecord());
		handlers.addItem((short) 0x4023, new CompositingModeRecord());
		handlers.addItem((short) 0x4024, new CompositingQualityRecord());
		handlers.addItem((short) 0x4021, new InterpolationModeRecord());
		handlers.addItem((short) 0x4022, new PixelOffsetModeRecord());
		handlers.addItem((short) 0x401D, new PointRecord());
		handlers.addItem((short) 0x4020, new TextContrastRecord());
		handlers.addItem((short) 0x401F, new TextRenderingHintRecord());
		handlers.addItem((short) 0x4027, new TripleValueOperator());
		handlers.addItem((short) 0x4028, new PushIntOperator());
		handlers.addItem((short) 0x4029, new FlaggedValueHandler());
		handlers.addItem((short) 0x4026, new BrushRecord());
		handlers.addItem((short) 0x4025, new PathRecord());
		handlers.addItem((short) 0x403A, new RectangleListRecord());
		handlers.addItem((short) 0x4039, new ShapeRecord());
		handlers.addItem((short) 0x402C, new TransformRecord());
		handlers.addItem((short) 0x402B, new FontRecord());
		handlers.addItem((short) 0x402F, new PenRecord());
		handlers.addItem((short) 0x402E, new ImageRecord());
		handlers.addItem((short) 0x4030, new OptionalDataRecord());
		handlers.addItem((short) 0x402A, new ReadBlockOperator());
		handlers.addItem((short) 0x402D, new PairValueOperator());
	}

	/**
	 * Returned for every type code not in the map, including the gaps listed above. Its type must
	 * be assignable to EmfPlusRecordHandler for getHandler to return it.
	 */
	public static final SeekOperator defaultHandler = new SeekOperator();

	/**
	 * Example: 0x4035 finds the OffsetClipRecord instance; 0x4005 fails containsKey and gets
	 * defaultHandler. No stored value is null, so the result is never null. The short argument is
	 * boxed to Short to match the map's key type.
	 */
	public static EmfPlusRecordHandler getHandler(short type)
	{
		EmfPlusRecordHandler handler;
		if (handlers.containsKey(type))
			handler = handlers.get_Item(type);
		else
			handler = defaultHandler;

		return handler;
	}
}
