/*
 * Maps record type values to RecordValidator instances in a static table that is filled once
 * during class initialization. findHandler returns the registered instance for a value, or a
 * shared SeekPastRecordReader for any value not in the table. Each key is registered once, and
 * each handler class appears once. The same instance comes back on every lookup of its key, so one
 * handler object is shared by all records of that type and by all callers.
 */
package com.belvovio.viewer.internal.c.a.s.c.o;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.wmf.records4.AnimatePaletteReader;
import com.belvovio.viewer.internal.wmf.records4.ApplyCreatedObject;
import com.belvovio.viewer.internal.wmf.records4.ApplyDwordAndTransform;
import com.belvovio.viewer.internal.wmf.records4.ApplyDwordPairs;
import com.belvovio.viewer.internal.wmf.records4.ApplyFourDwords;
import com.belvovio.viewer.internal.wmf.records4.ApplyOffsetObject;
import com.belvovio.viewer.internal.wmf.records4.ApplySingleWord;
import com.belvovio.viewer.internal.wmf.records4.ApplyTwoWords;
import com.belvovio.viewer.internal.wmf.records4.BitBltHandler;
import com.belvovio.viewer.internal.wmf.records4.ChecksumRecordReader;
import com.belvovio.viewer.internal.wmf.records4.ClipHandler;
import com.belvovio.viewer.internal.wmf.records4.CreateBrushIndirectReader;
import com.belvovio.viewer.internal.wmf.records4.CreateBrushRecordReader;
import com.belvovio.viewer.internal.wmf.records4.CreatePenIndirectReader;
import com.belvovio.viewer.internal.wmf.records4.DibBitBltHandler;
import com.belvovio.viewer.internal.wmf.records4.DibBitmapRecordReader;
import com.belvovio.viewer.internal.wmf.records4.DibStretchBltHandler;
import com.belvovio.viewer.internal.wmf.records4.EllipseRecordReader;
import com.belvovio.viewer.internal.wmf.records4.EscapeRecordReader;
import com.belvovio.viewer.internal.wmf.records4.FieldHandler;
import com.belvovio.viewer.internal.wmf.records4.ObjectHandler;
import com.belvovio.viewer.internal.wmf.records4.OffsetHandler;
import com.belvovio.viewer.internal.wmf.records4.OffsetViewportOrgReader;
import com.belvovio.viewer.internal.wmf.records4.OffsetWindowOrgReader;
import com.belvovio.viewer.internal.wmf.records4.PassthroughHandler;
import com.belvovio.viewer.internal.wmf.records4.PatBltRecordReader;
import com.belvovio.viewer.internal.wmf.records4.PaletteHandler;
import com.belvovio.viewer.internal.wmf.records4.PaletteRecordReader;
import com.belvovio.viewer.internal.wmf.records4.PointRecordReader;
import com.belvovio.viewer.internal.wmf.records4.PolygonHandler;
import com.belvovio.viewer.internal.wmf.records4.PolylineRecordReader;
import com.belvovio.viewer.internal.wmf.records4.RealizePaletteReader;
import com.belvovio.viewer.internal.wmf.records4.RectangleHandler;
import com.belvovio.viewer.internal.wmf.records4.RectangleRecordReader;
import com.belvovio.viewer.internal.wmf.records4.RegionHandler;
import com.belvovio.viewer.internal.wmf.records4.SaveDcReader;
import com.belvovio.viewer.internal.wmf.records4.ScaleHandler;
import com.belvovio.viewer.internal.wmf.records4.SeekPastRecordReader;
import com.belvovio.viewer.internal.wmf.records4.SelectObjectRecordReader;
import com.belvovio.viewer.internal.wmf.records4.SetBkModeHandler;
import com.belvovio.viewer.internal.wmf.records4.SetBkModeReader;
import com.belvovio.viewer.internal.wmf.records4.SetDibToDevHandler;
import com.belvovio.viewer.internal.wmf.records4.SetLayoutReader;
import com.belvovio.viewer.internal.wmf.records4.SetMapModeHandler;
import com.belvovio.viewer.internal.wmf.records4.SetPolyFillModeReader;
import com.belvovio.viewer.internal.wmf.records4.SetRop2Handler;
import com.belvovio.viewer.internal.wmf.records4.SetStretchBltModeReader;
import com.belvovio.viewer.internal.wmf.records4.SetTextColorRecordReader;
import com.belvovio.viewer.internal.wmf.records4.SetViewportExtReader;
import com.belvovio.viewer.internal.wmf.records4.SetViewportOrgReader;
import com.belvovio.viewer.internal.wmf.records4.SetWindowExtReader;
import com.belvovio.viewer.internal.wmf.records4.SkipRecordReader;
import com.belvovio.viewer.internal.wmf.records4.StretchBltHandler;
import com.belvovio.viewer.internal.wmf.records4.StringRecordReader;
import com.belvovio.viewer.internal.wmf.records4.TextHandler;
import com.belvovio.viewer.internal.wmf.records4.TextOutRecordReader;
import com.belvovio.viewer.internal.wmf.records4.ViewportHandler;
import com.belvovio.viewer.internal.wmf.records4.WmfDibPatternBrushReader;
import com.belvovio.viewer.internal.wmf.records4.WmfDibRecordWrapper;
import com.belvovio.viewer.internal.wmf.records4.WmfExtFloodFillReader;
import com.belvovio.viewer.internal.wmf.records4.WmfFloodFillReader;
import com.belvovio.viewer.internal.wmf.records4.WmfFourIntReader;
import com.belvovio.viewer.internal.wmf.records4.WmfLongReader;
import com.belvovio.viewer.internal.wmf.records4.WmfRect8ParamsReader;
import com.belvovio.viewer.internal.wmf.records4.WmfRectRecordReader;
import com.belvovio.viewer.internal.wmf.records4.WmfSingleIntReader;
import com.belvovio.viewer.internal.wmf.records4.WmfStretchDibReader;
import com.belvovio.viewer.internal.wmf.records4.WmfTwoIntReader;
import com.belvovio.viewer.internal.wmf.records4.WmfTwoPointReader;
import com.belvovio.viewer.internal.wmf.records4.WmfWordListReader;
import com.belvovio.viewer.internal.wmf.records4.WmfWordReader;

public class RecordHandlers {
	/**
	 * The table is private and written only by the static block, so after initialization it is
	 * only read. Its position above that block matters: static initializers run in textual order,
	 * so the map already exists when the first addItem runs.
	 */
	private final static Dictionary2<Integer, RecordValidator> HANDLERS = new Dictionary2<Integer, RecordValidator>();
	/**
	 * One instance serves every unregistered type value, including negative values and values
	 * above 0xFFFF, so a missing key never makes findHandler fail.
	 */
	private final static RecordValidator fallback = new SeekPastRecordReader();

	public static RecordValidator findHandler(int typeValue) {
		// Starts from the fallback and switches only when the key is present; every registered
		// value is a new instance, so the result is never null.
		RecordValidator result = RecordHandlers.fallback;

		// containsKey is checked first, so get_Item is only reached for a key that exists.
		if (HANDLERS.containsKey(typeValue)) {
			result = HANDLERS.get_Item(typeValue);
		}

		return result;
	}

	static {
		// The JVM completes this block before any thread can call findHandler, so every caller
		// sees the full table without locking. Keys are plain int values, so letter case and
		// leading zeros in these hex literals do not matter: 0x20B and 0x20b would be the same
		// key, and 0x0f7 equals 0xF7. Compare a new key's numeric value against all entries before
		// adding it.
		HANDLERS.addItem(0x922, new BitBltHandler());
		HANDLERS.addItem(0x940, new DibBitBltHandler());
		HANDLERS.addItem(0xB41, new DibStretchBltHandler());
		HANDLERS.addItem(0xD33, new SetDibToDevHandler());
		HANDLERS.addItem(0xB23, new StretchBltHandler());
		HANDLERS.addItem(0xF43, new WmfStretchDibReader());

		// Type value 0 has its own handler, so a zero type does not fall through to the fallback.
		HANDLERS.addItem(0, new WmfDibRecordWrapper());

		// The blank-line groups are only visual, because lookup depends on the key alone, so
		// moving an entry between groups changes nothing.
		HANDLERS.addItem(0x817, new WmfRect8ParamsReader());
		HANDLERS.addItem(0x830, new EllipseRecordReader());
		HANDLERS.addItem(0x418, new WmfRectRecordReader());
		HANDLERS.addItem(0x548, new WmfExtFloodFillReader());

		HANDLERS.addItem(0xA32, new TextOutRecordReader());
		HANDLERS.addItem(0x228, new WmfTwoIntReader());

		HANDLERS.addItem(0x419, new CreateBrushRecordReader());
		HANDLERS.addItem(0x429, new ApplyDwordPairs());
		HANDLERS.addItem(0x12A, new RegionHandler());
		HANDLERS.addItem(0x213, new OffsetHandler());
		HANDLERS.addItem(0x12B, new WmfSingleIntReader());

		HANDLERS.addItem(0x61D, new PatBltRecordReader());
		HANDLERS.addItem(0x81A, new FieldHandler());
		HANDLERS.addItem(0x325, new PolylineRecordReader());
		HANDLERS.addItem(0x324, new ApplyDwordAndTransform());

		HANDLERS.addItem(0x538, new ChecksumRecordReader());
		HANDLERS.addItem(0x41B, new WmfFourIntReader());
		HANDLERS.addItem(0x61C, new RectangleRecordReader());
		HANDLERS.addItem(0x41F, new ViewportHandler());

		HANDLERS.addItem(0x521, new StringRecordReader());
		HANDLERS.addItem(0x2FC, new CreateBrushIndirectReader());
		HANDLERS.addItem(0x2FB, new ApplyOffsetObject());

		HANDLERS.addItem(0x0f7, new PaletteHandler());
		HANDLERS.addItem(0x1f9, new DibBitmapRecordReader());
		HANDLERS.addItem(0x2FA, new CreatePenIndirectReader());
		HANDLERS.addItem(0x6FF, new PaletteRecordReader());
		HANDLERS.addItem(0x1f0, new WmfWordReader());
		HANDLERS.addItem(0x142, new WmfDibPatternBrushReader());
		HANDLERS.addItem(0x12C, new ClipHandler());
		HANDLERS.addItem(0x12D, new SetTextColorRecordReader());
		HANDLERS.addItem(0x234, new ApplySingleWord());
		HANDLERS.addItem(0x436, new AnimatePaletteReader());
		HANDLERS.addItem(0x415, new ApplyFourDwords());
		HANDLERS.addItem(0x416, new ScaleHandler());

		HANDLERS.addItem(0x214, new PolygonHandler());
		HANDLERS.addItem(0x220, new WmfTwoPointReader());

		HANDLERS.addItem(0x211, new OffsetViewportOrgReader());
		HANDLERS.addItem(0x20f, new OffsetWindowOrgReader());
		HANDLERS.addItem(0x35, new RealizePaletteReader());
		// This key gets SkipRecordReader, a different class from the SeekPastRecordReader
		// fallback, so removing the entry would change which class handles this type.
		HANDLERS.addItem(0x139, new SkipRecordReader());
		HANDLERS.addItem(0x127, new ObjectHandler());
		HANDLERS.addItem(0x1e, new SaveDcReader());
		HANDLERS.addItem(0x412, new RectangleHandler());
		HANDLERS.addItem(0x410, new TextHandler());
		HANDLERS.addItem(0x201, new SelectObjectRecordReader());
		HANDLERS.addItem(0x102, new SetBkModeHandler());
		HANDLERS.addItem(0x149, new SetLayoutReader());
		HANDLERS.addItem(0x103, new SetMapModeHandler());
		HANDLERS.addItem(0x231, new WmfLongReader());
		HANDLERS.addItem(0x37, new WmfFloodFillReader());
		HANDLERS.addItem(0x106, new SetPolyFillModeReader());
		HANDLERS.addItem(0x105, new PassthroughHandler());
		HANDLERS.addItem(0x104, new SetRop2Handler());
		HANDLERS.addItem(0x107, new SetStretchBltModeReader());
		// SetBkModeReader here and SetBkModeHandler under 0x102 are separate classes bound to
		// separate keys.
		HANDLERS.addItem(0x12E, new SetBkModeReader());
		HANDLERS.addItem(0x108, new WmfWordListReader());

		HANDLERS.addItem(0x209, new ApplyCreatedObject());
		HANDLERS.addItem(0x20a, new ApplyTwoWords());
		HANDLERS.addItem(0x20e, new SetViewportExtReader());
		HANDLERS.addItem(0x20d, new SetViewportOrgReader());
		HANDLERS.addItem(0x20c, new SetWindowExtReader());

		HANDLERS.addItem(0x20B, new PointRecordReader());
		HANDLERS.addItem(0x626, new EscapeRecordReader());
	}
}
