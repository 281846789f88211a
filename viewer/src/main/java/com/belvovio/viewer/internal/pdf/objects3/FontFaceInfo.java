/*
 * Holds one font face's family name, file name, face index and style; all four are set in the
 * constructor and only read back through getters, since no method changes them.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public class FontFaceInfo
{
    private String family;
    private String fileName;
    private int faceIndex;
    private int style;

    public FontFaceInfo(String family, String fileName, int faceIndex, int style)
    {
        this.family = family;
        this.fileName = fileName;
        this.faceIndex = faceIndex;
        this.style = style;
    }

    public String getFamily()
    {
        return this.family;
    }

    public String getFileName()
    {
        return this.fileName;
    }

    public int getFaceIndex()
    {
        return this.faceIndex;
    }

    public int getStyle()
    {
        return this.style;
    }
}
