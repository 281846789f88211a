/*
 * Maps record kind codes to handler instances through a table that is filled once when the class
 * is initialized. A lookup returns the matching handler or, for a code with no entry, a shared
 * SeekOperator. RecordStreamReader calls getHandler with each record's kind after readRecordHeader
 * and then calls handle on the result. Each handler is one instance reused for every record of its
 * kind across all reads, so any state a handler keeps carries over between calls.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.drawing.operators.AOperandOperator;
import com.belvovio.viewer.internal.drawing.operators.AeOperandOperator;
import com.belvovio.viewer.internal.drawing.operators.AfOperandOperator;
import com.belvovio.viewer.internal.drawing.operators.ArrayFilter;
import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.operators.BeginContainerHandler;
import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.operators.BeginContainerNoParamsHandler;
import com.belvovio.viewer.internal.drawing.operators.BlendHandler;
import com.belvovio.viewer.internal.drawing.operators.ClipHandler;
import com.belvovio.viewer.internal.drawing.operators.ColorMapHandler;
import com.belvovio.viewer.internal.drawing.operators.DictionaryFilter;
import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.operators.EndContainerHandler;
import com.belvovio.viewer.internal.drawing.operators.FilterHandler;
import com.belvovio.viewer.internal.drawing.operators.GlowHandler;
import com.belvovio.viewer.internal.drawing.operators.GradientHandler;
import com.belvovio.viewer.internal.drawing.operators.HOperandOperator;
import com.belvovio.viewer.internal.drawing.operators.KOperandOperator;
import com.belvovio.viewer.internal.drawing.operators.LOperandOperator;
import com.belvovio.viewer.internal.drawing.operators.LengthWrapFilter;
import com.belvovio.viewer.internal.drawing.operators.MOperandOperator;
import com.belvovio.viewer.internal.drawing.operators.MaskHandler;
import com.belvovio.viewer.internal.drawing.operators.NameRefFilter;
import com.belvovio.viewer.internal.drawing.operators.ObjectFlagsFilter;
import com.belvovio.viewer.internal.drawing.operators.ObjectGuidFilter;
import com.belvovio.viewer.internal.drawing.operators.ObjectIndexFilter;
import com.belvovio.viewer.internal.drawing.operators.ObjectReadFilter;
import com.belvovio.viewer.internal.drawing.operators.ObjectRefFilter;
import com.belvovio.viewer.internal.drawing.operators.ObjectWrapFilter;
import com.belvovio.viewer.internal.drawing.operators.OOperandOperator;
import com.belvovio.viewer.internal.drawing.operators.OffsetFilter;
import com.belvovio.viewer.internal.drawing.operators.OutlineHandler;
import com.belvovio.viewer.internal.drawing.operators.PaletteHandler;
import com.belvovio.viewer.internal.drawing.operators.PatternHandler;
import com.belvovio.viewer.internal.drawing.operators.PointerFilter;
import com.belvovio.viewer.internal.drawing.operators.QOperandOperator;
import com.belvovio.viewer.internal.drawing.operators.RangeFilter;
import com.belvovio.viewer.internal.drawing.operators.ReferenceFilter;
import com.belvovio.viewer.internal.drawing.operators.ROperandOperator;
import com.belvovio.viewer.internal.drawing.operators.SeekOperator;
import com.belvovio.viewer.internal.drawing.operators.ShadowHandler;
import com.belvovio.viewer.internal.drawing.operators.SimpleValueFilter;
import com.belvovio.viewer.internal.drawing.operators.SOperandOperator;
import com.belvovio.viewer.internal.drawing.operators.StreamEntryFilter;
import com.belvovio.viewer.internal.drawing.operators.StreamWrapFilter;
import com.belvovio.viewer.internal.drawing.operators.StyleHandler;
import com.belvovio.viewer.internal.drawing.operators.TextureHandler;
import com.belvovio.viewer.internal.drawing.operators.TOperandOperator;
import com.belvovio.viewer.internal.drawing.operators.TransformHandler;
import com.belvovio.viewer.internal.drawing.operators.TypedEntryFilter;
import com.belvovio.viewer.internal.drawing.operators.UOperandOperator;
import com.belvovio.viewer.internal.drawing.operators.ValueWrapFilter;
import com.belvovio.viewer.internal.drawing.operators.VOperandOperator;
import com.belvovio.viewer.internal.drawing.operators.WOperandOperator;
import com.belvovio.viewer.internal.drawing.operators.XOperandOperator;
import com.belvovio.viewer.internal.drawing.operators.YOperandOperator;
import com.belvovio.viewer.internal.drawing.operators.ZOperandOperator;

/**
 * Package-private, so only classes in this reader package, such as RecordStreamReader, can look up
 * handlers.
 */
class RecordHandlerRegistry
{
	/**
	 * Keys are Short, so every int literal below needs its (short) cast: method invocation won't
	 * narrow an int constant to box it as a Short.
	 */
	private static Dictionary2<Short, RecordHandler> handlers;
	/**
	 * Returned for every code without a table entry. That includes 16389 to 16391 and 16439, which
	 * lie inside the registered span of 16385 to 16442 but are never added.
	 */
	private static SeekOperator defaultHandler = new SeekOperator();

	/**
	 * Runs once on first use of the class, so the table is complete before any getHandler call can
	 * see it.
	 */
	static
	{
		handlers = new Dictionary2<Short, RecordHandler>();
		// The 54 entries are not in key order, and each key is distinct; a new kind needs one
		// entry with a key not already used here.
		handlers.addItem((short) 16437, new ObjectIndexFilter());
		handlers.addItem((short) 16433, new StreamWrapFilter());
		handlers.addItem((short) 16435, new TransformHandler());
		handlers.addItem((short) 16434, new ColorMapHandler());
		handlers.addItem((short) 16436, new ClipHandler());
		handlers.addItem((short) 16387, new OOperandOperator());
		handlers.addItem((short) 16386, new AfOperandOperator());
		handlers.addItem((short) 16388, new ObjectWrapFilter());
		handlers.addItem((short) 16385, new ObjectFlagsFilter());
		handlers.addItem((short) 16393, new MOperandOperator());
		handlers.addItem((short) 16402, new QOperandOperator());
		handlers.addItem((short) 16409, new ROperandOperator());
		handlers.addItem((short) 16407, new SOperandOperator());
		handlers.addItem((short) 16408, new TOperandOperator());
		handlers.addItem((short) 16438, new UOperandOperator());
		handlers.addItem((short) 16399, new VOperandOperator());
		handlers.addItem((short) 16410, new WOperandOperator());
		handlers.addItem((short) 16411, new XOperandOperator());
		handlers.addItem((short) 16397, new YOperandOperator());
		handlers.addItem((short) 16405, new ZOperandOperator());
		handlers.addItem((short) 16401, new AOperandOperator());
		handlers.addItem((short) 16395, new LOperandOperator());
		handlers.addItem((short) 16412, new AeOperandOperator());
		handlers.addItem((short) 16406, new ReferenceFilter());
		handlers.addItem((short) 16398, new ArrayFilter());
		handlers.addItem((short) 16404, new StreamEntryFilter());
		handlers.addItem((short) 16400, new SimpleValueFilter());
		handlers.addItem((short) 16396, new TypedEntryFilter());
		handlers.addItem((short) 16394, new DictionaryFilter());
		handlers.addItem((short) 16403, new LengthWrapFilter());
		handlers.addItem((short) 16392, new ObjectReadFilter());
		handlers.addItem((short) 16440, new ObjectGuidFilter());
		handlers.addItem((short) 16414, new FilterHandler());
		handlers.addItem((short) 16419, new MaskHandler());
		handlers.addItem((short) 16420, new BlendHandler());
		handlers.addItem((short) 16417, new GradientHandler());
		handlers.addItem((short) 16418, new ShadowHandler());
		handlers.addItem((short) 16413, new OutlineHandler());
		handlers.addItem((short) 16416, new GlowHandler());
		handlers.addItem((short) 16415, new PatternHandler());
		handlers.addItem((short) 16423, new BeginContainerHandler());
		handlers.addItem((short) 16424, new BeginContainerNoParamsHandler());
		handlers.addItem((short) 16425, new EndContainerHandler());
		handlers.addItem((short) 16422, new NameRefFilter());
		handlers.addItem((short) 16421, new PointerFilter());
		handlers.addItem((short) 16442, new PaletteHandler());
		handlers.addItem((short) 16441, new StyleHandler());
		handlers.addItem((short) 16428, new ObjectRefFilter());
		handlers.addItem((short) 16427, new ValueWrapFilter());
		handlers.addItem((short) 16431, new OffsetFilter());
		handlers.addItem((short) 16430, new RangeFilter());
		handlers.addItem((short) 16432, new TextureHandler());
		handlers.addItem((short) 16426, new HOperandOperator());
		handlers.addItem((short) 16429, new KOperandOperator());
	}

	/**
	 * Takes the kind left by readRecordHeader. For a code the enum does not define, that method
	 * never stores the code, so the lookup uses whatever kind the record held before its header
	 * was read.
	 */
	public static RecordHandler getHandler(short kind)
	{
		RecordHandler handler;
		// containsKey is checked before get_Item so that an absent code yields the default handler
		// instead of depending on what get_Item does for a missing key. For example, 16437 returns
		// the ObjectIndexFilter added above, while 16439 falls through to defaultHandler.
		if (handlers.containsKey(kind))
		{
			handler = handlers.get_Item(kind);
		}
		else
		{
			// The same SeekOperator instance is handed out for every unknown code.
			handler = defaultHandler;
		}

		return handler;
	}
}
