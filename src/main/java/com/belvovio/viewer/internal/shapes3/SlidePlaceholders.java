/*
 * Fills a master slide context with default content. The root group gets zeroed geometry, a new
 * effect format and an empty name and alternative text. Then three auto shapes are appended in a
 * fixed order as the slide image, notes and slide number placeholders. Each placeholder is created
 * through the root shape collection, given defaults, a name and placeholder settings, locked
 * against grouping, and refreshed last.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StyleGuid;

class SlidePlaceholders {

    /**
     * Adds the default placeholders to the master.
     *
     * @param context The master context.
     */
    static void addDefaultPlaceholders(SlideContext2 context) {
        GroupShape2 root = context.rootShape;
        root.getFrame().setOffset(PointD.ZERO.copy());
        root.setChildOffset(PointD.ZERO.copy());
        root.setChildExtents(PointD.ZERO.copy());
        root.setExtents(PointD.ZERO.copy());
        root.setEffectFormat(new EffectFormatImpl(context.rootShape));

        root.setAlternativeText("");
        root.setName("");

        createPlaceholder(context, "Slide Image Placeholder 1");
        createNotesPlaceholder(context, "Notes Placeholder 2");
        createSlideNumberPlaceholder(context,"Slide Number Placeholder 3");
    }

    static AutoShape createPlaceholder(SlideContext2 context, String name) {
        // Appends to the root shape collection, so the order of the calls decides the shape order.
        AutoShape autoShape = ((ShapeCollection) context.rootShape.getShapes()).addAutoShape();

        autoShape.initDefaults();
        autoShape.setAlternativeText("");

        autoShape.setName(name);

        autoShape.setPlaceholder((byte) 0, (byte) 0, (byte) 14, 0L, false);

        autoShape.getShapeLock().setGroupingLocked(true);
        autoShape.getShapeLock().setAspectRatioLocked(true);
        // Only the slide image placeholder also locks aspect ratio and text.
        autoShape.getShapeLock().setTextLocked(true);
        // Refresh comes last in each factory method, after all of its settings have been applied.
        autoShape.refresh();
        return autoShape;
    }

    static AutoShape createNotesPlaceholder(SlideContext2 context, String name) {
        AutoShape autoShape = ((ShapeCollection) context.rootShape.getShapes()).addAutoShape();

        autoShape.initDefaults();
        autoShape.setAlternativeText("");

        autoShape.setName(name);

        autoShape.setPlaceholder((byte) 0, (byte) 0, (byte) 1, 1L, false);

        autoShape.getShapeLock().setGroupingLocked(true);

        autoShape.setCustomPrompt("");
        autoShape.getTextFrame().getFrameFormat().setAnchoringType((byte)1);
        autoShape.refresh();
        return autoShape;
    }

    static AutoShape createSlideNumberPlaceholder(SlideContext2 context, String name) {
        AutoShape autoShape = ((ShapeCollection) context.rootShape.getShapes()).addAutoShape();

        autoShape.initDefaults();
        autoShape.setAlternativeText("");

        autoShape.setName(name);

        autoShape.setPlaceholder((byte) 0, (byte) 2, (byte) 5, 10L, false);

        autoShape.getShapeLock().setGroupingLocked(true);

        autoShape.setCustomPrompt("");

        // Replaces any default paragraphs with one paragraph that holds a slide number field,
        // shown as "1" with a fixed field id, followed by an empty portion; both portions use the
        // en-US language.
        autoShape.getTextFrame().getParagraphs().clear();

        Paragraph2 par = new Paragraph2();
        TextPortion portion = new TextPortion();
        portion.setFieldType("slidenum");
        ((HeaderFooter) portion.getField()).setId(new StyleGuid("6101C5E1-D8E9-464D-A93E-CE21651935A7"));
        portion.getPortionFormat().setLanguageId("en-US");
        portion.getPortionFormat().setDirty(false);
        portion.setText("1");
        par.getPortions().add(portion);

        portion = new TextPortion();
        portion.getPortionFormat().setLanguageId("en-US");
        par.getPortions().add(portion);

        autoShape.getTextFrame().getParagraphs().add(par);

        autoShape.refresh();
        return autoShape;
    }
}
