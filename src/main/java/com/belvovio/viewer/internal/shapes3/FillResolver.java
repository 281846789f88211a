/*
 * Finds the ColorFormat that applies to a ShapeInfo by looking at the element from its getStyle. A
 * text frame is used as it is, while paragraphs, portions and header/footers are walked up to the
 * owner of their paragraph collection. That owner, or a directly matched element, goes to one of
 * three helpers, and each helper picks a format by the runtime type of the ShapeInfo. Any
 * combination that matches nothing yields null.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException;

class FillResolver {
    /**
     * Returns null when nothing matches. It throws ArgumentNullException only when a header/footer
     * yields no portion.
     */
    public static ColorFormat resolveFill(ShapeInfo shapeInfo) {
        ShapeElement instance = shapeInfo.getStyle();
        if (!TypeUtil.isInstance(instance, TextFrame.class)
                && !TypeUtil.isInstance(instance, Paragraph2.class)
                && !TypeUtil.isInstance(instance, TextPortion.class)
                && !TypeUtil.isInstance(instance, HeaderFooter.class)) {
            // Elements that are not text are matched directly, in this order, so an element that
            // is an instance of several of these types takes the first branch.
            if (TypeUtil.isInstance(instance, TableCell.class)) {
                return resolveShapeFill((TableCell) instance, shapeInfo);
            }
            if (TypeUtil.isInstance(instance, PathShape.class)) {
                return resolveTextFill((TextLine) instance, shapeInfo);
            }
            if (TypeUtil.isInstance(instance, DocumentElement.class)) {
                return resolveImageFill((DocumentElement) instance);
            }
            return null;
        }

        Copyable parent;
        if (TypeUtil.isInstance(instance, TextFrame.class)) {
            parent = (TextFrame) instance;
        } else {
            Paragraph2 para;
            if (TypeUtil.isInstance(instance, Paragraph2.class)) {
                para = (Paragraph2) instance;
            } else {
                TextPortion portion = null;
                if (TypeUtil.isInstance(instance, TextPortion.class)) {
                    portion = (TextPortion) instance;
                } else if (TypeUtil.isInstance(instance, HeaderFooter.class)) {
                    // If getParentShape returns null, the check below throws instead of returning
                    // null.
                    portion = ((HeaderFooter) instance).getParentShape();
                }
                if (portion == null) {
                    throw new ArgumentNullException("Portion couldn't be empty.");
                }
                para = portion.getTextFrame();
            }
            // A paragraph with no parent collection, or a collection with no owner, leaves parent
            // null, and the method then returns null.
            parent = null;
            if (para != null) {
                ParagraphCollection2 parentPara = para.getParentCollection();
                if (parentPara != null) {
                    parent = parentPara.getOwner();
                }
            }
        }

        if (parent == null) {
            return null;
        }
        Copyable copy = parent.copy();
        // Only a path-shape or table-cell owner can yield a format; a text frame of any other type
        // gives null.
        if (TypeUtil.isInstance(copy, PathShape.class)) {
            return resolveTextFill((PathShape) copy, shapeInfo);
        } else if (TypeUtil.isInstance(copy, TableCell.class)) {
            return resolveShapeFill((TableCell) copy, shapeInfo);
        } else {
            return null;
        }
    }

    /**
     * For text-related kinds the cell range's fill format is returned only when its colour type is
     * 3. For fill, line and cell kinds the fill reference's value is returned only when its type
     * code is 2. Any other kind, missing part or code gives null.
     */
    private static ColorFormat resolveShapeFill(TableCell tableCell, ShapeInfo shapeInfo) {
        if (TypeUtil.isInstance(shapeInfo, TextStyle5.class)
                || TypeUtil.isInstance(shapeInfo, TextFrameFormat2.class)
                || TypeUtil.isInstance(shapeInfo, ParagraphFormat3.class)
                || TypeUtil.isInstance(shapeInfo, PortionFormat.class)
                || TypeUtil.isInstance(shapeInfo, TextBulletFormat.class)) {
            if (tableCell.getCellRange().getFillFormat() != null && tableCell.getCellRange().getFillFormat().getFillValue().getColorType() == 3) {
                return (ColorFormat) tableCell.getCellRange().getFillFormat().getFillValue();
            }
        } else if (TypeUtil.isInstance(shapeInfo, FillFormat3.class)
                || TypeUtil.isInstance(shapeInfo, LineFormat4.class)
                || TypeUtil.isInstance(shapeInfo, CellFormat2.class)) {
            if (tableCell.getCellRange().getFillReference() != null && tableCell.getCellRange().getFillReference().getTypeCode() == 2) {
                return (ColorFormat) tableCell.getCellRange().getFillReference().getValueObject();
            }
        }
        return null;
    }

    /**
     * The ShapeInfo type decides which part of the line's format is returned: fill, line, effect
     * or text fill. A missing format gives null, and so do 3-D, transform and unmatched kinds.
     */
    private static ColorFormat resolveTextFill(TextLine textLine, ShapeInfo shapeInfo) {
        if (TypeUtil.isInstance(shapeInfo, FillFormat3.class)) {
            return (textLine.getFormat() != null ? (ColorFormat) textLine.getFormat().getFillFormat() : null);
        }
        if (TypeUtil.isInstance(shapeInfo, LineFormat4.class)) {
            return (textLine.getFormat() != null ? (ColorFormat) textLine.getFormat().getLineFormat() : null);
        }
        if (TypeUtil.isInstance(shapeInfo, EffectFormatImpl.class)) {
            return (textLine.getFormat() != null ? (ColorFormat) textLine.getFormat().getEffectFormat() : null);
        }
        if (TypeUtil.isInstance(shapeInfo, TextFrameFormat2.class)
                || TypeUtil.isInstance(shapeInfo, TextStyle5.class)
                || TypeUtil.isInstance(shapeInfo, ParagraphFormat3.class)
                || TypeUtil.isInstance(shapeInfo, PortionFormat.class)
                || TypeUtil.isInstance(shapeInfo, TextBulletFormat.class)) {
            return (textLine.getFormat() != null ? (ColorFormat) textLine.getFormat().getTextFill() : null);
        }
        if (TypeUtil.isInstance(shapeInfo, ThreeDFormat.class)) {
            return null;
        }
        if (TypeUtil.isInstance(shapeInfo, TransformOperation.class)) {
            return null;
        }
        return null;
    }

    private static ColorFormat resolveImageFill(DocumentElement imageXEntry) {
        // Only an element whose level byte is 0 contributes its effect format.
        if (imageXEntry.getLevelByte() == ((byte) 0)) {
            return (ColorFormat) imageXEntry.getEffectFormat();
        }
        return null;
    }
}
