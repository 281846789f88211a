/*
 * Holds lazily built per-shape state on top of a ShapeLoader. The fill object is created on first
 * getFill by the factory method matching the loader's kind. The outline reference and shape type
 * are read from the presentation record on the first getOutline. The font list is cached from the
 * fill's document, and the nested render state is built once.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.core.records.FormatRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.PresentationContext;
import com.belvovio.viewer.internal.shapes3.core.records.TextRecord;
import com.belvovio.viewer.internal.shapes3.exceptions.NotSupportedException2;

class ShapeContext2
{
    /**
     * This stays -1 until loadShapeType finds a shape record with a value. getShapeType itself
     * never triggers loading; only getOutline does.
     */
    private int shapeType = -1;
    private ReferenceToken outline;
    private FontDescriptor[] paths;

    protected ShapeLoader context;

    ShapeContext2(ShapeLoader context)
    {
        this.context = context;
    }

    void prepare()
    {
    }

    /**
     * Each numeric kind maps to one factory method, so fillFormat is replaced on every call.
     */
    final void resolveFill()
    {
        switch (context.getKind())
        {
            case 1:
                fillFormat = getFillFactory().addGroupContainer();
                break;
            case 2:
                fillFormat = getFillFactory().addGroupShape();
                break;
            case 3:
                fillFormat = getFillFactory().addEmptyShape();
                break;
            case 4:
                fillFormat = getFillFactory().addTableStub();
                break;
            case 7:
                fillFormat = getFillFactory().addNote();
                break;
            case 8:
                fillFormat = getFillFactory().addConnectorStub();
                break;
            case 9:
                fillFormat = getFillFactory().addPictureStub();
                break;
            case 10:
                fillFormat = getFillFactory().addAudioFrame(null);
                break;
            case 11:
                fillFormat = getFillFactory().addEmbeddedAudio("");
                break;
            case 12:
                fillFormat = getFillFactory().addAudio();
                break;
            case 13:
                fillFormat = getFillFactory().addVideo();
                break;
            case 14:
                fillFormat = getFillFactory().addOleFrame();
                break;
            case 15:
                // Kind 15 is created by the slide content container rather than by the fill
                // factory.
                fillFormat = ((ShapeCollection4) getDocument().getSlideContent().getContainer()).addShape();
                break;
            // Kinds without a case, such as 5 or 6, end in NotSupportedException2.
            default:
                fillFormat = getFillFactory().addGroupShape();
                throw new NotSupportedException2();
        }
    }

    void releaseFill()
    {
        // When no fill has been created, nothing is removed from the factory.
        if (fillFormat != null)
        {
            getFillFactory().removeShape((ShapeElement) fillFormat);
        }
    }

    private void loadShapeType()
    {
        PresentationContext shapeData = getShapeData();
        if (shapeData == null)
            return;

        // The outline is loaded before the shape record is checked, so it can be set even when the
        // shape type stays -1.
        loadOutline();
        FormatRecord shapeRecord = shapeData.getShapeRecord();
        if (shapeRecord == null)
            return;

        if (!shapeRecord.getShapeProperty().hasValue())
            return;

        shapeType = shapeRecord.getShapeProperty().getValue().getShapeType();
    }

    private void loadOutline()
    {
        TextRecord shapeVisibilityRecord = getShapeData().getChildRecord8();
        if (shapeVisibilityRecord == null)
            return;

        // The checks run in order, so a tertiary reference overrides a secondary one, which
        // overrides a primary one.
        if (shapeVisibilityRecord.getPrimaryReference() != null)
            outline = new ReferenceToken(shapeVisibilityRecord.getPrimaryReference());

        if (shapeVisibilityRecord.getSecondaryReference() != null)
            outline = new ReferenceToken(shapeVisibilityRecord.getSecondaryReference());

        if (shapeVisibilityRecord.getTertiaryReference() != null)
            outline = new ReferenceToken(shapeVisibilityRecord.getTertiaryReference());
    }

    final PresentationContext getShapeData()
    {
        return (PresentationContext) context.getDataContainer();
    }

    final SlideDescriptor getDocument()
    {
        return context.getContext();
    }

    final GroupShapeBuilder getRenderer()
    {
        return context.getParent();
    }

    final ShapeCollection6 getFillFactory()
    {
        return context.getParentData();
    }

    final ShapeLoader getRoot()
    {
        return context.getReferencedShape();
    }

    final ShapeLoader getContext()
    {
        return context;
    }

    /**
     * When no reference is found, outline stays null and loadShapeType runs again on every call.
     */
    final ReferenceToken getOutline()
    {
        if (this.outline == null)
        {
            loadShapeType();
        }

        return this.outline;
    }

    private ShapeRenderState nestedContext;

    final ShapeRenderState getNestedContext()
    {
        // The render state is built once with this context and then shared.
        if (nestedContext == null)
        {
            nestedContext = new ShapeRenderState(this);
        }

        return nestedContext;
    }

    protected ObjectItem fillFormat;

    /**
     * The first call creates a fill through resolveFill and can therefore throw for an unsupported
     * kind.
     */
    ObjectItem getFill()
    {
        if (fillFormat == null)
        {
            resolveFill();
        }

        return fillFormat;
    }

    final void setFill(ObjectItem format)
    {
        // The previous fill is removed from the factory before the new one is stored. Passing null
        // leaves the next getFill to resolve a fresh one.
        releaseFill();
        this.fillFormat = format;
    }

    final int getShapeType()
    {
        return shapeType;
    }

    final int getContextType()
    {
        return context.getKind();
    }

    final FontDescriptor[] getPaths()
    {
        if (paths == null)
        {
            // Reading the fonts forces fill creation, because they are taken from the fill's
            // parent document.
            paths = getFill().getParentDocument().getFontsManager().getFonts();
        }
        return paths;
    }
}
