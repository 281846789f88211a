/*
 * Holds a brush as a style code, a color and a hatch code, turns it into a paint object for
 * drawing, and converts it to and from byte buffers in two layouts: a narrow one that packs the
 * three fields into 8 bytes and a wide one that uses 12. The read methods overwrite all three
 * fields in place, so one instance can be reused across records. equals and hashCode both use all
 * three fields, so equal brushes always hash alike.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.drawing;

import com.belvovio.viewer.internal.c.a.ps.internal.io.ByteConverter2;
import com.belvovio.viewer.internal.c.a.ps.internal.paint.BrushPaint;
import com.belvovio.viewer.internal.c.a.ps.internal.paint.HatchPaint;
import com.belvovio.viewer.internal.c.a.ps.internal.paint.SolidPaint;

import java.awt.Color;

/**
 * Brush used in rendering operations
 */
public class Brush2 {
    public static final int STYLE_0 = 0;

	public static final int STYLE_1 = 1;
	
	/**
	 * Has the same value as STYLE_1, so either name selects the same branch in toPaint.
	 */
	public static final int STYLE_1_ALT = 1;

	public static final int STYLE_2 = 2;

	public static final int STYLE_3 = 3;

	public static final int STYLE_4 = 4;

	public static final int STYLE_5 = 5;
	
	public static final int STYLE_6 = 6;

	public static final int STYLE_7 = 7;

	public static final int STYLE_8 = 8;

	public static final int STYLE_9 = 9;

	public static final int HATCH_0 = 0;

	public static final int HATCH_1 = 1;

	public static final int HATCH_2 = 2;

	public static final int HATCH_3 = 3;

	public static final int HATCH_4 = 4;

	public static final int HATCH_5 = 5;

	int style;
    Color color;
    int hatch;

    /**
     * Shared instance whose style, color and hatch are set in the static block below; the public
     * setters can still change it for every caller that reads it.
     */
    public static final Brush2 DEFAULT = new Brush2();
    static {
        DEFAULT.style = STYLE_1_ALT;
        DEFAULT.color = Color.black;
        DEFAULT.hatch = HATCH_0;
    }

    public Brush2(){
    }

    /**
     * Copies the three fields; the Color reference is shared, not duplicated.
     */
    protected Brush2(Brush2 brush)
    {
    	this.style = brush.style;
    	this.color = brush.color;
    	this.hatch = brush.hatch;
    }
    
    
    public Brush2(int hatch, Color color, int style)
    {
    	this.hatch = hatch;
    	this.color = color;
    	this.style = style;
    }
    
    public BrushPaint toPaint() {
        // Style 0 gives a solid paint in the brush color, style 1 a solid paint built with null,
        // and any other style, including unknown codes, a hatch paint from hatch and color.
        // DEFAULT, with style 1, therefore takes the null-color branch.
        if (style == STYLE_0)
            return new SolidPaint(color);
        else if (style == STYLE_1_ALT)
            return new SolidPaint(null);
        else
            return new HatchPaint(hatch, color);
    }
    
    @Override
    public boolean equals(Object other) {
    	if (other == null || !(other instanceof Brush2))
    		return false;
    	Brush2 otherBrush = (Brush2) other;
    	if (this.style != otherBrush.style)
    		return false;
    	// Two null colors match, while a null and a non-null color do not.
    	if (this.color == null ? otherBrush.color != null : !this.color.equals(otherBrush.color))
    		return false;
    	return this.hatch == otherBrush.hatch;
    }

    @Override
    public int hashCode() {
        // Example: style 2, null color and hatch 3 give (2*31 + 0)*13 + 3 = 809.
        return (style * 31 + (color != null ? color.hashCode() : 0)) * 13 + hatch; 
    }
    
    public Brush2(Color color) {
        this.color = color;
        style = STYLE_0;
        hatch = HATCH_0;
    }
        
    /**
     * Narrow layout is a 2-byte style, a 4-byte color and a 2-byte hatch. Returns the number of
     * bytes consumed, always 8, not the new offset.
     */
    public int readNarrow(byte[] buffer, int offset) {
        int size = 0;
        style = ByteConverter2.readShort(buffer, offset);
        offset += 2;
        size += 2;
        color = ByteConverter2.readColor(buffer, offset);
        offset += 4;
        size += 4;
        hatch = ByteConverter2.readShort(buffer, offset);
        offset += 2;
        size += 2;
        return size;
    }

    public int getNarrowSize() {
        return 8;
    }

    /**
     * Returns the offset just past the written data rather than a byte count. Style and hatch pass
     * through a byte cast first, so only their low 8 bits are kept, sign-extended: a style of 200
     * is stored as -56.
     */
    public int writeNarrow(byte[] buffer, int offset) {
        ByteConverter2.writeShort(buffer, offset, (short)(byte) style);
        offset += 2;
        ByteConverter2.writeColor(buffer, offset, color);
        offset += 4;
        ByteConverter2.writeShort(buffer, offset, (short)(byte) hatch);
        offset += 2;
        return offset;
    }

    /**
     * Wide layout is a 4-byte style, a 4-byte color and a 4-byte hatch; returns the 12 bytes
     * consumed.
     */
    public int readWide(byte[] buffer, int offset) {
        int size = 0;
        style = ByteConverter2.readInt(buffer, offset);
        offset += 4;
        size += 4;
        color = ByteConverter2.readColor(buffer, offset);
        offset += 4;
        size += 4;
        hatch = ByteConverter2.readInt(buffer, offset);
        offset += 4;
        size += 4;
        return size;
    }

    public int getWideSize() {
        return 12;
    }

    /**
     * Returns the offset past the 12 written bytes, so consecutive writes can be chained.
     */
    public int writeWide(byte[] buffer, int offset) {
        ByteConverter2.writeInt(buffer, offset, style);
        offset += 4;    
        ByteConverter2.writeColor(buffer, offset, color);
        offset += 4;
        ByteConverter2.writeInt(buffer, offset, hatch);
        offset += 4;
        return offset;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setHatch(int hatch) {
        this.hatch = hatch;
    }

}
