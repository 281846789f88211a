package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.pdf.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.pdf.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.pdf.internal.ms.System.IO.MemoryStream2;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for containers whose children are read one after another, using the type returned by
 * createChild.
 */
public abstract class RecordContainer extends AbstractMlWriter {

	private List<AbstractMlWriter> records = new ArrayList<AbstractMlWriter>();

	public List<AbstractMlWriter> getChildren() {
		return records;
	}

	public void setChildren(List<AbstractMlWriter> value) {
		records = value;
	}

	@Override
	protected void writeText(BinaryReader reader) {
		// Header layout: the child count, an unused 16-bit value, then a 16-bit mask.
		int count = reader.readUInt16();
		reader.readUInt16();
		int dixorMask = ((int) (reader.readUInt16())) & 0xFFFF;
		// 0xFFF0 marks a packed layout: each pair of 16-bit values is widened to 64 bits
		// in a memory copy and the children are read from that copy.
		if (((int) (((int) (dixorMask)) & 0xFFFF)) == 0xFFF0) {
			MemoryStream2 ms = new MemoryStream2();
			try {
				BinaryWriter mw = new BinaryWriter(ms);
				try {
					for (int i = 0; i < ((int) (((int) (count)) & 0xFFFF)); i++) {
						// Each child takes 4 bytes from the source and 16 in the copy. For
						// example, the pair (3, 5) becomes two 8-byte values, 3 and 5.
						mw.writeInt64(((long) (((int) (reader.readUInt16())) & 0xFFFF)));
						mw.writeInt64(((long) (((int) (reader.readUInt16())) & 0xFFFF)));
					}

					// The copy must be rewound before reading, or the children would start at its
					// end.
					ms.seek(((long) (0)), 0);
					BinaryReader br = new BinaryReader(ms);
					try {
						for (int i = 0; i < ((int) (((int) (count)) & 0xFFFF)); i++) {
							AbstractMlWriter rec = createChild();
							rec.visitText(br);
							records.add(rec);
						}

					} finally {
						if (br != null) {
							br.dispose();
						}
					}
				} finally {
					if (mw != null) {
						mw.dispose();
					}
				}
			} finally {
				if (ms != null) {
					ms.dispose();
				}
			}

		} else {
			// For any other mask, the children read straight from the source stream.
			for (int i = 0; i < ((int) (((int) (count)) & 0xFFFF)); i++) {
				AbstractMlWriter rec = createChild();
				rec.visitText(reader);
				records.add(rec);
			}

		}

	}

	@Override
	protected void writeBinary(BinaryWriter writer) {
		// The header is written as three 16-bit values: the child count twice, then the container
		// type. The children follow in list order.
		writer.writeUInt16(records.size());
		writer.writeUInt16(records.size());
		writer.writeUInt16(getContainerType());
		for (AbstractMlWriter rec : records) {
			rec.visitBinary(writer);
		}

	}

	protected abstract int getContainerType();

	protected abstract AbstractMlWriter createChild();
}
