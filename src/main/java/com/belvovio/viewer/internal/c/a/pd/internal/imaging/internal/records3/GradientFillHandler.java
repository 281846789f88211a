/*
 * Reads gradient-style path data into a Metrics object attached to a RenderNode, creating it on
 * first use. handle reads a full header (with 2 padding bytes) and then the entry list. Record
 * type 1 reads a compact header that also carries count and depth but no entries; type 2 reads
 * only the entry list. handleWithIndex tags the node with kind 3 and adds it to the target.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.resources.ResourceTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reading.RecordContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.RecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.RecordHandlerBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.UnitAwareReader;
import com.belvovio.viewer.internal.c.a.pd.internal.structures.ModelValue;
import com.belvovio.viewer.internal.c.a.pd.internal.structures.Metrics;
import com.belvovio.viewer.internal.c.a.pd.internal.structures.RenderNode;

public class GradientFillHandler extends RecordHandlerBase implements RecordHandler<RenderNode>
{
	@Override
	public final void handle(RecordContext context, RenderNode records)
	{
		readMetrics(context, records);
	}
	
	@Override
	public final void handleWithType(RecordContext context, RenderNode records, byte type, int length)
	{
		if (type == 1)
		{
			readCompact(context, records);
		}
		else if (type == 2)
		{
			readWithEntries(context, records);
		}
	}
	
	@Override
	public final void handleWithIndex(RecordContext context, RenderNode records, int index)
	{
		records.setKind(3);
		context.target().add(records);
	}
	
	/**
	 * The 2-byte skip between scale and offset is part of this layout; readCompact reads offset
	 * right after scale.
	 */
	private void readMetrics(RecordContext context, RenderNode records)
	{
		Metrics path = getOrCreatePath(records);
	
		path.setIndex(context.reader().readUInt16() & 0xffff);
		path.setFlags(context.reader().readUInt16());
		path.setWidth(context.reader().readUInt16());
		// The scale comes from the reader's current angle scale, not from the stream.
		path.setScale(context.reader().getAngleScale());
	
		context.stream().seek(2L, 1);
		path.setOffset(context.reader().readUInt32());
		path.setLength(context.reader().readUInt32());
		path.setRank(context.reader().readUInt16());
		path.setHeight(context.reader().readUInt16());
	
		readWithEntries(context, records);
	}
	
	private static void readCompact(RecordContext context, RenderNode records)
	{
		Metrics path = getOrCreatePath(records);
	
		UnitAwareReader reader = context.reader();
		path.setIndex(reader.readUInt16() & 0xffff);
		path.setFlags(reader.readUInt16());
		path.setWidth(reader.readUInt16());
		path.setScale(reader.getAngleScale());
		path.setOffset(reader.readUInt32());
		path.setLength(reader.readUInt32());
		path.setRank(reader.readUInt16());
		path.setHeight(reader.readUInt16());
		path.setCount(reader.readUInt16());
		path.setDepth(reader.readUInt16());
	}
	
	/**
	 * Replaces any earlier entries and values with fresh arrays sized to the count.
	 */
	private void readWithEntries(RecordContext context, RenderNode records)
	{
		Metrics path = getOrCreatePath(records);
	
		UnitAwareReader reader = context.reader();
		int count = reader.readUInt16();
		// The count is passed by reference and may be updated.
		int[] countRef = new int[] { count };
		readArray(context, countRef, 4);
		// The count is masked to 16 bits after readArray may have changed it.
		count = countRef[0] & 0xffff;
	
		path.setEntries(new ModelValue[count]);
		path.setValues(new float[count]);
	
		ModelValue[] entries = path.getEntries();
		float[] values = path.getValues();
	
		ResourceTable images = context.resources().getImages();
		// Each entry is two 16-bit values, an image resource index and a stop value in hundredths;
		// for example (3, 5000) stores image 3 with value 50.0.
		for (int i = 0; i < count; i++)
		{
			int image = reader.readUInt16();
			int value = reader.readUInt16();
			entries[i] = (ModelValue)images.get(image & 0xffff);
			values[i] = (value & 0xffff) / 100.0f;
		}
	}
	
	private static Metrics getOrCreatePath(RenderNode records)
	{
		Metrics path = records.getPath();
		if (path == null)
		{
			path = new Metrics();
			records.setPath(path);
		}
	
		return path;
	}
}
