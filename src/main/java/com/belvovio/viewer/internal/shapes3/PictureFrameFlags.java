/*
 * Each accessor pair reads or writes one fixed bit index of a ByteFlags value through getBit and
 * setBit. Bit 3 is the aspect-ratio lock that PictureFrame checks when resizing, and the other
 * bits are exposed under their index names.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Lock flags of a picture frame.
 */
public class PictureFrameFlags extends ByteFlags implements
    ShapeFlagsEditor {
  /**
   * Built by ByteFlags.fromBits from bit indices 0 to 9 and 11. Index 10 is absent from this list,
   * and no accessor here reads or writes it.
   */
  private static final int defaultFlags =
      ByteFlags.fromBits((byte) 0, (byte) 1, (byte) 2, (byte) 3, (byte) 4,
          (byte) 5, (byte) 6, (byte) 7, (byte) 8, (byte) 9, (byte) 11);

  PictureFrameFlags() {
    super(defaultFlags);
  }

    @Override
    public boolean isBit0 () {return this.getBit((byte) 0);}


    @Override
    public void setBit0(boolean value) { this.setBit((byte) 0, value);}


    @Override
    public boolean isBit1 () {return this.getBit((byte) 1);}


    @Override
    public void setBit1(boolean value) {this.setBit((byte) 1, value);}


    @Override
    public boolean isBit2 () {return this.getBit((byte) 2);}


    @Override
    public void setBit2(boolean value) { this.setBit((byte) 2, value);}


    /**
     * Index 3 is the aspect-ratio lock that PictureFrame reads in setWidthInternal and
     * setHeightInternal.
     */
    @Override
    public boolean isAspectRatioLocked () {return this.getBit((byte) 3);}


    @Override
    public void setAspectRatioLocked(boolean value) { this.setBit((byte) 3, value);}


    @Override
    public boolean isBit4 () {return this.getBit((byte) 4);}


    @Override
    public void setBit4(boolean value) { this.setBit((byte) 4, value);}


    public boolean isBit5 () {return this.getBit((byte) 5);}


    @Override
    public void setBit5(boolean value) { this.setBit((byte) 5, value);}


    @Override
    public boolean isBit6 () {return this.getBit((byte) 6);}


    @Override
    public void setBit6(boolean value) { this.setBit((byte) 6, value);}


    @Override
    public boolean isBit7 () {return this.getBit((byte) 7);}


    @Override
    public void setBit7(boolean value) { this.setBit((byte) 7, value);}

    public boolean isBit8 () {return this.getBit((byte) 8);}


    @Override
    public void setBit8(boolean value) { this.setBit((byte) 8, value);}

    public boolean isBit9 () {return this.getBit((byte) 9);}


    @Override
    public void setBit9(boolean value) { this.setBit((byte) 9, value);}


    @Override
    public boolean isBit11 () {return this.getBit((byte) 11);}


    @Override
    public void setBit11(boolean value) { this.setBit((byte) 11, value);}
}
