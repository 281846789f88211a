/*
 * Maps a record's 16-bit signature to the handler object that decodes that record's body. A static
 * initializer fills one shared table with a handler instance per signature when the class is first
 * used. getHandler looks a signature up and falls back to a single shared default handler for
 * anything not registered. RecordReader calls getHandler with the header that
 * RecordHandler.readRecord stored, then hands the stream to the returned handler's decodeRecords,
 * so this table decides which decoder consumes each record.
 */
package com.belvovio.viewer.internal.c.a.i.internal.recordparsing2;

import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.objectparsers.ArcTo;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.objectparsers.AbstractTextWalker;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.objectparsers.AdaptiveResamplerParser;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.objectparsers.ArchiveException;
import com.belvovio.viewer.internal.c.a.i.internal.objectparsers.ArrayObjectParser;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.objectparsers.AsyncResult;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.objectparsers.AutoShape;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.objectparsers.AutoShape2;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.objectparsers.AntiDiagonalPaintParser;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.objectparsers.BaseRecordParser;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.objectparsers.BasicAllocator;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.objectparsers.BigNumber;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.objectparsers.BitWriter;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.objectparsers.BlendSpec;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.objectparsers.Bounds;
import com.belvovio.viewer.internal.c.a.i.internal.objectparsers.BrushRecordHandler;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.objectparsers.ButtonAppearanceParser;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.objectparsers.ByteRecord;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.objectparsers.CaretAnnotation;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.objectparsers.CategoryItem;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.objectparsers.CategoryList;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.objectparsers.CellRange;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.objectparsers.ChartRootContext;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.objectparsers.Comment2;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.objectparsers.Comparison;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.objectparsers.ConnectionFilter;
import com.belvovio.viewer.internal.c.a.i.internal.objectparsers.ContentStreamParser;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.objectparsers.ContextFactory;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.objectparsers.DefaultState;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.objectparsers.EvaluationException;
import com.belvovio.viewer.internal.c.a.i.internal.objectparsers.ExtendedObjectParser;
import com.belvovio.viewer.internal.c.a.i.internal.objectparsers.FilterObjectParser;
import com.belvovio.viewer.internal.c.a.i.internal.objectparsers.FlaggedObjectParser;
import com.belvovio.viewer.internal.c.a.i.internal.objectparsers.FontRecordHandler;
import com.belvovio.viewer.internal.c.a.i.internal.objectparsers.GuidObjectParser;
import com.belvovio.viewer.internal.c.a.i.internal.objectparsers.ImageAttributesHandler;
import com.belvovio.viewer.internal.c.a.i.internal.objectparsers.ImageRecordHandler;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.objectparsers.ItemCollection3;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.objectparsers.LabelSizeParser;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.objectparsers.LayoutContext;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.objectparsers.LightingSpec;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.objectparsers.LongHash;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.objectparsers.MaskSpec;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.objectparsers.OptionParser;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.objectparsers.PaintFill;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.objectparsers.PairOperands;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.objectparsers.PairOperandsB;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.objectparsers.PathOperation;
import com.belvovio.viewer.internal.c.a.i.internal.objectparsers.PenRecordHandler;
import com.belvovio.viewer.internal.c.a.i.internal.objectparsers.ReferenceObjectParser;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.objectparsers.RenderState;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.objectparsers.SettingParser;
import com.belvovio.viewer.internal.c.a.i.internal.objectparsers.SimpleObjectParser;
import com.belvovio.viewer.internal.c.a.i.internal.objectparsers.StreamObjectParser;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.objectparsers.BitsPerPixel;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;

/**
 * Holds only static state, so lookups need no instance, and every caller in the package sees the
 * same table and the same handler objects.
 */
class RecordFactory {
	/**
	 * Keyed by the boxed signature. Each handler is created once and reused for every record with
	 * that signature across all readers, so anything a handler keeps in its own fields carries
	 * over from one record to the next. The table is written only in the static block below and is
	 * only read afterwards.
	 */
	private static Dictionary2<Short, RecordHandler> handlers;
	/**
	 * Returned for any signature without an entry, so getHandler never yields null and a reader
	 * can always call decodeRecords on its result. Like the table entries, it is one instance
	 * shared by every unregistered signature. Its initializer runs before the static block because
	 * static initializers execute in textual order.
	 */
	private static CategoryList unknownHandler = new CategoryList();

	static {
		// Runs once, during class initialization, which the JVM completes before any call to
		// getHandler. The 54 signatures registered here are all distinct, so what addItem does
		// with a repeated key never comes into play. They are not contiguous: 16389 through 16391
		// and 16439 have no entry and resolve to the default handler. Supporting another record
		// type means adding one line here with an unused signature and its handler instance.
		handlers = new Dictionary2<Short, RecordHandler>();
		// Every literal is below 32767, so the cast to short keeps its value unchanged. That
		// matters because lookups use the short header that readRecord read from the stream.
		handlers.addItem((short) 16437, new LayoutContext());
		handlers.addItem((short) 16433, new CellRange());
		handlers.addItem((short) 16435, new BitWriter());
		handlers.addItem((short) 16434, new ConnectionFilter());
		handlers.addItem((short) 16436, new CaretAnnotation());
		handlers.addItem((short) 16387, new BasicAllocator());
		handlers.addItem((short) 16386, new BitsPerPixel());
		handlers.addItem((short) 16388, new ContextFactory());
		handlers.addItem((short) 16385, new BlendSpec());
		handlers.addItem((short) 16393, new AntiDiagonalPaintParser());
		handlers.addItem((short) 16402, new ContentStreamParser());
		handlers.addItem((short) 16409, new ReferenceObjectParser());
		handlers.addItem((short) 16407, new FlaggedObjectParser());
		handlers.addItem((short) 16408, new SimpleObjectParser());
		handlers.addItem((short) 16438, new FilterObjectParser());
		handlers.addItem((short) 16399, new ArcTo());
		handlers.addItem((short) 16410, new PairOperands());
		handlers.addItem((short) 16411, new ExtendedObjectParser());
		handlers.addItem((short) 16397, new ImageRecordHandler());
		handlers.addItem((short) 16405, new ItemCollection3());
		handlers.addItem((short) 16401, new AutoShape2());
		handlers.addItem((short) 16395, new PairOperandsB());
		handlers.addItem((short) 16412, new ImageAttributesHandler());
		handlers.addItem((short) 16406, new BrushRecordHandler());
		handlers.addItem((short) 16398, new BaseRecordParser());
		handlers.addItem((short) 16404, new BigNumber());
		handlers.addItem((short) 16400, new LabelSizeParser());
		handlers.addItem((short) 16396, new PenRecordHandler());
		handlers.addItem((short) 16394, new FontRecordHandler());
		handlers.addItem((short) 16403, new Comparison());
		handlers.addItem((short) 16392, new StreamObjectParser());
		handlers.addItem((short) 16440, new GuidObjectParser());
		handlers.addItem((short) 16414, new ButtonAppearanceParser());
		handlers.addItem((short) 16419, new ChartRootContext());
		handlers.addItem((short) 16420, new SettingParser());
		handlers.addItem((short) 16417, new DefaultState());
		handlers.addItem((short) 16418, new OptionParser());
		handlers.addItem((short) 16413, new LightingSpec());
		handlers.addItem((short) 16416, new LongHash());
		handlers.addItem((short) 16415, new RenderState());
		handlers.addItem((short) 16423, new ArchiveException());
		handlers.addItem((short) 16424, new AdaptiveResamplerParser());
		handlers.addItem((short) 16425, new Bounds());
		handlers.addItem((short) 16422, new PaintFill());
		handlers.addItem((short) 16421, new MaskSpec());
		handlers.addItem((short) 16442, new ArrayObjectParser());
		handlers.addItem((short) 16441, new EvaluationException());
		handlers.addItem((short) 16428, new PathOperation());
		handlers.addItem((short) 16427, new AsyncResult());
		handlers.addItem((short) 16431, new AbstractTextWalker());
		handlers.addItem((short) 16430, new ByteRecord());
		handlers.addItem((short) 16432, new Comment2());
		handlers.addItem((short) 16426, new AutoShape());
		handlers.addItem((short) 16429, new CategoryItem());
	}

	/**
	 * The result is never null and is always a shared instance, not a new object. For example,
	 * 16402 returns the ContentStreamParser registered above, while 16389 returns unknownHandler.
	 */
	public static RecordHandler getHandler(short signature) {
		RecordHandler handler;

		// Membership is checked before fetching, so an unregistered signature never reaches
		// get_Item and nothing here depends on what get_Item returns for a missing key.
		if (handlers.containsKey(signature)) {
			handler = handlers.get_Item(signature);
		} else {
			handler = unknownHandler;
		}

		return handler;
	}
}
