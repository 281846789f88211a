/*
 * Parses text body attributes from a string attribute source into fields with preset defaults. The
 * getters translate the stored codes into output codes and throw IllegalStateException for codes
 * outside the expected range. readBodyProperties must be called before the line-spacing getters,
 * because those fields stay null until it runs.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.AttributeSource;

final class TextBodyProperties {
    
    /**
     * Keeps the default of 2 unless autoTxRot is present.
     */
    private int autoTextRotation = 2;
    public final int getAutoTextRotation() {
        return autoTextRotation;
    }

    private TreeNode lineSpaceAfterChild;
    public final TreeNode getLineSpaceAfterChild() {
        return lineSpaceAfterChild;
    }

    private TreeNode lineSpaceAfterParent;
    public final TreeNode getLineSpaceAfterParent() {
        return lineSpaceAfterParent;
    }

    private TreeNode lineSpaceChild;
    public final TreeNode getLineSpaceChild() {
        return lineSpaceChild;
    }

    private TreeNode lineSpaceParent;
    public final TreeNode getLineSpaceParent() {
        return lineSpaceParent;
    }

    /**
     * The default is 1. The getter passes values 0 to 2 through unchanged and rejects any other
     * value.
     */
    private int paragraphAlign = 1;
    public final int getParagraphAlign() {
        return toTextAlign(paragraphAlign);
    }

    private int shapeAlignChild = 0;
    public final int getShapeAlignChild() {
        return toTextAlign(shapeAlignChild);
    }

    /**
     * The default is 2. readBoundedInt is called with default 2 and bounds 1 and 2, so
     * isBulletLevelOne is true only when a value of 1 is read.
     */
    private int bulletLevel = 2;
    public final boolean isBulletLevelOne() {
        return bulletLevel == 1;
    }

    /**
     * A parsed value of 0 means fixed. Any other value, including the default 1, reads as not
     * fixed.
     */
    private int anchorHorz = 1;
    public final boolean isAnchorHorzFixed() {
        return anchorHorz == 0;
    }

    private int anchorHorzChild = 1;
    public final boolean isAnchorHorzChildFixed() {
        return anchorHorzChild == 0;
    }

    /**
     * The getter reverses the order through toVertAnchor, so the default 1 stays 1 while a stored
     * 0 becomes 2.
     */
    private int anchorVert = 1;
    public final int getAnchorVert() {
        return toVertAnchor(anchorVert);
    }

    /**
     * The default 2 is reported as 0 by getAnchorVertChild.
     */
    private int anchorVertChild = 2;
    public final int getAnchorVertChild() {
        return toVertAnchor(anchorVertChild);
    }

    private int blockDirection = 0;
    public final int getBlockDirection() {
        // Only 0 and 1 are accepted. Any other parsed value throws when the getter is called.
        switch (blockDirection) {
        case 0:
            return 0;
        case 1:
            return 1;
        default:
            throw new IllegalStateException(
                    "Unexpected text block direction.");
        }
    }

    public final void readBodyProperties(AttributeSource<String> attrs) {
        if (attrs.hasAttribute("autoTxRot")) {
            autoTextRotation = AlignUtil.parseAutoTextRotation(attrs.getAttribute("autoTxRot"));
        }
        
        // The defaults are 15, 35, 90 and 90 percent, bounded to the range 0 to 1000. With no
        // lnSpCh attribute, lineSpaceChild becomes a scale of 0.9.
        lineSpaceAfterChild = readLineSpacing(attrs, "lnSpAfChP", 15);
        lineSpaceAfterParent = readLineSpacing(attrs, "lnSpAfParP", 35);
        lineSpaceChild = readLineSpacing(attrs, "lnSpCh", 90);
        lineSpaceParent = readLineSpacing(attrs, "lnSpPar", 90);
       
        if (attrs.hasAttribute("parTxLTRAlign")) {
            paragraphAlign = AlignUtil.parseTextAlign(attrs.getAttribute("parTxLTRAlign"));
        }

        if (attrs.hasAttribute("parTxRTLAlign")) { AlignUtil.parseTextAlign(attrs.getAttribute("parTxRTLAlign")); }
        if (attrs.hasAttribute("shpTxLTRAlignCh")) {
            shapeAlignChild = AlignUtil.parseTextAlign(attrs.getAttribute("shpTxLTRAlignCh"));
        }
        
        if (attrs.hasAttribute("shpTxRTLAlignCh")) { AlignUtil.parseTextAlign(attrs.getAttribute("shpTxRTLAlignCh")); }

        bulletLevel = NodeHelper.readBoundedInt(attrs, "stBulletLvl", 2, 1, 2);

        if (attrs.hasAttribute("txAnchorHorz"))
        {
            anchorHorz = AlignUtil.parseAnchorHorz(attrs.getAttribute("txAnchorHorz"));
        }

        if (attrs.hasAttribute("txAnchorHorzCh"))
        {
            anchorHorzChild = AlignUtil.parseAnchorHorz(attrs.getAttribute("txAnchorHorzCh"));
        }

        if (attrs.hasAttribute("txAnchorVert"))
        {
            anchorVert = AlignUtil.parseAnchorVert(attrs.getAttribute("txAnchorVert"));
        }

        if (attrs.hasAttribute("txAnchorVertCh"))
        {
            anchorVertChild = AlignUtil.parseAnchorVert(attrs.getAttribute("txAnchorVertCh"));
        }

        if (attrs.hasAttribute("txBlDir"))
        {
            blockDirection = AlignUtil.parseBlockDirection(attrs.getAttribute("txBlDir"));
        }

        ShapeAlignment2.fromAttributes(attrs);
    }

    /**
     * Divides the bounded percentage by 100. For example, 150 becomes a ScaleFactorValue of 1.5.
     */
    private static TreeNode readLineSpacing(AttributeSource<String> attrs, String name, double defaultSpacing) {
        final double spacing = NodeHelper.readBoundedDouble(attrs, name, defaultSpacing, 0, 1000);

        final double ptsValue = spacing;

        return new ScaleFactorValue(ptsValue / 100.0);
    }

    private static int toTextAlign(int textAlign) {
        switch (textAlign) {
        case 0:
            return 0;
        case 1:
            return 1;
        case 2:
            return 2;
        default:
            throw new IllegalStateException(
                    "Unexpected text alignment.");
        }
    }

    /**
     * Reverses the code order: 0 becomes 2, 1 stays 1, and 2 becomes 0. Any other value throws.
     */
    private static int toVertAnchor(int vertAnchor) {
        switch (vertAnchor) {
        case 0:
            return 2;
        case 1:
            return 1;
        case 2:
            return 0;
        default:
            throw new IllegalStateException(
                    "Unexpected vertical text anchor.");
        }
    }
}
