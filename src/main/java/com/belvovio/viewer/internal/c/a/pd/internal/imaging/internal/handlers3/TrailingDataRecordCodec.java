/*
 * Reads the trailing payload of a WmfTrailingDataObject as an array of signed 16-bit values, with
 * the count taken from the record size minus 3. Large counts are read in chunks of at most 8192
 * values into a buffer that grows as data arrives. The array is therefore sized by what the stream
 * delivers, not allocated up front from the declared count. Write only checks the record type and
 * emits nothing. Both methods throw ArgumentException for a Block that is not a
 * WmfTrailingDataObject.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.casting.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.records.WmfTrailingDataObject;

import java.util.Arrays;

public class TrailingDataRecordCodec extends RecordHandler {
    @Override
    public void read(Block record, ImageStreamReader reader, ReadContext context) {
        final WmfTrailingDataObject boWmf_TrailingData = TypeHelper.castOrNull(record, WmfTrailingDataObject.class);
        if (boWmf_TrailingData == null)
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(record).getName()));

        // Read the remaining data according to the record size.
        long value = context.getRecordSize() - 3L;
        // A size of 3 or less leaves the data as it was; for example, size 10 asks for 7 values.
        if (value > 0) {
            boWmf_TrailingData.setData(readInt16Chunked(reader, (int) value));
        }
    }

    private static short[] readInt16Chunked(ImageStreamReader reader, int count) {
        final int chunkSize = 8192;
        // Counts up to one chunk go straight to a single readInt16Array call.
        if (count <= chunkSize) {
            return reader.readInt16Array(count);
        }
        // The buffer starts at one chunk rather than at count, so a large declared count takes
        // memory only as values actually arrive.
        short[] data = new short[chunkSize];
        int filled = 0;
        while (filled < count) {
            int n = Math.min(count - filled, chunkSize);
            short[] chunk = reader.readInt16Array(n);
            // An empty chunk ends the loop, so a stream that runs short returns only the values
            // read so far rather than looping forever.
            if (chunk.length == 0) {
                break;
            }
            if (filled + chunk.length > data.length) {
                // Doubles the buffer, or grows it to fit exactly when doubling is too small, but
                // never beyond count. The sums are in long so doubling cannot overflow int. For
                // example, count 20000 grows the buffer from 8192 to 16384, then to 20000 instead
                // of 32768.
                long grown = Math.max((long) data.length * 2L, (long) filled + chunk.length);
                data = Arrays.copyOf(data, (int) Math.min((long) count, grown));
            }
            System.arraycopy(chunk, 0, data, filled, chunk.length);
            filled += chunk.length;
        }
        // Trims when the stream delivered fewer values than the buffer holds; a full buffer is
        // returned without a copy.
        return filled == data.length ? data : Arrays.copyOf(data, filled);
    }

    @Override
    public void write(Block record, PsdWriter writer) {
        final WmfTrailingDataObject boWmf_TrailingData = TypeHelper.castOrNull(record, WmfTrailingDataObject.class);
        if (boWmf_TrailingData == null) {
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(record).getName()));
        }
    }
}
