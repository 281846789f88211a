/*
 * An ARGB color with integer channels from 0 to 255. It is built from ints, with alpha defaulting
 * to 255 when omitted, or from fractions between 0 and 1. Each channel can be read as an int or as
 * a fraction of 255. Equality and hashing look only at red, green and blue.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing4;

public class Color2
{
    public static final Color2 RED = new Color2(255, 0, 0);

    public static final Color2 BLACK = new Color2(0, 0, 0);

    public static final Color2 GRAY = new Color2(128, 128, 128);

    public static final Color2 BLUE = new Color2(0, 0, 255);

    public static final Color2 WHITE = new Color2(255, 255, 255);

    public static final Color2 GREEN = new Color2(0, 255, 0);

    public static final Color2 MAGENTA = new Color2(255, 0, 255);

    public static final Color2 LIGHT_BLUE = new Color2(0, 183, 235);

    public static final Color2 YELLOW = new Color2(255, 255, 0);

	private int alpha;

	private int red;

	private int green;

	private int blue;

    public Color2(int r, int g, int b)
    {
        this(255, r, g, b);
    }
    
    public Color2(int alpha, int r, int g, int b)
    {
		// No range check is made, so values outside 0 to 255 are stored as given.
		this.alpha = alpha;
		this.red = r;
		this.green = g;
		this.blue = b;
    }

    public Color2(float alpha, float r, float g, float b)
    {
        // Each fraction is multiplied by 255 and truncated, so 0.5 becomes 127 rather than 128,
        // and 1.0 gives 255.
        this.alpha = (int)(255f * alpha);
        this.red = (int)(255f * r);
        this.green = (int)(255f * g);
        this.blue = (int)(255f * b);
    }
    
	@Override
    public int hashCode()
    {
    	final int prime = 31;
		int result = 1;
		result = prime * result + blue;
		result = prime * result + green;
		result = prime * result + red;
		return result;
    }
    
	@Override
    public boolean equals(Object obj)
    {
		// Alpha is not compared, so a half-transparent red equals RED; hashCode also leaves alpha
		// out, which keeps the two consistent.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof Color2))
			return false;
		Color2 other = (Color2) obj;
		if (blue != other.blue)
			return false;
		if (green != other.green)
			return false;

		if (red != other.red)
			return false;
		return true;

    }


    public int getAlpha()
    {
        return alpha;
    }

	public float getAlphaFraction() {		
		// Divides by 255f, so an alpha of 128 reads back as about 0.502.
		return alpha / 255f;
	}

    public int getRed()
    {
        return red;
    }

	public float getRedFraction() {		
		return red / 255f;
	}

    public int getGreen()
    {
        return green;
    }

	public float getGreenFraction() {		
		return green / 255f;
	}

    public int getBlue()
    {
        return blue;
    }

	public float getBlueFraction() {		
		return blue / 255f;
	}
  
}
