/*
 * Visits graphics, picture bullets, list bullets and shapes while a document is saved, and
 * converts or replaces shapes depending on the save format and the format level. The conversion
 * direction is VML to DrawingML, or DrawingML back to its parent fallback shape, as the warning
 * texts say. Each swap of a shape for a fallback or converted shape is recorded in the
 * replacements map. finish() walks that map to copy shape formatting between replacements whose
 * originals link to each other, so it must run after all visits. Decisions rest on
 * isConvertibleShape, isStrictFormat and getFormatLevel, all read from the shared PageContext.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.layout7.internal.ObjectUtil;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

final class DrawingMlConverter implements ShapeHandler {
    /**
     * Maps each replaced shape to the shape that took its place; the value can be null when
     * conversion yielded nothing. Only finish reads it.
     */
    private HashMap<Node2, Node2> replacements;
    private PageContext document;
    /**
     * Bit flags given at construction; only bit 0x40 is ever tested, through isFlagSet.
     */
    private int flags;
    /**
     * Runs over converted or fallback shapes so they get the same processing, and is handed to
     * NodeHelper.applyFallback.
     */
    private NodeVisitor3 visitor;

    DrawingMlConverter(PageContext document, int flags, NodeVisitor3 visitor) {
        this.document = document;
        this.flags = flags;
        this.visitor = visitor;
        replacements = new HashMap<>();
    }

    @Override
    public final boolean visitGraphic(Graphic documentNode, boolean b) throws Exception {
        if (isConvertibleShape(documentNode)) {
            convertVmlShape(documentNode);
            return true;
        }
        return false;
    }

    @Override
    public final PictureBullet visitPicture(DocumentModel model, PictureBullet p) throws Exception {
        PictureBullet tobeconverted = p;
        if (PictureBullet.isEditableTarget(p)) {
            if (isConvertibleShape(p)) {
                Graphic shape = ShapeFactory.create(p, true, document);
                replaceShape(shape,p);
            } else {
                // && binds tighter than ||, so this reads as strict output, or paged output at
                // format level 0.
                if (isStrictFormat() || document.isPagedFormat() && getFormatLevel() == 0) {
                    convertShape(model);
                }
            }
        }
        return tobeconverted;
    }

    @Override
    public final void visitList(ListCollection listCollection) throws Exception {
        for (int i = 0; i < listCollection.getPictureBulletCount(); i++) {
            PictureBullet pict = listCollection.getPictureBullet(i);
            if (isConvertibleShape(pict)) {
                convertToShape(pict);
            }
            else
                if (isStrictFormat() || document.isPagedFormat() && getFormatLevel() == 0) {
                    convertInlineShape(listCollection,i);
                }
        }
    }

    @Override
    public final void visitShape(Graphic shape) throws Exception {
        // A shape whose signature changed and that has a parent shape first loses its stored
        // fallback content.
        if (shape.isSignatureChanged() && shape.getParentShape() != null) {
            shape.getPropertiesMap().getFormatting().setContent(null);
        }
        removeUnsupportedEffects(shape);
        shape.syncParentDocument();
        // Whether bit 0x40 is set; it is also passed on to NodeHelper.convertDrawingMl.
        boolean cAX = isFlagSet(64);
        // For strict output, or when the flag is set and the shape has text, the shape is
        // converted. The result is visited when it is non-null and is recorded even when null. A
        // warning names the save format, and the visit ends here.
        if (isStrictFormat() || cAX && !shape.isEmptyText()) {
            Graphic fallback;
            if ((fallback = NodeHelper.convertDrawingMl(shape, document, cAX)) != null) {
                fallback.accept(visitor);
            }
            ObjectUtil.put(replacements, shape, fallback);
            warn(65536, 2, StringUtil.format("DrawingML is not supported in {0} format and will be converted to shape.", DocumentLoader4.getCodeName(document.saveOptions.getSaveFormat())));
            return;
        }
        // The paged-format branch; the non-paged branch below is handled by save options instead.
        if (document.isPagedFormat()) {
            if (shape.hasFlagsSet()) {
                ListState2.enableBulleted(document.sourceDocument);
            }
            // For a shape with a parent, a convertible parent only clears the stored fallback
            // content. Otherwise the shape falls back, or its parent is visited, depending on the
            // format level.
            if (shape.getParentShape() != null) {
                if (isConvertibleShape(shape.getParentShape())) {
                    shape.getPropertiesMap().getFormatting().setContent(null);
                    return;
                }
                applyFallbackOrConvert(shape);
                return;
            }
            // A shape without a parent gets a fallback built and wrapped in a new Cell inside a
            // fresh FormattingState. It then takes the same path as shapes with parents. If
            // building returns null, nothing changes.
            if (NodeHelper.needsFallback(shape,getFormatLevel())) {
                Graphic vmlShape;
                if ((vmlShape = NodeHelper.buildFallback(shape, document, true)) != null) {
                    Cell section;
                    (section = new Cell(shape.getDocument())).addShape(vmlShape);
                    FormattingState vmlFormatting;
                    (vmlFormatting = new FormattingState()).setContent(section);
                    shape.getPropertiesMap().setFormatting(vmlFormatting);
                    applyFallbackOrConvert(shape);
                }
                return;
            }
        } else {
            // Compatible save options leave the shape as is. Otherwise a resolution of 0 always
            // checks the settings, and 1 checks them only when ShapeSizing.isFit accepts the
            // shape, with "page count is 1" passed as a flag. Any other value does nothing.
            if (document.saveOptions.isCompatible()) {
                return;
            }
            switch (document.saveOptions.getResolution()) {
                case 0: {
                    convertIfUnsupported(shape);
                    return;
                }
                case 1: {
                    if (ShapeSizing.isFit(shape, document.saveOptions.getPageCount() == 1)) {
                        convertIfUnsupported(shape);
                        return;
                    }
                    return;
                }
                default:
                    return;
            }
        }
    }

    // Drops the fallback content when it holds fewer of these nodes than the shape itself.
    private static void removeUnsupportedEffects(Graphic drawingMl) {
        // Applies only to shapes with a parent whose content kind is 8. Both counts use the same
        // path array. For example, fallback content with 2 matching nodes against 3 in the shape
        // is dropped, while 3 against 3 is kept.
        if (drawingMl.getParentShape() != null && drawingMl.getContent().getKind() == 8) {
            FormattingState vmlFormatting = drawingMl.getPropertiesMap().getFormatting();
            int[] array;
            if (vmlFormatting.getContent().createNodeListByPath(array = new int[]{9, 10, 22, 24, 19, 33, 34, 21, 26, 35}, true).getCount() < drawingMl.createNodeListByPath(array, true).getCount()) {
                vmlFormatting.setContent(null);
            }
        }
    }

    // Carries link relations between replaced shapes over to their replacements.
    @Override
    public final void finish() {
        // Each unordered pair of originals is checked once (i < j), and both must be picture
        // types. Pairs where either replacement is null are skipped. For each direction, if the
        // originals link but their replacements do not, one replacement's shape format is copied
        // from the other.
        ArrayList<Node2> list = ListUtil.toList(replacements.keySet());
        for (int i = 0; i < list.size() - 1; ++i) {
            for (int j = i + 1; j < list.size(); ++j) {
                if (((Graphic) list.get(i)).isPictureType() && ((Graphic) list.get(j)).isPictureType()) {
                    PictureBullet p = (PictureBullet) list.get(i);
                    PictureBullet p2 = (PictureBullet) list.get(j);
                    PictureBullet tempPict5 =  (PictureBullet) replacements.get(p);
                    PictureBullet tempPict6 =  (PictureBullet) replacements.get(p2);
                    if (tempPict5 == null || tempPict6 == null) {
                        continue;
                    }
                    if (LinkedTextbox.matchesLinkTarget(p,p2) && !LinkedTextbox.matchesLinkTarget(tempPict5, tempPict6)) {
                        tempPict5.getShapeFormat().copyFrom(tempPict6.getShapeFormat());
                    }
                    if (LinkedTextbox.matchesLinkTarget(p2, p) && !LinkedTextbox.matchesLinkTarget(tempPict6, tempPict5)) {
                        tempPict6.getShapeFormat().copyFrom(tempPict5.getShapeFormat());
                    }
                }
            }
        }
    }

    /**
     * Falls back only when the source document's settings report not enabled.
     */
    private void convertIfUnsupported(Graphic shape) throws Exception {
        if (!document.sourceDocument.getSettings().isEnabled()) {
            replaceWithFallback(shape);
        }
    }

    /**
     * At level 0 the shape is replaced with its fallback. At higher levels the shape stays and the
     * visitor runs over its parent shape.
     */
    private void applyFallbackOrConvert(Graphic shape) throws Exception {
        if (getFormatLevel() == 0) {
            replaceWithFallback(shape);
        } else {
            shape.getParentShape().accept(visitor);
        }
    }

    /**
     * The parent is read before applyFallback runs. The pair shape to parent is recorded, with a
     * warning, only when applyFallback reports success.
     */
    private void replaceWithFallback(Graphic shape) throws Exception {
        Graphic p = shape.getParentShape();
        if (NodeHelper.applyFallback(shape, visitor)) {
            warn(65536, 2, "DrawingML shape is replaced with fallback Shape, some formatting might be lost.");
            ObjectUtil.put(replacements, shape, p);
        }
    }

    /**
     * True for convertible shapes that are pinned, of special type or a watermark picture. In
     * convertVmlShape such shapes keep their node and get the new shape as formatting content
     * instead of being swapped out.
     */
    private boolean needsRewrite(Graphic drawingml) {
        if (isConvertibleShape(drawingml) && (drawingml.isPinned() || drawingml.isSpecialType() || drawingml.isWatermarkPicture())) {
            return true;
        }
        return false;
    }

    /**
     * Wraps the new shape in a fresh Cell inside a new FormattingState and installs it on the old
     * shape, so the old node stays in the tree. A null new shape leaves the old one untouched.
     */
    private static void replaceShape(Graphic drawingml, Graphic pict) {
        if (drawingml == null) {
            return;
        }
        Cell cellSection;
        (cellSection = new Cell(pict.getDocument())).addShape(drawingml);
        FormattingState f;
        (f = new FormattingState()).setContent(cellSection);
        pict.getPropertiesMap().setFormatting(f);
    }

    /**
     * With fill kind 0, a parent of fill kind 1 is detached and placed in slot n; otherwise a
     * built fallback, possibly null, goes there. With a nonzero fill kind and a parent of fill
     * kind 0, property 790 is removed from the bullet.
     */
    private void convertInlineShape(ListCollection listCollection, int n) throws Exception {
        PictureBullet pict = listCollection.getPictureBullet(n);
        Graphic pictP = pict.getParentShape();
        if (pict.getFillKind() == 0) {
            if (pictP != null && pictP.getFillKind() == 1) {
                pictP.remove();
                listCollection.setPictureBullet(n,(PictureBullet) pictP);
            } else {
                listCollection.setPictureBullet(n,(PictureBullet) NodeHelper.buildFallback(pict, document, isFlagSet(64)));
            }
        } else {
            if (pictP != null && pictP.getFillKind() == 0) {
                pict.getPropertiesMap().remove(790);
            }
        }
    }

    /**
     * Builds the new shape with layout type 0 and stores it as the bullet's formatting content;
     * the bullet itself stays in place.
     */
    private void convertToShape(PictureBullet pict) throws Exception {
        Graphic shape = ShapeFactory.create(pict, false, document);
        shape.setLayoutType(0);
        replaceShape(shape,pict);
    }

    /**
     * Posts a TextFrame with code 65536, the group and the message to the source document's file
     * format. When that is null, the warning is dropped.
     */
    private void warn(int n, int group, String s) {
        Serializer fileFormat;
        if ((fileFormat = document.sourceDocument.getFileFormat()) != null) {
            fileFormat.visit(new TextFrame(65536, group, s));
        }
    }

    /**
     * Same rules as convertInlineShape, applied to the model's background shape through
     * assignBackgroundShape.
     */
    private void convertShape(DocumentModel model) throws Exception {
        PictureBullet p = model.getBackgroundShape();
        Graphic pp = p.getParentShape();
        if (p.getFillKind() == 0) {
            if (pp != null && pp.getFillKind() == 1) {
                pp.remove();
                model.assignBackgroundShape((PictureBullet) pp);
            } else {
                model.assignBackgroundShape((PictureBullet) NodeHelper.buildFallback(p, document, isFlagSet(64)));
            }
        } else {
            if (pp != null && pp.getFillKind() == 0) {
                p.getPropertiesMap().remove(790);
            }
        }
    }

    /**
     * True only when fill kind is 1, the parent is absent or not fill kind 0, the save options are
     * a ShapeFill and the level is 2. For example, fill kind 1 with no parent under ShapeFill at
     * level 1 gives false.
     */
    private boolean isConvertibleShape(Graphic drawingml) {
        if (drawingml.getFillKind() == 1) {
            if (drawingml.getParentShape() == null || drawingml.getParentShape().getFillKind() != 0) {
                if (document.saveOptions instanceof ShapeFill && getFormatLevel() == 2) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only top-level shapes are converted. After auto layout a new shape is created. Depending on
     * needsRewrite, it either becomes formatting content or takes the old shape's place with a
     * warning. It is then visited, and its size is reset unless the old node type is 17.
     */
    private void convertVmlShape(Graphic vmlshape) throws Exception {
        if (!vmlshape.isTopLevel()) {
            return;
        }
        vmlshape.applyAutoLayout();
        Graphic drawingml;
        int n;
        // n is 1 only for a none-type result with no children. The content-kind check runs only
        // then, and on a match the source shape is removed with no replacement.
        if ((n = ((drawingml = ShapeFactory.create(vmlshape, false, document)).isNoneType() && !drawingml.hasChildNodes()) ? 1 : 0) != 0 && drawingml.getContent().getKind() == 9) {
            vmlshape.remove();
            return;
        }
        if (needsRewrite(vmlshape)) {
            replaceShape(drawingml,vmlshape);
        } else {
            replaceWith(vmlshape,drawingml);
            warn(65536, 4, "VML shape is not supported in Strict Open XML Document format and will be converted to DrawingML.");
        }
        drawingml.accept(visitor);
        if (vmlshape.getNodeType() != 17) {
            drawingml.resetSize();
        }
    }

    /**
     * Calls NodeHelper.transfer on both shapes and then detaches the old one. With a null new
     * shape, the old one stays where it is.
     */
    private static Graphic replaceWith(Graphic vmlshape, Graphic drawingml) {
        if (drawingml != null) {
            NodeHelper.transfer(drawingml,vmlshape);
            vmlshape.remove();
        }
        return drawingml;
    }

    /**
     * Recomputed on each call from the source layout and the save options cast to ShapeFill; it is
     * not cached.
     */
    private int getFormatLevel() {
        return ListState2.resolveLevel(document.sourceDocument.getDocumentLayout(), ObjectUtil.cast(document.saveOptions, ShapeFill.class));
    }

    private boolean isStrictFormat() {
        // True for legacy-format documents or save formats 60 and 61; any other format gives
        // false.
        if (!document.isLegacyFormat() && document.saveOptions.getSaveFormat() != 60 && document.saveOptions.getSaveFormat() != 61) {
            return false;
        }
        return true;
    }

    private boolean isFlagSet(int n) {
        // Tests bit 0x40 of the constructor flags.
        if ((flags & 0x40) == 64) {
            return true;
        }
        return false;
    }
}
