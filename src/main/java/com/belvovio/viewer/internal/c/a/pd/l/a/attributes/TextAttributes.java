/*
 * Collects optional text formatting where null means unset: nullable scalars live in one-element
 * holder arrays, and object-valued settings are plain fields. merge fills only the unset fields
 * from another instance, so when several sources are merged in turn, the earliest value set for
 * each field wins. applyParagraphDefaults uses merge to fill whatever is still unset from the
 * container style built for the paragraph tag. toFontStyle then copies only the fields that are
 * set into a new TextStyle.
 */
package com.belvovio.viewer.internal.c.a.pd.l.a.attributes;

import com.belvovio.viewer.internal.pdf.Font2;
import com.belvovio.viewer.internal.pdf.PdfColor;
import com.belvovio.viewer.internal.pdf.Rectangle2;
import com.belvovio.viewer.internal.pdf.TextStyle;
import com.belvovio.viewer.internal.pdf.support.TextStyleFactory;
import com.belvovio.viewer.internal.pdf.structure2.StructTag;

public class TextAttributes {
    private Font2 font;
    /**
     * Holder arrays are created only in the constructor and never replaced. The getters return
     * them directly, so writing element 0 of a returned array changes this object.
     */
    private Float[] fontSize;
    private Integer[] fontStyle;
    /**
     * Font, colour, background colour and padding are stored as references; null means unset.
     */
    private PdfColor color;
    private PdfColor backgroundColor;
    private Boolean[] underline;
    private Boolean[] strikethrough;
    private Boolean[] superscript;
    private Boolean[] subscript;
    private Float[] lineSpacing;
    private Float[] indent;
    private Float[] characterSpacing;
    private Float[] horizontalScale;
    private Rectangle2 padding;

    public final Font2 getFont() {
        return font;
    }

    public final void setFont(Font2 value) {
        font = value;
    }

    public final Float[] getFontSize() {
        return fontSize;
    }

    /**
     * Writes into the current holder. This does not change the source of an earlier merge.
     */
    public final void setFontSize(Float value) {
        fontSize[0] = value;
    }

    public final Integer[] getFontStyle() {
        return fontStyle;
    }

    /**
     * Writes element 0 of the same holder that getFontStyle returns.
     */
    public final void setFontStyle(Integer value) {
        fontStyle[0] = value;
    }

    public final PdfColor getColor() {
        return color;
    }

    public final void setColor(PdfColor value) {
        color = value;
    }

    public final PdfColor getBackgroundColor() {
        return backgroundColor;
    }

    public final Boolean[] getUnderline() {
        return underline;
    }

    public final void setUnderline(Boolean value) {
        underline[0] = value;
    }

    public final Boolean[] getStrikethrough() {
        return strikethrough;
    }

    public final Boolean[] getSuperscript() {
        return superscript;
    }

    public final Boolean[] getSubscript() {
        return subscript;
    }

    public final Float[] getLineSpacing() {
        return lineSpacing;
    }

    public final Float[] getIndent() {
        return indent;
    }

    public final Float[] getCharacterSpacing() {
        return characterSpacing;
    }

    public final Float[] getHorizontalScale() {
        return horizontalScale;
    }

    public final Rectangle2 getPadding() {
        return padding;
    }

    public final void setPadding(Rectangle2 value) {
        padding = value;
    }


    /**
     * Starts with every field unset: object fields are null and each holder is {null}.
     */
    public TextAttributes() {
        font = null;
        fontSize = new Float[1];
        fontStyle = new Integer[1];
        color = null;
        backgroundColor = null;
        underline = new Boolean[1];
        strikethrough = new Boolean[1];
        superscript = new Boolean[1];
        subscript = new Boolean[1];
        lineSpacing = new Float[1];
        indent = new Float[1];
        characterSpacing = new Float[1];
        horizontalScale = new Float[1];
        padding = null;
    }

    /**
     * Because merge only fills nulls, values already set here win over the paragraph container
     * style; e.g. with fontSize 14 already set, any size carried by that style is ignored.
     */
    final void applyParagraphDefaults() {
        new TextStyle();
        merge(TextStyleFactory.buildContainerStyle(StructTag.paragraphTag));
    }

    /**
     * Each field is taken from the source only while it is still null here, so the first value set
     * wins; e.g. this {null} with a source of {12} gives 12, while this {10} stays 10. An unset
     * source field copies null and changes nothing. Object fields are copied as references, so
     * both instances then share the same Font2, PdfColor or Rectangle2.
     */
    public final void merge(TextAttributes sourceAttributes) {
        if (font == null) {
            font = sourceAttributes.getFont();
        }
        if (fontSize[0] == null) {
            // Like the other fields, fontSize copies the source's value into its own holder array.
            fontSize[0] = sourceAttributes.getFontSize()[0];
        }
        if (fontStyle[0] == null) {
            fontStyle[0] = sourceAttributes.getFontStyle()[0];
        }
        if (color == null) {
            color = sourceAttributes.getColor();
        }
        if (backgroundColor == null) {
            backgroundColor = sourceAttributes.getBackgroundColor();
        }
        if (underline[0] == null) {
            underline[0] = sourceAttributes.getUnderline()[0];
        }
        if (strikethrough[0] == null) {
            strikethrough[0] = sourceAttributes.getStrikethrough()[0];
        }
        if (superscript[0] == null) {
            superscript[0] = sourceAttributes.getSuperscript()[0];
        }
        if (subscript[0] == null) {
            subscript[0] = sourceAttributes.getSubscript()[0];
        }
        if (lineSpacing[0] == null) {
            lineSpacing[0] = sourceAttributes.getLineSpacing()[0];
        }
        if (indent[0] == null) {
            indent[0] = sourceAttributes.getIndent()[0];
        }
        if (characterSpacing[0] == null) {
            characterSpacing[0] = sourceAttributes.getCharacterSpacing()[0];
        }
        if (horizontalScale[0] == null) {
            horizontalScale[0] = sourceAttributes.getHorizontalScale()[0];
        }
        if (padding == null) {
            padding = sourceAttributes.getPadding();
        }
    }

    /**
     * Calls a TextStyle setter only for fields that are set, so unset fields keep whatever a new
     * TextStyle starts with.
     */
    public final TextStyle toFontStyle() {
        TextStyle result = new TextStyle();
        if (font != null) {
            result.setFont(font);
        }
        if (fontSize[0] != null) {
            result.setFontSize(fontSize[0]);
        }
        if (fontStyle[0] != null) {
            result.setFontStyle(fontStyle[0]);
        }
        if (color != null) {
            result.setColor(color);
        }
        if (backgroundColor != null) {
            result.setBackgroundColor(backgroundColor);
        }
        if (underline[0] != null) {
            result.setUnderline(underline[0]);
        }
        if (strikethrough[0] != null) {
            result.setStrikethrough(strikethrough[0]);
        }
        if (superscript[0] != null) {
            result.setSuperscript(superscript[0]);
        }
        if (subscript[0] != null) {
            result.setSubscript(subscript[0]);
        }
        if (lineSpacing[0] != null) {
            result.setLineSpacing(lineSpacing[0]);
        }
        if (indent[0] != null) {
            result.setIndent(indent[0]);
        }
        if (characterSpacing[0] != null) {
            result.setCharacterSpacing(characterSpacing[0]);
        }
        if (horizontalScale[0] != null) {
            result.setHorizontalScale(horizontalScale[0]);
        }

        return result;
    }
}
