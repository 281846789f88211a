package com.belvovio.viewer.internal.c.a.ps.internal.psdwriter;

/**
 The header of a Psb (large document format) image; the same as the Psd header with version 2 and a larger maximum size.
 */
public final class PsbHeader extends PsdHeader {
    
    /**
 The file format version.
 */
    public static final int VERSION2 = 2;
    
    public PsbHeader() {
        super();
    }
    
    /**
 Initializes a new instance of the Psb header.
 
  @param header The source header.
 */
    public PsbHeader(PsbHeader header) {
        super(header);
    }
    
    /**
 Gets the psb file format version.
 */
    @Override
    public short getVersion() {
        // readHeader creates a PsbHeader exactly when it reads version 2, and write emits this
        // value.
        return VERSION2;
    }
    
    /**
 Gets the maximum image size for version.
 */
    @Override
    public int getMaxSize() {
        // checkValid applies this limit to both width and height, against 30000 in the base
        // header.
        return 300000;
    }
    
    /**
 Returns a copy of the instance.
 
  @return A copy of the instance.
 */
    @Override
    public PsdHeader copy() {
        // Keeps the subtype, so a copied header still writes version 2 and validates against the
        // larger limit.
        return new PsbHeader(this);
    }
}
