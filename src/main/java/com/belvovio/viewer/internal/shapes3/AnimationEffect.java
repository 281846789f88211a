/*
 * Holds one animation effect: its timing presets, its child elements, its own key-frame state and,
 * optionally, a start and end index into a bound paragraph collection. The getters for handler,
 * width, type, offset and style all read from the single AnimationPresets instance. bindParagraphs
 * stores the indices and subscribes clampIndices to the collection's change event, so the indices
 * are pulled back into range after the collection changes. getEffectOffset chooses a strategy from
 * getWidth() and, for widths 0 and 2, from getType(). It then reads the base value, sometimes plus
 * the delay, from the KeyFrameState listener of a chosen child element.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.DelegateAction;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import java.util.Iterator;

/**
 * Represents an effect
 */
public class AnimationEffect implements Copyable, Animatable {
    DocumentModel host;
    private final AnimationPresets timing = new AnimationPresets();
    /**
     * Replaced by a fresh collection in the constructor, which also sets the collection's owner to
     * this effect.
     */
    ElementCollection effectCollection = new ElementCollection();
    /**
     * Key-frame state of the effect itself; it is the fallback source for getEffectOffset when a
     * width or type has no special rule.
     */
    KeyFrameState effectValues;
    /**
     * Stays null until bindParagraphs receives a non-null collection; the paragraph getters return
     * null while it is unset.
     */
    private ParagraphCollection2 paragraphs;
    /**
     * -1 means no paragraph; the constructor and clampIndices use this value, and
     * getStartParagraph and getEndParagraph test for it.
     */
    int startIndex;
    int endIndex;

    public final IDocumentModel getHost() {
        return host;
    }

    /**
     * 
     * Gets the animation handler
     * 
     * @return The handler value
     */
    @Override
    public final Handler getHandler() {
        return getTiming().getHandler();
    }

    /**
     * 
     * Gets the animation option
     * 
     * @return The option value
     */
    @Override
    public final int getWidth() {
        return getTiming().getWidth();
    }

    /**
     * 
     * Gets the animation type
     * 
     * @return The type value
     */
    @Override
    public final int getType() {
        // The type code comes from the timing's height value, and the offset switches below
        // dispatch on it.
        return getTiming().getHeight();
    }

    /**
     * 
     * Gets the animation subtype
     * 
     * @return The subtype value
     */
    @Override
    public final int getOffset() {
        return getTiming().getOffset();
    }

    /**
     * Gets the child element values.
     * 
     * @return The values.
     */
    @Override
    public final ColorList getEffectCollection() {
        return effectCollection;
    }

    /**
     * Gets the animation changing listener.
     * 
     * @return The listener.
     */
    @Override
    public final Listener getListener() {
        return effectValues;
    }

    /**
     * Gets the animation style.
     * 
     * @return The style.
     */
    @Override
    public final ShapeElement getStyle() {
        return getTiming().getStyle();
    }

    /**
     * Gets the timing of the effects.
     * 
     * @return The timing of the effects.
     */
    public final Color3 getTimingSettings() {
        return timing.getLayout();
    }

    /**
     * 
     * Gets an additional animation configuration property is specified
     * 
     * @return The additional animation configuration property is specified
     */
    public final boolean hasTiming() {
        return timing.isEnabled();
    }

    /**
     * Called when a paragraph has been removed from the paragraph container that this effect
     * references.
     * @param source Event sender.
     * @param context Event arguments.
     */
    private void clampIndices(Object source, RenderContextHolder context) {
        // Reacts only when the sender is the same instance as the bound collection; events from
        // any other collection leave the indices untouched.
        if (ObjectUtils.referenceEquals((ParagraphCollection2) source, paragraphs)) {
            // An empty collection resets both indices to -1, so both paragraph getters then return
            // null.
            if (paragraphs.getCount() == 0) {
                startIndex = -1;
                endIndex = -1;
            } else {
                // Each index is clamped on its own into 0..count-1. For example, with 3
                // paragraphs, startIndex 5 becomes 2 and endIndex -1 becomes 0; start is not
                // reordered against end.
                if (startIndex < 0) {
                    startIndex = 0;
                } else if (startIndex > paragraphs.getCount() - 1) {
                    startIndex = paragraphs.getCount() - 1;
                }

                if (endIndex < 0) {
                    endIndex = 0;
                } else if (endIndex > paragraphs.getCount() - 1) {
                    endIndex = paragraphs.getCount() - 1;
                }
            }
        }
    }

    final Paragraph2 getStartParagraph() {
        // Guards only against an unbound collection and index -1; an index inside the range is
        // kept only by the clamping that runs on change events.
        return paragraphs != null && startIndex > -1 ? (Paragraph2) paragraphs.get_Item(startIndex) : null;
    }

    final Paragraph2 getEndParagraph() {
        return paragraphs != null && endIndex > -1 ? (Paragraph2) paragraphs.get_Item(endIndex) : null;
    }

    /**
     * Initializes a new instance of the AnimationEffect class.
     * 
     * @param host The host.
     */
    AnimationEffect(DocumentModel host) {
        // The timing gets depth -1, a reset handler and mode 0 before any getter reads it.
        this.timing.setDepth(-1);
        this.timing.resetHandler();
        this.timing.setMode(((byte) (0)));
        this.effectCollection = new ElementCollection();
        // The key-frame state is constructed with this effect, so it can reach its owning effect.
        this.effectValues = new KeyFrameState(this);
        this.startIndex = -1;
        this.endIndex = -1;
        this.host = host;
        this.effectCollection.owner = this;
    }

    /**
     * Gets the timing.
     * 
     * @return The timing.
     */
    final AnimationPresets getTiming() {
        return this.timing;
    }

    /**
     * Binds the specified paragraph collection.
     * 
     * @param paragraphs The paragraph collection.
     */
    final void bindParagraphs(int startIndex, int endIndex, ParagraphCollection2 paragraphs) {
        // A null collection is ignored, leaving any earlier binding and its indices as they were.
        if (paragraphs == null) {
            return;
        }

        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.paragraphs = paragraphs;
        // Each call adds another listener and none is removed here. A collection bound earlier
        // still calls clampIndices, which then ignores it because of the reference check.
        this.paragraphs.changeEvent.addListener(new DelegateAction<RenderContextHolder>() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Animation.Effect.OnParagraphRemoved(System.Object,Aspose.Slides.ParagraphEventArgs)";
            }

            @Override
            public void process(Object arg1, RenderContextHolder arg2) {
                clampIndices(arg1, arg2);
            }
        });
    }

    /**
     * Gets the effect offset.
     * 
     * @return The effect offset.
     */
    final float getEffectOffset() {
        // Width 0 delegates to computeBuildOffset and width 2 to computeSequenceOffset. Widths 1
        // and 3 search the children, and any other width returns the effect's own base value.
        if (getWidth() == 0) {
            return computeBuildOffset();
        } else if (getWidth() == 1) {
            float result = 0;
            Iterator<Element> enumerator = getEffectCollection().iterator();
            try {
                while (enumerator.hasNext()) {
                    Element value = enumerator.next();
                    // Only the first PropertyHolder child whose value is the string "hidden"
                    // counts; for example, base 1.5 plus delay 0.5 gives 2.0. If no child matches,
                    // the result stays 0.
                    if ((TypeUtil.isInstance(value, PropertyHolder.class) && StringUtil.equals("hidden", TypeUtil.cast(((ShapeValueHolder) value).getValue(), String.class)))) {
                        result = ((KeyFrameState) value.getListener()).getBaseValueInternal() + value.getListener().getDelay();
                        break;
                    }

                }

            } finally {
                // The finally block disposes the iterator whenever it implements Disposable,
                // including after an early break.
                if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                    ((Disposable) enumerator).dispose();
                }
            }
            return result;
        } else if (getWidth() == 2) {
            return computeSequenceOffset();
        } else if (getWidth() == 3) {
            // Starts from the effect's own base value, so that value is returned when no
            // ShapeGeometry9 child exists.
            float result = this.effectValues.getBaseValueInternal();
            Iterator<Element> enumerator = getEffectCollection().iterator();
            try {
                while (enumerator.hasNext()) {
                    Element value = enumerator.next();
                    if (TypeUtil.isInstance(value, ShapeGeometry9.class)) {
                        result = ((KeyFrameState) value.getListener()).getBaseValueInternal();
                        break;
                    }

                }

            } finally {
                if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                    ((Disposable) enumerator).dispose();
                }
            }
            return result;
        } else {
            return this.effectValues.getBaseValueInternal();
        }

    }

    private float computeBuildOffset() {
        float result = 0;
        switch (getType()) {
            case 0:
            case 9: {
                // Types 0 and 9 take the last child's base plus delay. This needs at least one
                // child, since an empty collection would index -1.
                KeyFrameState item = ((KeyFrameState) getEffectCollection().get(getEffectCollection().getCount() - 1).getListener());
                result = item.getBaseValueInternal() + item.getDelay();
                break;
            }
            case 8:
            case 128: {
                Iterator<Element> enumerator = getEffectCollection().iterator();
                try {
                    while (enumerator.hasNext()) {
                        Element value = enumerator.next();
                        // Types 8 and 128 take the base value of the first FillParameters child,
                        // or 0 if there is none.
                        if (TypeUtil.isInstance(value, FillParameters.class)) {
                            result = ((KeyFrameState) value.getListener()).getBaseValueInternal();
                            break;
                        }

                    }

                } finally {
                    if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                        ((Disposable) enumerator).dispose();
                    }
                }
                break;
            }
            case 13: {
                Iterator<Element> enumerator = getEffectCollection().iterator();
                try {
                    while (enumerator.hasNext()) {
                        Element value = enumerator.next();
                        if (TypeUtil.isInstance(value, FillParameters.class)) {
                            // Type 13 scales the first FillParameters base by 10; for example, a
                            // base of 0.25 gives 2.5.
                            result = ((KeyFrameState) value.getListener()).getBaseValueInternal() * 10;
                            break;
                        }

                    }

                } finally {
                    if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                        ((Disposable) enumerator).dispose();
                    }
                }
                break;
            }
            case 46: {
                Iterator<Element> enumerator = getEffectCollection().iterator();
                try {
                    while (enumerator.hasNext()) {
                        Element value = enumerator.next();
                        if (TypeUtil.isInstance(value, FillParameters.class)) {
                            // Type 46 divides the first FillParameters base by 0.8; for example, a
                            // base of 2.0 gives 2.5.
                            result = ((KeyFrameState) value.getListener()).getBaseValueInternal() / 0.8F;
                            break;
                        }

                    }

                } finally {
                    if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                        ((Disposable) enumerator).dispose();
                    }
                }
                break;
            }
            case 150: {
                Iterator<Element> enumerator = getEffectCollection().iterator();
                try {
                    while (enumerator.hasNext()) {
                        Element value = enumerator.next();
                        if (TypeUtil.isInstance(value, EffectProperty.class)) {
                            // Type 150 takes the first EffectProperty child's base plus its delay,
                            // or 0 if there is no such child.
                            result = ((KeyFrameState) value.getListener()).getBaseValueInternal() + value.getListener().getDelay();
                            break;
                        }

                    }

                } finally {
                    if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                        ((Disposable) enumerator).dispose();
                    }
                }
                break;
            }
            default: {
                // Any other type takes the last child's base value without its delay, which again
                // needs a non-empty collection.
                result = ((KeyFrameState) getEffectCollection().get(getEffectCollection().getCount() - 1).getListener()).getBaseValueInternal();
                break;
            }

        }

        return result;
    }

    private float computeSequenceOffset() {
        float result = 0;
        switch (getType()) {
            case 3:
            case 140:
            case 145: {
                // Types 3, 140 and 145 take the last child's base plus delay, so the collection
                // must not be empty.
                KeyFrameState item = ((KeyFrameState) getEffectCollection().get(getEffectCollection().getCount() - 1).getListener());
                result = item.getBaseValueInternal() + item.getDelay();
                break;
            }
            case 42:
            case 144: {
                Iterator<Element> enumerator = getEffectCollection().iterator();
                try {
                    while (enumerator.hasNext()) {
                        Element value = enumerator.next();
                        // The first child that is either a FillParameters or a PropertyHolder
                        // supplies the base value.
                        if ((TypeUtil.isInstance(value, FillParameters.class) || TypeUtil.isInstance(value, PropertyHolder.class))) {
                            result = ((KeyFrameState) value.getListener()).getBaseValueInternal();
                            break;
                        }

                    }

                } finally {
                    if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                        ((Disposable) enumerator).dispose();
                    }
                }
                break;
            }
            case 44:
            case 129: {
                Iterator<Element> enumerator = getEffectCollection().iterator();
                try {
                    while (enumerator.hasNext()) {
                        Element value = enumerator.next();
                        // There is no break here: the base values of every matching child are
                        // summed. For example, bases of 1.0 and 0.5 give 1.5.
                        if ((TypeUtil.isInstance(value, ColorTransformSettings.class) || TypeUtil.isInstance(value, EffectProperty.class))) {
                            result += ((KeyFrameState) value.getListener()).getBaseValueInternal();
                        }

                    }

                } finally {
                    if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                        ((Disposable) enumerator).dispose();
                    }
                }
                break;
            }
            default: {
                // The default uses the first child's base value, so at least one child is
                // required.
                result = ((KeyFrameState) getEffectCollection().get(0).getListener()).getBaseValueInternal();
                break;
            }

        }

        return result;
    }

    @Override
    public final Copyable copy() {
        return null;
    }
}
