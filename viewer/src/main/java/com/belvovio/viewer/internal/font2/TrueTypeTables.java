/*
 * A FontHeader that carries a font's raw glyf, loca, cmap, hmtx, hhea and post table bytes,
 * together with units per em and the horizontal extent values. Each field is filled through its
 * own setter after construction.
 */
package com.belvovio.viewer.internal.font2;

public class TrueTypeTables extends FontHeader {
    /**
     * Starts at 2048, so getUnitsPerEm returns a value even if setUnitsPerEm is never called.
     */
    private short unitsPerEm = 2048;
    private short xMax;
    private short xMin;
    /**
     * The setters store the caller's array reference directly, so any later change the caller
     * makes to the cmap array shows through getCmap.
     */
    private byte[] glyf;
    private byte[] loca;
    private byte[] cmap;
    private byte[] hmtx;
    private byte[] hhea;
    private byte[] post;

    public short getUnitsPerEm()
    {
        return unitsPerEm;
    }

    public void setUnitsPerEm(short value)
    {
        this.unitsPerEm = value;
    }

    public void setXMax(short value)
    {
        this.xMax = value;
    }

    public void setXMin(short value)
    {
        this.xMin = value;
    }

    public void setGlyf(byte[] value)
    {
        this.glyf = value;
    }

    public void setLoca(byte[] value)
    {
        this.loca = value;
    }

    public byte[] getCmap()
    {
        return this.cmap;
    }

    public void setCmap(byte[] value)
    {
        this.cmap = value;
    }

    public void setHmtx(byte[] value)
    {
        this.hmtx = value;
    }

    public void setHhea(byte[] value)
    {
        this.hhea = value;
    }

    public void setPost(byte[] value)
    {
        this.post = value;
    }

    public TrueTypeTables(int fontType) {
        super(fontType);
    }
}
