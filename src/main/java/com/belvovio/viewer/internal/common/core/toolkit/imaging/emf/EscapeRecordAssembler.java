package com.belvovio.viewer.internal.common.core.toolkit.imaging.emf;

import com.belvovio.viewer.internal.c.a.t.b.metafile.EmfMetafile;
import com.belvovio.viewer.internal.c.a.t.b.metafile.MetafileRecord;
import com.belvovio.viewer.internal.metafile.escape.EscapeRecord;
import com.belvovio.viewer.internal.metafile.escape.EnhancedMetafileEscape;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Joins runs of consecutive escape records carrying enhanced-metafile fragments back into whole
 * EMF metafiles.
 */
public final class EscapeRecordAssembler
{
	/// <summary>
	/// Assemble META_ESCAPE_ENHANCED_METAFILE record sequences.
	/// </summary>
	/// <param name="records">
	/// The records.
	/// </param>
	/// <returns>
	/// List of assembled EMF records.
	/// </returns>
	public static List<EmfMetafile> assembleSequences(Collection<MetafileRecord> records)
	{
		boolean previousWasSequence = false; // gets true where the first sequence record has been encountered.
		List<EnhancedMetafileEscape> sequence = new ArrayList<EnhancedMetafileEscape>();
		List<EmfMetafile> result = new ArrayList<EmfMetafile>();

		// Records that are not matching escapes are skipped; the first one after a run closes that
		// run.
		for (MetafileRecord record : records)
		{
			EscapeRecord r = null;
			if (record instanceof EscapeRecord)
				r = (EscapeRecord)record;

			// check if record is the valid META_ESCAPE_ENHANCED_METAFILE
			if (r != null && r.getCode() == 15 && EnhancedMetafileEscape.hasSignature(r.getPayload()))
			{
				EnhancedMetafileEscape parsedRecord = new EnhancedMetafileEscape(r.getPayload());
				// One malformed fragment aborts the whole assembly with an exception instead of
				// being skipped.
				if (!parsedRecord.isValid())
					throw new ImageException2("META_ESCAPE_ENHANCED_METAFILE record contains invalid data.");

				sequence.add(parsedRecord);
				previousWasSequence = true;
			}
			else if (previousWasSequence)
			{
				// END OF SEQUENCE
				EmfMetafile record2 = joinRecords(sequence);
				result.add(record2);

				// The list can be reused because joinRecords copies the fragment data into a new
				// array before returning.
				sequence.clear();
				previousWasSequence = false;
			}
		}
		if (previousWasSequence)
			result.add(joinRecords(sequence));

		return result;
	}

	private static EmfMetafile joinRecords(List<EnhancedMetafileEscape> sequence)
	{
		// The first sequence record holds the record count and the total size.
		EnhancedMetafileEscape firstRecord = sequence.get(0);
		
		// Check that sequence is valid.
		if (sequence.size() != firstRecord.recordCount)
			throw new ImageException2("Unexpected end of META_ESCAPE_ENHANCED_METAFILE records sequence.");

		// The total size cannot exceed the data carried by the sequence records.
		long availableSize = 0;
		for (EnhancedMetafileEscape element : sequence)
			availableSize += element.dataSize;

		// Capping at Integer.MAX_VALUE keeps the int cast below lossless.
		if (firstRecord.totalSize < 0 || firstRecord.totalSize > availableSize || firstRecord.totalSize > Integer.MAX_VALUE)
			throw new ImageException2("Invalid total size of META_ESCAPE_ENHANCED_METAFILE records sequence.");

		// Create a byte array for EMF data.
		byte[] data = new byte[(int)firstRecord.totalSize];
		int bufferOffset = 0;

		for (EnhancedMetafileEscape element : sequence)
		{
			// Together with the check above, this forces the total to equal the sum of fragment
			// sizes. A total of 100 with fragments of 60 and 60 fails here at 120; with fragments
			// of 40 and 40 it fails above at 80.
			if (bufferOffset + element.dataSize > data.length)
				throw new ImageException2("Invalid size of a META_ESCAPE_ENHANCED_METAFILE record in the sequence.");

			System.arraycopy(element.data, 0, data, bufferOffset, (int)element.dataSize);
			bufferOffset += element.dataSize;
		}

		return new EmfMetafile(new ByteArrayInputStream(data));
	}
}
