package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationBehavior3;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationTiming;
import com.belvovio.viewer.internal.c.a.s.c.elements.TransitionFilterElement;
import com.belvovio.viewer.internal.core.model.shapes3.errors.ArgumentNullException;

/**
 * Snapshot of one style or animation source, together with the behavior that owns it. Strings and
 * primitives are copied at construction, so later changes to the source are not reflected here.
 */
class LayoutElement {
    private final ColorNode behavior;
    private final String name;
    /**
     * Not final, because only the TransitionFilterElement constructor assigns it; the other
     * constructors leave it null. Final fields must be assigned in every constructor.
     */
    private String baseName;
    private String nextName;
    private final String linkedName;
    /**
     * The four font fields are assigned only by the animation-style constructors. For a
     * TransitionFilterElement source they stay null.
     */
    private String fontName;
    private String fontColor;
    private String fontSize;
    private String fontWeight;
    private final String alignment;
    private final String spacingBefore;
    private final String spacingAfter;
    private final int indentLeft;
    private final int indentRight;
    private final int indentFirst;
    private final int lineSpacingRule;
    private final double lineSpacing;
    private final double marginWidth;
    private final boolean keepWithNext;
    private final int outlineLevel;
    private final int numberingId;
    /**
     * Assigned only from a TransitionFilterElement; otherwise it stays 0.
     */
    private int listLevel;

    /**
     * Initializes a new instance of the {@code LayoutElement} class.
     *
     * @param timing The timing element.
     * @param behavior The behavior.
     */
    public LayoutElement(AnimationTiming timing, ColorNode behavior) {
        // The source is checked before the behavior, so when both are null the source is reported
        // first.
        if (timing == null) {
            throw new ArgumentNullException("element");
        }

        if (behavior == null) {
            throw new ArgumentNullException("behavior");
        }

        // Assigned only after both checks pass, so no instance ever exists with a null behavior.
        this.behavior = behavior;
        name = timing.getTargetElement();
        linkedName = timing.getSubItem();
        fontName = timing.getAttributeName();
        fontColor = timing.getTo();
        fontSize = timing.getBegin();
        fontWeight = timing.getEnd();
        alignment = timing.getDur();
        spacingBefore = timing.getRepeatDur();
        spacingAfter = timing.getRepeatCount();
        indentLeft = timing.getRestart();
        indentRight = timing.getRestartDefault();
        indentFirst = timing.getFill();
        lineSpacingRule = timing.getFillDefault();
        lineSpacing = timing.getAccelerate();
        marginWidth = timing.getDecelerate();
        keepWithNext = timing.isAutoReverse();
        outlineLevel = timing.getAccumulate();
        numberingId = timing.getAdditive();
    }

    /**
     * Initializes a new instance of the {@code LayoutElement} class.
     *
     * @param animation The animation.
     * @param behavior The behavior.
     */
    public LayoutElement(AnimationBehavior3 animation, ColorNode behavior) {
        // Same mapping as the AnimationTiming constructor. Keep the two field lists aligned when
        // adding a property.
        if (animation == null) {
            throw new ArgumentNullException("element");
        }

        if (behavior == null) {
            throw new ArgumentNullException("behavior");
        }

        this.behavior = behavior;
        name = animation.getTargetElement();
        linkedName = animation.getSubItem();
        fontName = animation.getAttributeName();
        fontColor = animation.getTo();
        fontSize = animation.getBegin();
        fontWeight = animation.getEnd();
        alignment = animation.getDur();
        spacingBefore = animation.getRepeatDur();
        spacingAfter = animation.getRepeatCount();

        indentLeft = animation.getRestart();
        indentRight = animation.getRestartDefault();
        indentFirst = animation.getFill();
        lineSpacingRule = animation.getFillDefault();
        lineSpacing = animation.getAccelerate();
        marginWidth = animation.getDecelerate();
        keepWithNext = animation.isAutoReverse();
        outlineLevel = animation.getAccumulate();
        numberingId = animation.getAdditive();
    }

    /**
     * Initializes a new instance of the {@code LayoutElement} class.
     *
     * @param element The element.
     * @param behavior The behavior.
     */
    public LayoutElement(AnimationElement element, ColorNode behavior) {
        // Same mapping again, except that the auto-reverse flag is read through getAutoReverse
        // rather than isAutoReverse.
        if (element == null) {
            throw new ArgumentNullException("element");
        }

        if (behavior == null) {
            throw new ArgumentNullException("behavior");
        }

        this.behavior = behavior;
        name = element.getTargetElement();
        linkedName = element.getSubItem();
        fontName = element.getAttributeName();
        fontColor = element.getTo();
        fontSize = element.getBegin();
        fontWeight = element.getEnd();
        alignment = element.getDur();
        spacingBefore = element.getRepeatDur();
        spacingAfter = element.getRepeatCount();

        indentLeft = element.getRestart();
        indentRight = element.getRestartDefault();
        indentFirst = element.getFill();
        lineSpacingRule = element.getFillDefault();
        lineSpacing = element.getAccelerate();
        marginWidth = element.getDecelerate();
        keepWithNext = element.getAutoReverse();
        outlineLevel = element.getAccumulate();
        numberingId = element.getAdditive();
    }

    /**
     * Initializes a new instance of the {@code LayoutElement} class.
     *
     * @param filter The filter.
     * @param behavior The behavior.
     */
    public LayoutElement(TransitionFilterElement filter, ColorNode behavior) {
        // This source maps by paragraph-style getters instead of animation getters. It is the only
        // constructor that fills baseName, nextName and listLevel, and the only one that leaves
        // the font fields unset.
        if (filter == null) {
            throw new ArgumentNullException("element");
        }

        if (behavior == null) {
            throw new ArgumentNullException("behavior");
        }

        this.behavior = behavior;
        name = filter.getName();
        baseName = filter.getBaseName();
        nextName = filter.getNextName();
        linkedName = filter.getLinkedName();
        alignment = filter.getAlignment();
        listLevel = filter.getListLevel();
        spacingBefore = filter.getSpacingBefore();
        spacingAfter = filter.getSpacingAfter();

        indentLeft = filter.getIndentLeft();
        indentRight = filter.getIndentRight();
        indentFirst = filter.getIndentFirst();
        lineSpacingRule = filter.getLineSpacingRule();
        lineSpacing = filter.getLineSpacing();
        marginWidth = filter.getMarginWidth();
        keepWithNext = filter.isKeepWithNext();
        outlineLevel = filter.getOutlineLevel();
        numberingId = filter.getNumberingId();
    }

    /**
     * Gets the name of the element.
     */
    public final String getName() {
        return name;
    }

    /**
     * Gets the element's base name.
     */
    public final String getBaseName() {
        return baseName;
    }

    /**
     * Gets the element's next name.
     */
    public final String getNextName() {
        return nextName;
    }

    /**
     * Gets the font name.
     */
    public final String getFontName() {
        return fontName;
    }

    /**
     * Gets the font color.
     */
    public final String getFontColor() {
        return fontColor;
    }

    /**
     * Gets the size of the font.
     */
    public final String getFontSize() {
        return fontSize;
    }

    /**
     * Gets the text alignment name.
     */
    public final String getAlignment() {
        return alignment;
    }

    /**
     * Gets the spacing before value.
     */
    public final String getSpacingBefore() {
        return spacingBefore;
    }

    /**
     * Gets the spacing after value.
     */
    public final String getSpacingAfter() {
        return spacingAfter;
    }

    /**
     * Gets the left indent value.
     */
    public final int getIndentLeft() {
        return indentLeft;
    }

    /**
     * Gets the first line indent value.
     */
    public final int getIndentFirst() {
        return indentFirst;
    }

    /**
     * Gets the line spacing value.
     */
    public final double getLineSpacing() {
        return lineSpacing;
    }

    /**
     * Gets the margin value.
     */
    public final double getMarginWidth() {
        return marginWidth;
    }

    /**
     * Gets a value indicating whether to keep with the next element.
     */
    public final boolean isKeepWithNext() {
        return keepWithNext;
    }

    /**
     * Gets the outline level.
     */
    public final int getOutlineLevel() {
        return outlineLevel;
    }

    /**
     * Gets the numbering list identifier.
     */
    public final int getNumberingId() {
        return numberingId;
    }

    /**
     * Gets the numbering list level.
     */
    public final int getListLevel() {
        return listLevel;
    }

    /**
     * Gets the behavior.
     */
    public final ColorNode getBehavior() {
        // Never null, because every constructor rejects a null behavior.
        return behavior;
    }
}
