/*
 * Shape container whose Shape5 base is built with a ContentState, DefaultPresentationSettings and
 * an Adjustments owner record. The typed getters cast those base values back, and the overrides of
 * getTextStyles and getShapeIdHolder route the base class's calls through them. create is the
 * factory that also runs initFrameState with a null renderer.
 */
package com.belvovio.viewer.internal.shapes3;

public class ContainerBase extends Shape5 implements Paragraph {
    static ContainerBase create(Copyable slideRoot) {
        ContainerBase group = new ContainerBase(slideRoot);
        group.initFrameState((ShapeRenderer8) null);
        return group;
    }

    ContainerBase(Copyable slideRoot) {
        this(slideRoot, new ContentState(), new DefaultPresentationSettings());
    }

    ContainerBase(Copyable slideRoot, ContentState containerTransform) {
        this(slideRoot, containerTransform, new DefaultPresentationSettings());
    }

    ContainerBase(Copyable slideRoot, ContentState containerTransform, DefaultPresentationSettings styles) {
        // The new Adjustments becomes the owner record that getParagraphSettings later casts to
        // ParagraphSettings.
        super(slideRoot, containerTransform, styles, new Adjustments());
        setTransform(new ElementPlacement());
    }

    @Override
    boolean needsRendering() {
        return true;
    }

    ContentState getContentState() {
        return (ContentState) super.getShapeIdHolder();
    }

    DefaultPresentationSettings getDefaults() {
        return (DefaultPresentationSettings) super.getTextStyles();
    }

    @Override
    public final ParagraphSettings getParagraphSettings() {
        return (ParagraphSettings) super.getOwnerRecord();
    }

    @Override
    DrawingStyleSet getTextStyles() {
        return getDefaults();
    }

    @Override
    ContentHolder getShapeIdHolder() {
        return getContentState();
    }
}
