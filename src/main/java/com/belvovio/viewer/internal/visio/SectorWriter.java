package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.pdf.objects3.PdfHelper;
import com.belvovio.viewer.internal.visio.runtime.system.io.ByteBuffer2;
import com.belvovio.viewer.internal.visio.runtime.system.io.ByteSource;
import com.belvovio.viewer.internal.visio.runtime.system.io.SectorStreamWriter;
import com.belvovio.viewer.internal.visio.runtime.system.io.UnicodeWriter;

/**
 * Reads and rebuilds a sector table of 32-bit entries, held in this LongListBuffer.
 */
class SectorWriter extends LongListBuffer {

	private final ByteSource stream;
	private final SectorSettings settings;

	SectorWriter(ByteSource stream, SectorSettings header) {
		this.stream = stream;
		this.settings = header;
	}

	// Write sectors
	void writeSectors() throws Exception {
		LongListBuffer usage = SectorChain.readChain(stream, settings.sectorCount, settings.startIndex, settings.sectorSize);

		// Read usage of each sector
		byte[] testBuffer = new byte[512];
		// Each 512-byte sector holds 128 entries of 4 bytes.
		SectorStreamWriter reader = new SectorStreamWriter(new ByteBuffer2(testBuffer), Encoding.getUnicode());
		// The mask compares i as an unsigned 32-bit value against sectorCount.
		for (long i = 0; (i & 0xFFFFFFFFL) < settings.sectorCount; i++) {
			stream.seek(SectorMath.sectorToOffset(usage.valueAt(i), true));
			stream.read(testBuffer, 0, 512);

			// The shared buffer is refilled for each sector, so reading restarts at 0.
			reader.getBaseStream().seek(0);
			for (int j = 0; j < 128; j++) {
				addValue(reader.readUInt32());
			}
		}
	}

	// Finishes sectors
	void finishSectors() throws Exception {
		ByteBuffer2 buffer = super.serialize();

		UnicodeWriter sw = new UnicodeWriter(stream, Encoding.getUnicode());

		// Sector index where the table starts
		long startIndex = SectorMath.offsetToSector(stream.getPosition(), true);

		int sectorCount = super.size();
		// With 20000 entries this is ceil((20000 + 157) / 128) = 158.
		int masterCount = PdfHelper.ceilDivide(sectorCount + PdfHelper.ceilDivide(sectorCount, 128), 128);
		stream.write(buffer.getBuffer(), 0, (int) buffer.getLength());

		// Mark the sectors used by the table itself
		for (int i = 0; i < masterCount; i++) {
			sw.writeUInt32(4294967293L);
		}

		// Number of sectors the table occupies
		int tableSectorCount = PdfHelper.ceilDivide(sectorCount + masterCount, 128);

		// Header includes pointers to first 109 table sectors, extra sectors need to be stored manually
		if (tableSectorCount > 109) {
			int masterNeeded = PdfHelper.ceilDivide(tableSectorCount - 109, 127); // 1 int is used for pointing to master table
			for (int i = 0; i < masterNeeded; i++) {
				sw.writeUInt32(4294967293L);
			}
			for (int i = 0; i < masterNeeded; i++) {
				sw.writeUInt32(4294967292L); // Write master sector marks
			}

			// The count is recomputed with the added master sectors: ceil(20159 / 128) = 158 when
			// masterNeeded is 1.
			tableSectorCount = PdfHelper.ceilDivide(sectorCount + masterCount + masterNeeded, 128);
		}

		// Set count
		settings.sectorCount = tableSectorCount;
		SectorMath.padToSector(sw);

		// Rewrite sector chain with the updated settings
		SectorChain.writeChain(stream, startIndex, tableSectorCount, settings);
	}
}
