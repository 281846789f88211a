/*
 * Reads and writes the sector allocation table described by the header. writeBlocks follows the
 * table's sectors as listed from the header, reads each 512-byte sector and passes its 128
 * four-byte integers to processWord. writeHeader appends the serialized table at the current
 * stream position, adds marker entries for the sectors the table itself occupies, stores the
 * resulting sector count in the header and writes the chain.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.compat.system.io.BinaryReader;
import com.belvovio.viewer.internal.shapes.compat.system.io.BinaryWriter;
import com.belvovio.viewer.internal.shapes.compat.system.io.ByteStream;
import com.belvovio.viewer.internal.shapes.compat.system.io.OutputStream2;

class RecordWriter12 extends FlipState {
	private final OutputStream2 stream;
	private final BiffHeader header;

	RecordWriter12(OutputStream2 stream, BiffHeader header) {
		this.stream = stream;
		this.header = header;
	}

	void writeBlocks(RenderContext8 renderContext) throws Exception {
		FlipState fat = FatChainUtil.readChain(this.stream, this.header.fatSectors, this.header.firstDifatSector, this.header.difatSectorCount, renderContext);
		byte[] block = new byte[512];
		BinaryReader reader = new BinaryReader(new ByteStream(block), Encoding2.forUnicode());
		// i is compared as an unsigned 32-bit value. A chain shorter than fatSectors, an
		// unreachable offset or an empty read sets cancelled and stops, and whatever was processed
		// so far is kept.
		for (long i = 0; (i & 0xFFFFFFFFL) < this.header.fatSectors; i++) {
			if ((i & 0xFFFFFFFFL) >= fat.size()) {
				renderContext.cancelled = true;
				break;
			}
			long offset = SectorMath.sectorToOffset(fat.getValue(i), true);
			if ((offset > Integer.MAX_VALUE) && (offset > this.stream.length())) {
				renderContext.cancelled = true;
				break;
			}
			this.stream.seek(offset);
			if (this.stream.read(block, 0, block.length) <= 0) {
				renderContext.cancelled = true;
				break;
			}
			// The reader wraps the same block buffer each time, so it must be rewound after every
			// fill. block.length >> 2 gives 128 integers per sector.
			reader.getStream().seek(0L);
			for (int j = 0; j < block.length >> 2; j++) {
				int value = reader.readInt();
				processWord(value);
			}
		}
	}

	void writeHeader() throws Exception {
		ByteStream data = super.serialize();
		BinaryWriter writer = new BinaryWriter(this.stream, Encoding2.forUnicode());
		long firstSector = SectorMath.offsetToSector(this.stream.position(), true);
		int regularSectors = super.size();
		// Each sector holds 128 entries, so the sectors covering the regular entries plus their
		// own entries are counted. Example: 300 regular sectors gives ceilDiv(300 + 3, 128) = 3.
		int metaSectors = MathUtil.ceilDiv(regularSectors + MathUtil.ceilDiv(regularSectors, 128), 128);
		this.stream.write(data.getBuffer(), 0, (int) data.length());
		for (int i = 0; i < metaSectors; i++) {
			writer.writeEntry(4294967293L);
		}
		int fatSectors = MathUtil.ceilDiv(regularSectors + metaSectors, 128);
		// more than 109 FAT sectors need additional sectors to list them
		if (fatSectors > 109) {
			// Each extra sector covers 127 table sectors. Example: 120 table sectors gives
			// ceilDiv(11, 127) = 1. The count is then recomputed so the table also covers these
			// extra sectors.
			int difatSectors = MathUtil.ceilDiv(fatSectors - 109, (128 - 1));
			for (int i = 0; i < difatSectors; i++) {
				writer.writeEntry(4294967293L);
			}
			for (int i = 0; i < difatSectors; i++) {
				writer.writeEntry(4294967292L);
			}
			fatSectors = MathUtil.ceilDiv(regularSectors + metaSectors + difatSectors, 128);
		}
		this.header.fatSectors = fatSectors;
		// Pads the output to a sector boundary before the chain is written.
		SectorMath.alignToSector(writer);
		FatChainUtil.writeChain(this.stream, firstSector, this.header.fatSectors, this.header);
	}
}
