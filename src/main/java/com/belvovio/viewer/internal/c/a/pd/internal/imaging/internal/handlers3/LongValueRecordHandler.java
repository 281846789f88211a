/*
 * Carries the color value of a ProfileBlock between the stream and the record. readRecord stores
 * what ImageStreamReader.readColor returns, and writeRecord emits the block's color through
 * PsdWriter.writeUInt24. Both methods look up the block as a ProfileBlock first and throw
 * ArgumentException when it is not one, so nothing is read or written for a block of the wrong
 * type.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ProfileBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;

public class LongValueRecordHandler extends RecordHandler {

    @Override
    public void readRecord(Block record, ImageStreamReader imageStreamReader, ReadContext context) {
        ProfileBlock profileBlock = TypeHelper.find(record, ProfileBlock.class);
        if (profileBlock == null) {
            // The exception is raised before any stream access, so the reader's position is left
            // untouched.
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils
                .getType(record).getName()}));
        }
        profileBlock.setColor(imageStreamReader.readColor());
    }

    @Override
    public void writeRecord(Block record, PsdWriter psdWriter) {
        ProfileBlock profileBlock = TypeHelper.find(record, ProfileBlock.class);
        if (profileBlock == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils
                .getType(record).getName()}));
        }
        // The color goes out as a single unsigned 24-bit value, which is three bytes.
        psdWriter.writeUInt24(profileBlock.getColor());
    }
}
