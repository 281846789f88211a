/*
 * Carries a ResolutionBlock's single resolution point between stream and record. read stores a
 * Clone of the point that readPointYX returns, and write passes a Clone of the stored point to
 * writePointYX.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ResolutionBlock;

/**
 * Reads and writes {@link ResolutionBlock} records.
 */
public class ResolutionBlockHandler extends RecordHandler {

    @Override
    public void read(Block block, ImageStreamReader stream, ReadContext readContext) {
        // A block of any other type casts to null and is rejected with an ArgumentException naming
        // this handler and the block's class.
        ResolutionBlock resolution = TypeHelper.<ResolutionBlock>cast(block, ResolutionBlock.class);
        if (resolution == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{
                    ObjectUtils.getType(this).getName(),
                    " don't read object ",
                    ObjectUtils.getType(block).getName()}));
        }

        // The size in the read context is not consulted: exactly one point is consumed, whatever
        // size the block declares.
        resolution.setResolution(stream.readPointYX().Clone());
    }

    @Override
    public void write(Block block, PsdWriter writer) {
        ResolutionBlock resolution = TypeHelper.<ResolutionBlock>cast(block, ResolutionBlock.class);
        if (resolution == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{
                    ObjectUtils.getType(this).getName(),
                    " don't write object ",
                    ObjectUtils.getType(block).getName()}));
        }

        // The output is one point, the same amount that read consumes.
        writer.writePointYX(resolution.getResolution().Clone());
    }
}
