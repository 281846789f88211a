package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/** 
 * "Device Table"
 */
public class DeviceTable extends TableBase2 {
	/** 
 * first size covered by the table. 
 */
	private int startSize;
	/** 
 * last size covered by the table. 
 */
	private int endSize;
	private ItemList<Byte> deltaValues = new ItemList<Byte>();
	/** 
     * format for delta-value array
     */
	private int deltaFormat;
	
    /**
     * Initializes a new instance of the <see cref="DeviceTable"></see> class.
     *
     * @param value The offset of the table.
     */
	public DeviceTable(long value) {
		super(value);
	}

    /**
     * first size covered by the table.
     */
	public final int getStartSize() {
		return startSize;
	}
    
    /**
     * @param ppemSize Delta index or size to get.
     */
	public final byte getDeltaValue(int ppemSize) {
		// Sizes outside startSize..endSize, or a table with no deltas, give 0.
		if (ppemSize < startSize || ppemSize > endSize) {
			return 0;
		}

		if (deltaValues.size() == 0) {
			return 0;
		}

		return deltaValues.get_Item(ppemSize - getStartSize());
	}

    /**
     * Read a Device Table.
     * <param name="fontReader">The font reader.</param>
     */
	@Override 
	public void read(FontStreamReader reader) {
		reader.seek(offset & 0xFFFFFFFFL);

		startSize = reader.readUnsignedShort() & 0xFFFF;
		endSize = reader.readUnsignedShort() & 0xFFFF;

		// A reversed range throws FontFormatException2 before any delta is read.
		if (endSize < startSize) {
			throw new FontFormatException2(StringUtil.format("incorrect size values for device table StartSize = {0} EndSize={1}", startSize, endSize));
		}

		int deltaFormat = reader.readUnsignedShort() & 0xFFFF;
		//checking hint table format
		if (deltaFormat < 1 || deltaFormat > 3) {
			throw new FontFormatException2(StringUtil.format("incorrect DeltaFormat = {0} for device table", deltaFormat));
		}

		this.deltaFormat = deltaFormat;
		// Bits per value are 2^format, giving 2, 4 or 8. factor is the number of values per 16-bit
		// word: 8, 4 or 2.
		int bitsPerValue = TypeUtil.toInt(MathUtils.pow(2.0, deltaFormat), 14);
		// For example, sizes 9 to 12 give count 4. With format 2 that fits in one word.
		int count = endSize - startSize + 1;
		int factor = 16 / bitsPerValue;
		while (deltaValues.size() < count) {
			int data = reader.readUnsignedShort();
			if (count > deltaValues.size() + factor) {
				for (int i = 0; i < factor; i++) {
					deltaValues.addItem(OpenTypeLayoutUtils.extractBits(data, i * bitsPerValue, bitsPerValue));
				}
			} else {
				// The last word supplies only the remaining values, and its leftover bits are
				// ignored.
				int rest = count - deltaValues.size();
				for (int i = 0; i < rest; i++) {
					deltaValues.addItem(OpenTypeLayoutUtils.extractBits(data, i * bitsPerValue, bitsPerValue));
				}
			}
		}
	}
}
