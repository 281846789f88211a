/*
 * Decodes a PostScript colour-space operand array into a ColorSpace2 subclass. The static create
 * method reads the family name from the first operand and builds an IndexedColorSpace,
 * SeparationColorSpace or NamedColorArray from the later operands. It maps base or alternate space
 * names through resolveSpaceType and, for string lookup tables, reads them through readColors.
 * Each instance holds a base PsEnvironment and an optional tint-transform procedure, which
 * subclasses pass up through the constructors.
 */
package com.belvovio.viewer.internal.eps.postscript;

import java.awt.Color;
import java.io.IOException;

/**
 * Class describing a ColorSpace object
 */
public abstract class ColorSpace2 {
    /** Underlying colorspace: i.e. RGB or CMYK */
    protected PsEnvironment colorSpace;

    /** Procedure to transform the tint value */
    protected PsArray tintTransform;

    /**
     * Leaves tintTransform null, so hasTintTransform reports false for spaces built this way.
     */
    public ColorSpace2(PsEnvironment colorSpace) {
        this.colorSpace = colorSpace;
    }

    public ColorSpace2(PsEnvironment colorSpace, PsArray tintTransform) {
        this.colorSpace = colorSpace;
        this.tintTransform = tintTransform;
    }

    public PsEnvironment getColorSpace() {
        return colorSpace;
    }

    public boolean hasTintTransform() {
        return tintTransform != null;
    }

    public PsArray getTintTransform() {
        return tintTransform;
    }

    @Override
    public abstract Object clone();

    /** Largest hival an Indexed color space may declare */
    private static final int MAX_INDEXED_HIVAL = 4095;
    /**
     * Creates the color space from the given operands
     * @param operands The operand stack
     * @return The ColorSpace if valid, NULL else
     */
    public static ColorSpace2 create(PsCommand[] operands) {
        ColorSpace2 csp = null;
        // The family name must be a name object; later branches index operands[1] to operands[3]
        // directly, so a shorter array throws ArrayIndexOutOfBoundsException.
        if(!(operands[0] instanceof PsPolylineName))
        {
            throw new IllegalArgumentException("Colorspace name must be Name object");
        }
        String sType = ((PsPolylineName)operands[0]).getName();

        if(sType.equals("Indexed")) {
            String sSuperColorSpace = null;
            // The base space may be a bare name or an array whose first element is a name; an
            // empty array or any other operand leaves the name null, and create then returns null.
            if(operands[1] instanceof PsPolylineName) {
                sSuperColorSpace = ((PsPolylineName)operands[1]).getName();
            }
            else if(operands[1] instanceof PsArray) {
                PsArray a = (PsArray)operands[1];
                if (a.size() > 0) {
                    if (a.get(0) instanceof PsPolylineName) {
                        sSuperColorSpace = ((PsPolylineName)a.get(0)).getName();
                    }
                }
            }

            if (sSuperColorSpace == null) {
                return null;
            }

            PsEnvironment superColorSpace = resolveSpaceType(sSuperColorSpace);

            // A non-integer hival fails the cast with ClassCastException before the range check.
            int declaredHival = ((PsIntParam)operands[2]).getValue();
            if (declaredHival < 0 || declaredHival > MAX_INDEXED_HIVAL) {
                throw new IllegalArgumentException("Indexed colorspace hival " + declaredHival + " is out of range");
            }
            // hival is the highest index, so the entry count is one more, e.g. a declared 255
            // gives 256 entries.
            int hival = declaredHival + 1;
            PsCommand lookupComm = operands[3];

            // A string lookup table is read as RGB byte triples whatever the base space is, e.g.
            // 256 entries consume 768 values; any other operand is cast to an array.
            if(lookupComm instanceof PsStringParam) {
                Color[] colours = readColors((PsStringParam) lookupComm, hival);
                csp = new IndexedColorSpace(superColorSpace, hival, colours);
            }
            else {
                csp = new IndexedColorSpace(superColorSpace, hival, (PsArray) lookupComm);
            }
        }
        else if(sType.equals("Separation") || sType.equals("DeviceN")) {
            // The alternate space is taken from the third operand as a name or a string; anything
            // else makes create return null.
            String sAltColourSpace = null;
            if(operands[2] instanceof PsPolylineName)
            {
                sAltColourSpace = ((PsPolylineName)operands[2]).getName();
            }
            else if(operands[2] instanceof PsStringParam)
            {
                sAltColourSpace = ((PsStringParam)operands[2]).stringValue();
            }

            if (sAltColourSpace == null) {
                return null;
            }

            PsEnvironment altColourSpace = resolveSpaceType(sAltColourSpace);
            // The tint transform must be an array, otherwise the cast throws ClassCastException.
            PsArray tintTransform = ((PsArray)operands[3]);

            if (sType.equals("Separation")) {
                String colourantName = null;
                // The colourant may stay null here when the second operand is neither a name nor a
                // string; SeparationColorSpace then skips its colour lookup.
                if (operands[1] instanceof PsPolylineName)
                {
                    colourantName = ((PsPolylineName)operands[1]).getName();
                }
                else if(operands[1] instanceof PsStringParam)
                {
                    colourantName = ((PsStringParam)operands[1]).stringValue();
                }

                csp = new SeparationColorSpace(altColourSpace, colourantName, tintTransform);
            }
            else if (sType.equals("DeviceN")) {
                // Array entries that are neither names nor strings leave null slots in
                // sColourants.
                PsArray colourants = (PsArray)operands[1];
                String[] sColourants = new String[colourants.size()];
                for(int f=0; f < colourants.size(); f++)
                {
                    PsCommand comm = colourants.get(f);
                    if(comm instanceof PsPolylineName)
                    {
                        sColourants[f] = ((PsPolylineName)comm).getName();
                    }
                    else if(comm instanceof PsStringParam)
                    {
                        sColourants[f] = ((PsStringParam)comm).stringValue();
                    }
                }
                csp = new NamedColorArray(altColourSpace, sColourants, tintTransform);
            }
        }
        else {
            // Any family other than Indexed, Separation and DeviceN is rejected.
            throw new IllegalArgumentException("Colorspace " + sType + " is not supported");
        }
        return csp;
    }

    /**
     * Matches by substring, testing CMYK before Gray; every other name, including DeviceRGB or an
     * unrecognised one, falls back to RGB.
     */
    protected static PsEnvironment resolveSpaceType(String aSpaceType)
    {
        if(aSpaceType.contains("DeviceCMYK")) {
            return PsEnvironment.CMYK;
        }
        else if(aSpaceType.contains("DeviceGray")) {
            return PsEnvironment.GRAY;
        }
        else {
            return PsEnvironment.RGB;
        }
    }

    /** Reads a number of colours */
    private static Color[] readColors(PsStringParam access, int colCount)
    {
        Color[] result = new Color[colCount];
        try
        {
            // Each colour takes three successive reads in r, g, b order; a value outside 0 to 255
            // makes the Color constructor throw IllegalArgumentException.
            for(int i=0; i < colCount; i++)
            {
                int r = access.read();
                int g = access.read();
                int b = access.read();
                result[i] = new Color(r, g, b);
            }
        } catch (IOException ex) {
            // The checked IOException is rethrown unchecked so that create keeps a signature with
            // no checked exceptions.
            throw new RuntimeException("Exception caught while reading colors from PSString: ", ex);
        }
        return result;
    }
}
