/*
 * Builds the text attributes that apply to a tagged structure node, then derives the node's font
 * and margin from them. buildElementStyle merges several sources in a fixed order: the node's own
 * struct-parent attributes, those of each StructParentTreeHolder ancestor from nearest to
 * farthest, the tag defaults of the topmost holder's structure type, and the page's attributes.
 * Tag defaults come from buildTagStyle. It gives the seven heading tags a gray Arial in font style
 * 1, sized by level, and every other tag a black 12-point Times New Roman in style 0.
 */
package com.belvovio.viewer.internal.pdf.support;

import com.belvovio.viewer.internal.pdf.FontFactory;
import com.belvovio.viewer.internal.pdf.PdfColor;
import com.belvovio.viewer.internal.pdf.Rectangle2;
import com.belvovio.viewer.internal.pdf.TextStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.pdf.structure2.StructTag;
import com.belvovio.viewer.internal.c.a.pd.l.a.attributes.StructParentTreeHolder;
import com.belvovio.viewer.internal.c.a.pd.l.a.attributes.StructureElement;
import com.belvovio.viewer.internal.c.a.pd.l.a.attributes.StructureNode;
import com.belvovio.viewer.internal.c.a.pd.l.a.attributes.TextAttributes;

public class TextStyleFactory {
    /**
     * TextAttributes.merge decides what happens to values that are already set, so the merge order
     * here decides which source is applied first.
     */
    static TextAttributes buildElementStyle(StructParentTreeHolder holder) {
        TextAttributes attributes = new TextAttributes();

        StructParentTreeHolder current;
        StructParentTreeHolder last;
        current = holder;
        // When the loop ends, last holds the topmost holder found; findAncestorElement returns
        // null past the root, which stops the loop.
        for(last = holder; current != null; current = AnnotationHelper.findAncestorElement(TypeHelper.asType(current, StructureNode.class))) {
            attributes.merge(current.getStructParentKey());
            if (current != null) {
                last = current;
            }
        }

        // last is cast to StructureElement to read its structure type, so the tag defaults come
        // from the outermost holder, not from holder itself.
        attributes.merge(buildContainerStyle(TypeHelper.asType(last, StructureElement.class)));
        attributes.merge(TypeHelper.asType(holder, StructureNode.class).getDocumentPage().getStructParentKey());
        return attributes;
    }

    /**
     * Each call rebuilds the full merged attributes; getElementMargin does the same.
     */
    public static TextStyle getElementFont(StructParentTreeHolder holder) {
        return buildElementStyle(holder).toFontStyle();
    }

    public static Rectangle2 getElementMargin(StructParentTreeHolder holder) {
        return buildElementStyle(holder).getMargin();
    }

    static TextAttributes buildContainerStyle(StructureElement element) {
        return buildTagStyle(element.getStructureType());
    }

    public static TextAttributes buildTagStyle(StructTag tag) {
        TextAttributes attributes = new TextAttributes();
        // Any tag not among the seven headings, including null, takes the body defaults below.
        if (tag != StructTag.headingTag && tag != StructTag.heading1Tag && tag != StructTag.heading2Tag && tag != StructTag.heading3Tag && tag != StructTag.heading4Tag && tag != StructTag.heading5Tag && tag != StructTag.heading6Tag) {
            attributes.setFont(FontFactory.getSystemFont("Times New Roman"));
            attributes.getFont().setEmbedded(true);
            attributes.setColor(new PdfColor(new double[]{0.0D, 0.0D, 0.0D}));
            attributes.setFontStyle(0);
            attributes.setFontSize(12.0F);
            // Only the second and fourth margin components are non-zero, 2 each.
            attributes.setMargin(new Rectangle2(0.0D, 2.0D, 0.0D, 2.0D));
        } else {
            attributes.setFont(FontFactory.getSystemFont("Arial"));
            attributes.getFont().setEmbedded(true);
            attributes.setColor(new PdfColor(new double[]{0.3D, 0.3D, 0.3D}));
            // Example: heading3Tag gets size 14 and 6 in the second and fourth margin components.
            // The generic headingTag matches heading2Tag at size 16, but with margins of 9 instead
            // of 7.
            attributes.setFontStyle(1);
            if (tag == StructTag.headingTag) {
                attributes.setFontSize(16.0F);
                attributes.setMargin(new Rectangle2(0.0D, 9.0D, 0.0D, 9.0D));
            } else if (tag == StructTag.heading1Tag) {
                attributes.setFontSize(18.0F);
                attributes.setMargin(new Rectangle2(0.0D, 9.0D, 0.0D, 9.0D));
            } else if (tag == StructTag.heading2Tag) {
                attributes.setFontSize(16.0F);
                attributes.setMargin(new Rectangle2(0.0D, 7.0D, 0.0D, 7.0D));
            } else if (tag == StructTag.heading3Tag) {
                attributes.setFontSize(14.0F);
                attributes.setMargin(new Rectangle2(0.0D, 6.0D, 0.0D, 6.0D));
            } else if (tag == StructTag.heading4Tag) {
                attributes.setFontSize(12.0F);
                attributes.setMargin(new Rectangle2(0.0D, 5.0D, 0.0D, 5.0D));
            } else if (tag == StructTag.heading5Tag) {
                attributes.setFontSize(10.0F);
                attributes.setMargin(new Rectangle2(0.0D, 4.0D, 0.0D, 4.0D));
            } else if (tag == StructTag.heading6Tag) {
                attributes.setFontSize(9.0F);
                attributes.setMargin(new Rectangle2(0.0D, 3.0D, 0.0D, 3.0D));
            }
        }

        return attributes;
    }

    /**
     * Sets no font or size, only the default color and an inherited flag of true.
     */
    public static TextAttributes buildDefaultStyle() {
        TextAttributes attributes = new TextAttributes();
        attributes.setColor(PdfColor.getDefault());
        attributes.setInherited(new Boolean(true));
        return attributes;
    }
}
