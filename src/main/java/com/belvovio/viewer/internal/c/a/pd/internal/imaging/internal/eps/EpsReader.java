package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.eps;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.operators.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.metafile2.MetafileImage;
import com.belvovio.viewer.internal.c.a.pd.internal.metafile2.AbstractEpsImage;
import com.belvovio.viewer.internal.c.a.pd.internal.metafile2.EpsImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

/**
 * Reads EPS files
 */
public class EpsReader {
    /**
     * Reads EPS image from a specified stream. Tries to detect file if it has 
     * binary or interchange format.
     * 
     * @param stream The EPS stream.
     * 
     * @return The EPS image <see cref="MetafileImage"/> for binary representation, 
     * otherwise - <see cref="EpsImage"/>.
     */
    public AbstractEpsImage readEps(Stream2 stream) {
        // Detection always starts from the beginning of the stream.
        stream.setPosition(0L);

        // Binary is tried first. Interchange is tried only when the binary attempt yields no
        // MetafileImage.
        AbstractEpsImage image = tryReadBinary(stream);

        if (null == image) {
            image = tryReadInterchange(stream);
        }

        // Throws when neither subformat matched, so null is never returned.
        if (null == image) {
            throw new InvalidOperationException("Provided stream doesn't contain any supported EPS subformat data");
        }

        return image;
    }

    private static MetafileImage tryReadBinary(Stream2 stream) {
        EpsParser epsParser = EpsPools.acquireParser();

        try {
            // The parser goes back to the pool even when reading throws.
            return Operators.as(epsParser.read(stream), MetafileImage.class);
        } finally {
            EpsPools.releaseParser(epsParser);
        }
    }

    private EpsImage tryReadInterchange(Stream2 stream) {
        EpsParser2 epsParser2 = EpsPools.acquireParser2();

        try {
            return Operators.as(epsParser2.read(stream), EpsImage.class);
        } finally {
            EpsPools.releaseParser2(epsParser2);
        }
    }
}
