/*
 * Holds the effective background of a slide element, where a type byte chooses between solid fill
 * data (1) and gradient fill data (0). resolveFill goes from an element's style to its layout or
 * master and returns that geometry's delegate, or a shared default solid fill. copyFrom first
 * takes every value from a source fill and then overlays whatever the defining element sets.
 * renderFill writes the parts to a slide node and, for type 0 only, computes gradientFill, so
 * getBackground returns null for a gradient until renderFill has run.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class BackgroundFill extends ObjectBase<DocumentElement, BackgroundFill> implements FillOwner {
    /**
     * -1 means undefined, and getBackground throws for it; 1 selects solidFill and 0 selects
     * gradientFill.
     */
    private byte backgroundType;
    private FillFormatEffectiveData solidFill = new FillFormatEffectiveData(this);
    /**
     * Stays null until renderFill runs with backgroundType 0.
     */
    private FillFormatEffectiveData gradientFill;
    /**
     * Used as the gradient when the low 16 bits of imageIndex are zero.
     */
    private final FillFormatEffectiveData emptyFill = FillFormatEffectiveData.createDefault();
    private final FormatSet fillPaint = new FormatSet(this);
    private final ColorResolver fillProperties;
    /**
     * Only the low 16 bits are read: they are compared with zero and, in renderFill, used as a
     * 1-based item index.
     */
    private int imageIndex;
    private Shape3 imageRef;
    /**
     * Built once when the class loads, with no owner and a solid default fill; every fallback path
     * in resolveFill returns this same shared instance.
     */
    private static final BackgroundFill defaultFill = createDefault();

    BackgroundFill(DocumentElement subordinateObject) {
        super(subordinateObject);
        this.backgroundType = -1;
        this.fillProperties = new ColorResolver();
        this.imageIndex = 0;
    }

    @Override
    public final ColorScheme2 getBackground() {
        if (this.backgroundType == 1) {
            return this.solidFill;
        } else if (this.backgroundType == 0) {
            return this.gradientFill;
        } else {
            throw new InvalidStateException("Unknown/NotDefined effective background type.");
        }
    }

    final byte getBackgroundType() {
        return this.backgroundType;
    }

    final Shape3 getImageRef() {
        return this.imageRef;
    }

    /**
     * Passes a null owner, so this instance is backed by no element.
     */
    private static BackgroundFill createDefault() {
        BackgroundFill instance = new BackgroundFill((DocumentElement)null);
        instance.backgroundType = 1;
        instance.solidFill = FillFormatEffectiveData.createSolidDefault();
        return instance;
    }

    /**
     * Slide3 uses its layout, SlideContext2 the root of its metrics owner, and Slide2 its master
     * slide. The master, notes-master and handout-master kinds, any other style type and a null
     * layout all return the shared default.
     */
    static BackgroundFill resolveFill(DocumentElement stylable) {
        CachedPenData startingContext = stylable.getStyle();
        LayoutNode backgroundsSummarizer = null;
        if (TypeUtil.isInstance(startingContext, Slide3.class)) {
            backgroundsSummarizer = ((Slide3)startingContext).getSlideLayout();
        } else if (TypeUtil.isInstance(startingContext, SlideContext2.class)) {
            backgroundsSummarizer = (LayoutNode)((SlideContext2)startingContext).getMetrics().getOwner().getRoot();
        } else if (TypeUtil.isInstance(startingContext, Slide2.class)) {
            backgroundsSummarizer = (LayoutNode)((Slide2)startingContext).getMasterSlide();
        } else if (TypeUtil.isInstance(startingContext, MasterSlide.class)) {
            return defaultFill;
        } else if (TypeUtil.isInstance(startingContext, MasterNotesSlide.class)) {
            return defaultFill;
        } else if (TypeUtil.isInstance(startingContext, MasterHandoutSlide.class)) {
            return defaultFill;
        }

        if (backgroundsSummarizer != null) {
            // The geometry of the layout or master must be a DocumentElement; its sub-delegate is
            // the BackgroundFill returned.
            return ((DocumentElement)backgroundsSummarizer.getGeometry()).getSubDelegate();
        }

        return defaultFill;
    }

    @Override
    void copyFrom(Marker obj, DocumentElement slidBackground) {
        BackgroundFill src = (BackgroundFill)obj;
        this.backgroundType = src.backgroundType;
        this.solidFill.copyFrom(src.solidFill);
        this.fillPaint.copyFrom(src.fillPaint);
        this.imageIndex = src.imageIndex;
        this.imageRef = src.imageRef;
        boolean backgroundIsDefined = slidBackground.getLevelByte() != -1;
        ColorFormat stylePainter = null;
        if (backgroundIsDefined) {
            stylePainter = (ColorFormat)slidBackground.getEffectFormat();
            this.solidFill.loadFormat((FillFormat3)slidBackground.getLineFormat());
        }

        // Level 1 loads paint fields from the element's shadow format, while level 0 builds a new
        // effect format from the element itself.
        if (slidBackground.getLevelByte() == 1) {
            this.fillPaint.loadFields((EffectFormatImpl)slidBackground.getShadowFormat());
        } else if (slidBackground.getLevelByte() == 0) {
            this.fillPaint.loadFields(new EffectFormatImpl(slidBackground));
        }

        if (backgroundIsDefined) {
            if (slidBackground.getLevelByte() != -1) {
                this.backgroundType = slidBackground.getLevelByte();
            }

            // The source's index is replaced only when the low 16 bits are non-zero: for example,
            // 0x10000 keeps the source value.
            if ((slidBackground.getIndex() & '\uffff') != 0) {
                this.imageIndex = slidBackground.getIndex();
            }

            this.imageRef = slidBackground.getStyleStore().resolveImage();
        }

        this.fillProperties.copyFromWithSource(src.fillProperties, stylePainter);
    }

    @Override
    void renderFill(SlideNode multiEffect, ChartFormatValue serializationSettings) {
        this.solidFill.writeTo(multiEffect, serializationSettings);
        this.fillPaint.applyTo(multiEffect, serializationSettings);
        this.fillProperties.resolveColor(multiEffect, serializationSettings);
        if (this.backgroundType == 0) {
            if ((this.imageIndex & '\uffff') > 0) {
                // The item index is 1-based, so imageIndex 3 picks item 2 from the text-filled
                // shape formats.
                this.gradientFill = (FillFormatEffectiveData)((ShapeFormat)multiEffect.getTextFormatProvider().getShapeFormats()).setTextFill(multiEffect, this.fillProperties.getResolvedColor().duplicate()).getItem((this.imageIndex & '\uffff') - 1);
            } else {
                this.gradientFill = this.emptyFill;
                this.emptyFill.writeTo(multiEffect, serializationSettings);
            }
        }

    }

    @Override
    boolean equalsFill(BackgroundFill other) {
        if (other == null) {
            return false;
        } else if (this.getBackgroundType() != other.getBackgroundType()) {
            return false;
        } else {
            return this.getBackground().equals(other.getBackground());
        }
    }
}
