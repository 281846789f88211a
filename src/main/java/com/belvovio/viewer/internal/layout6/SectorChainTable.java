/*
 * Holds a sector chain of int entries: the first 109 are loaded from a header stream and the rest
 * by following linked sectors, with unused slots left at -1. After loading, stride points past the
 * first negative entry.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.arrays3.ArrayConverter;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.core.document.layout.exceptions.EndOfStreamException;

import java.util.HashSet;
import java.util.Set;

final class SectorChainTable extends IndexChain
{
    private int lastSector;
    private int position;

	public SectorChainTable(int dif, int sectorSize)
	{
		lastSector = -2;

		setCursor(109);

		// Each extra sector adds sectorSize / 4 entries, so 512-byte sectors with dif 2 give 109 +
		// 256 = 365 slots.
		setChain(dif > 0 ? new int[109 + (sectorSize / 4 * dif)] :  new int[109]);
		UInt32Reader.fill(getChain(), -1);

		position = 0;

	}

	private void seekFreeSector()
	{
		// stride advances even on the failing check, so it ends one past the first negative entry
		// or at the array length: for [5, 7, -1] it ends at 3.
		setStride(0);
		while (getChain().length > getStride() && getChain()[stride++] >= 0);
	}

	public final int[] getDataSectors()
	{
		VersionedList<Integer> result = new VersionedList<Integer>();

		for (int iter = 0; iter < getChain().length; iter++)
		{
			int remainder = iter - 109 + 1;

			// Skips each index where iter - 108 is a positive multiple of 128, so with 365 slots
			// entries 236 and 364 are left out.
			if (remainder <= 0 || remainder % 128 != 0)
				result.addItem(getChain()[iter]);
		}

		return ArrayConverter.toIntArray(result.toArray(new Integer[0]));
	}


	/// <summary>
	///        Reads the index of the next sector from the last 4 bytes of the sector.
	/// </summary>
	/// <param name="sector">The sector.</param>
	/// <returns>Integer.</returns>
	private int getNextSectorIndex(ByteArrayView sector)
	{
		return sector.byteAt(sector.getLength() - 4);
	}

	public final void loadHeaderSectors(Stream2 stream)
	{
		byte[] buffer = new byte[4];
		for (int iter = 0; iter < 109; iter++)
		{
			if (stream.read(buffer, 0, buffer.length) == -1) {
                throw new EndOfStreamException(StringDecoder.decode(new byte[]{}));
            }

			getChain()[iter] = BinaryDates.toInt32(buffer, 0);

		}

		setStride(109);
	}

	public final void loadSectorChain(OleCompoundFile file, int sectorIndex)
	{
        ByteArrayView sector;
        Set<Integer> visited = new HashSet<Integer>();
        // The visited set ends the walk on a repeated index, and an index of 0 or below ends it
        // too.
        for (int next = sectorIndex; next > 0 && visited.add(next); next = getNextSectorIndex(sector))
        {
            sector = file.getSector(next);
            readChain(sector, sector.getLength());
        }

		setCursor(109);

		seekFreeSector();
	}

}
