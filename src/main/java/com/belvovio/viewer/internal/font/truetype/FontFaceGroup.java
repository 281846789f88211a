package com.belvovio.viewer.internal.font.truetype;

import com.belvovio.viewer.internal.core.shared.engine.base.collections.AttributeMap;
import java.util.Iterator;

/**
 * Font group
 */
class FontFaceGroup
{
	/**
     * Family name of the group.
     */
    private final String familyName;

    /**
     * Faces of the group.
     */
    private final AttributeMap faces;

    /**
     * Initializes a new instance of the FontFaceGroup class.
     *
     * @param familyName Family name.
     */
    FontFaceGroup(String familyName)
    {
        super();
        this.familyName = familyName;

        this.faces = new AttributeMap();
    }

    /**
     * Adds the specified font face.
     *
     * @param fontFace The font face.
     */
    void addFace(FontFace fontFace)
    {
        // Faces are keyed by checksum, so adding a second face with the same checksum replaces the
        // first. findFace uses its flags argument as a key into this same map.
        this.faces.put(Integer.valueOf(fontFace.getChecksum()), fontFace);
    }

    /**
     * Finds face by flags.
     *
     * @param flags    Font flags.
     * @param strictly Indicates whether search should be closest or strictly.
     * @return  Found font face or <c>null</c>.
     */
    FontFace findFace(int flags, boolean strictly)
    {
        FontFace fontFace = (FontFace) this.faces.get(Integer.valueOf(flags));
        if (fontFace != null)
        {
            return fontFace;
        }

        // A strict search accepts only an exact key match.
        if (strictly) return null;

        // The fallbacks each clear a single bit from the original flags, in the order 4, 8, 2, 1,
        // and then try key 0. Example: flags 6 tries 6, 2, 6, 4, 6, then 0.
        fontFace = (FontFace) this.faces.get(Integer.valueOf(flags & ~4));
        if (fontFace != null)
            return fontFace;

        fontFace = (FontFace) this.faces.get(Integer.valueOf(flags & ~8));
        if (fontFace != null)
            return fontFace;

        fontFace = (FontFace) this.faces.get(Integer.valueOf(flags & ~2));
        if (fontFace != null)
            return fontFace;

        fontFace = (FontFace) this.faces.get(Integer.valueOf(flags & ~(int) 0x0001));
        if (fontFace != null)
            return fontFace;

        fontFace = (FontFace) this.faces.get(Integer.valueOf(0));
        if (fontFace != null)
            return fontFace;

        // The last resort is the first face in the map's iteration order. The method returns null
        // only when the group is empty.
        Iterator iterator = this.faces.getValues().iterator();
        if (iterator.hasNext())
        {
            return (FontFace) iterator.next();
        }

        return null;
    }

}
