package com.belvovio.viewer.internal.eps.postscript;

import java.awt.Color;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;

/**
 * Class describing Separation ColorSpace
 */
class SeparationColorSpace extends ColorSpace2 {

    /** The name of the separation */
    private String colorantName;

    /** If colourant name is a colour, we'll store it here */
    private Color color;

    /**
     * Class constructor
     * @param base The base color space in which the tint transform procedure will return its results
     * @param name The name of the SeparationColorSpace
     * @param tintTrans The tint transform procedure
     */
    public SeparationColorSpace(PsEnvironment base, String name, PsArray tintTrans)
    {
        super(base, tintTrans);
        this.colorantName = name;

        // Only a non-null name is resolved. Masking with 0xFF keeps each component in 0..255 as
        // Color requires, even if a getter returns a signed byte.
        if(name != null)
        {
            Color2 cIN = Color2.fromName(name);
            color = new Color(cIN.getR() & 0xFF, cIN.getG() & 0xFF,
                    cIN.getB() & 0xFF);
        }
    }

    /** Class Constructor */
    private SeparationColorSpace(PsEnvironment space, String colorantName, Color color, PsArray tintTransform) {
        // Used by clone to reuse the resolved colour without looking the name up again; the
        // tintTransform array is shared, not copied.
        super(space, tintTransform);
        this.colorantName = colorantName;
        this.color = color;
    }

    @Override
    public Object clone()
    {
        return new SeparationColorSpace(colorSpace, colorantName, color, tintTransform);
    }
}
