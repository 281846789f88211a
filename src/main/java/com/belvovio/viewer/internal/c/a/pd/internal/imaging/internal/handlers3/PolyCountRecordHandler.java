/*
 * Reads and writes a GradientStopComparator as a count, a length field and a list of values.
 * readRecord stores the first unsigned 16-bit field as the count and uses the second as the number
 * of 32-bit values to read into the gradient. writeRecord emits the count, the array length and
 * then the values. Both methods throw ArgumentException when the block does not resolve to a
 * GradientStopComparator.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.GradientStopComparator;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;

public class PolyCountRecordHandler extends RecordHandler {

    @Override
    public void readRecord(Block record, ImageStreamReader imageStreamReader, ReadContext context) {
        GradientStopComparator gradientStopComparator = TypeHelper.find(record, GradientStopComparator.class);
        if (gradientStopComparator == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils
                .getType(record).getName()}));
        }
        gradientStopComparator.setCount(imageStreamReader.readUInt16());
        // The second field is only a length and is not kept on the record, because the array read
        // with it carries that length. For example, a field of 3 reads three values.
        int pointsCount = imageStreamReader.readUInt16();
        gradientStopComparator.getGradient().setValues(imageStreamReader.readInt32Array(pointsCount));
    }

    @Override
    public void writeRecord(Block record, PsdWriter psdWriter) {
        GradientStopComparator gradientStopComparator = TypeHelper.find(record, GradientStopComparator.class);
        if (gradientStopComparator == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils
                .getType(record).getName()}));
        }
        psdWriter.writeInt16(((short) gradientStopComparator.getCount()));
        // The length field comes from the array rather than a stored value, so it always matches
        // the number of values written next.
        psdWriter.writeUInt16(gradientStopComparator.getGradient().getValues().length);
        psdWriter.writePoints(gradientStopComparator.getGradient().getValues());
    }
}
