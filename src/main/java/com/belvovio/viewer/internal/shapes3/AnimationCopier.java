package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.AnimateBehaviorElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationBehavior;
import com.belvovio.viewer.internal.c.a.s.c.elements.ContainerElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;

/**
 * Provides utility methods to copy animation from shape to builder object.
 */
class AnimationCopier {

    /**
     * @param builder The builder.
     * @param anim    The animation element.
     */
    public static void writeAnimation(TextValue builder,
                                      AnimateBehaviorElement anim) {
        // from, to and by map to name, title and description, and calcMode maps to flags;
        // readAnimation maps them back.
        builder.setName(anim.getFrom());
        builder.setTitle(anim.getTo());
        builder.setDescription(anim.getBy());
        builder.setValueType(anim.getValueType());
        builder.setFlags(anim.getCalcMode());

        TimingConverter2.readTimingValues(builder.getSource(), anim.getTavLst());
    }

    /**
     * @param anim    The animation values.
     * @param factory The factory.
     * @param ret     Receives the common behavior element.
     */
    public static void readAnimation(TextValue anim,
                                     ElementHolder.Factory factory,
                                     AnimationBehavior[] ret) {
        // The factory must return an AnimateBehaviorElement for "anim", or the cast throws. ret
        // needs at least one slot.
        AnimateBehaviorElement animation = (AnimateBehaviorElement) factory.create("anim").getElement();

        // copy common behavior attributes.
        ret[0] = animation.getCBhvr();

        animation.setFrom(anim.getName());
        animation.setTo(anim.getTitle());
        animation.setBy(anim.getDescription());
        // Narrowing to byte keeps only the low 8 bits, so a value of 300 would become 44.
        animation.setValueType((byte) anim.getValueType());
        animation.setCalcMode((byte) anim.getFlags());

        // An empty source writes no tavLst element at all.
        if (anim.getSource().getCount() != 0) {
            ContainerElement prop = animation.createTavLst();
            TimingConverter2.writeTimingValues(anim.getSource(), prop);
        }
    }
}
