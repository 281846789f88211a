package com.belvovio.viewer.internal.psd;

/**
 * A special class for PSB document file headers.
 */
public final class PsbHeader extends PsdHeader {
    /**
     * Creates new instance.
     */
    public PsbHeader() {
        super();
    }

    /**
     * Deep copy constructor.
     *
     * @param copyFrom Source.
     */
    public PsbHeader(PsbHeader copyFrom) {
        super(copyFrom);
    }

    //region ---- Properties ----

    /**
     * Returns the version of psb.
     */
    @Override
    public short getVersion() {
        // write() emits this value, and readHeader() creates a PsbHeader when it reads version 2.
        return 2;
    }

    /**
     * Gets max document width or height value.
     * For PSB files maximum document width or height equals the 300,000 pixels
     */
    @Override
    public int getMaxSize() {
        // checkHeader() uses this as the upper bound for both width and height.
        return 300000;
    }

    /**
     * Gets deep copy of psd header.
     *
     * @return PsdHeader instance of the copy.
     */
    @Override
    public PsdHeader copy() {
        // This override keeps copies as PsbHeader, so a copied header still reports version 2 and
        // the larger size limit.
        return new PsbHeader(this);
    }

}
