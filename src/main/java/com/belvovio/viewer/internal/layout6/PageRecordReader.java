/*
 * Decodes seven fixed-size time-range records from the region under key 37753736 into Regions
 * numbered 1 to 7 on the owning Context, whose RegionList the constructor replaces. A region is
 * added for every record, whether or not it holds ranges.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.base.arrays.DateValue;
import com.belvovio.viewer.internal.layout6.base.collections.generic.Dictionary;

class PageRecordReader {
	
	public PageRecordReader(final Context owner) {
		this.owner = owner;
		owner.setRegions(new RegionList());
	}
	

	private final Context owner;
	

	/**
	 * Records are 60 bytes after a 4-byte prefix; index 2 starts at 124.
	 */
	protected int recordOffset(int index) {
			return 4 + (6 * 10 * index);
		}
	

	/**
	 * 424 bytes hold all seven records; shorter input is skipped whole.
	 */
	protected int recordSize() {
			return 4 + (6 * 10 * 7);
		}
	

	public final void loadFromTable(final Dictionary<Integer, ByteSlice2> table) {
			ByteSlice2 elem = new ByteSlice2();
			final ByteSlice2[] ref = { elem };
	
			boolean found = table.tryGetValue(37753736, ref);
			elem = ref[0];
	
			if (found) {
				final ByteSlice2 src = elem.copy();
				parseRecords(src);
			}
		}
	

	public final void parseRecords(final ByteSlice2 elem) {
			if (elem.getLength() < this.recordSize()) {
				return;
			}
	
			for(int idx = 0;idx < 7;idx++){
				final int start = this.recordOffset(idx);
				final Region region = new Region((idx + 1));
				final ByteSlice2 src = elem.copy();
				final int header = (BinaryDates.readUInt16(src, start) & 0xFFFF);
				// Header 1 adds the region without reading ranges. Otherwise entry ei has a
				// compact start date at start + 8 + 2 * ei and an int64 duration at start + 20 + 4
				// * ei that gives the end.
				if (header == 1) {
					this.owner.getRegions().addRegion(region);
				} else {
					final ByteSlice2 src1 = elem.copy();
					final int entryCount = (BinaryDates.readUInt16(src1, (start + 2)) & 0xFFFF);
					region.setEnabled(entryCount != 0);
					for(int ei = 0;ei < entryCount;ei++){
						final ByteSlice2 src2 = elem.copy();
						final int off = (start + (ei * 2) + 8);
						final DateValue startTime = BinaryDates.readCompactDate(src2, off).toDate();
						final ByteSlice2 src3 = elem.copy();
						final int off1 = (start + (ei * 4) + 20);
						final DateValue endTime = DateValue.add(startTime, BinaryDates.readInt64(src3, off1)).toDate();
						final TimeRange range = new TimeRange(startTime.toDate(), endTime.toDate());
						region.getRanges().add(range);
					}
					this.owner.getRegions().addRegion(region);
				}
			}
		}
	
}
