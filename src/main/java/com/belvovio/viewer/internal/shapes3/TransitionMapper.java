/*
 * Translates a slide transition between its document form and the numeric model kept in
 * SlideState. In the document form, a transition is an alternate-content block with optional P159,
 * P15 and P14 variants plus a fallback. loadTransition picks one variant and maps its effect name
 * through EFFECT_NAMES to a type code. It hands the effect element to a per-effect helper that
 * fills the state's transition kind, then reads sound, duration, extension list, advance settings
 * and speed. saveTransition goes the other way: it adds at most one extended variant chosen from
 * the type code and duration, adds a fallback, and writes the same fields into them. The type,
 * speed and sound codes written by one method are read back by the other, so both must stay in
 * step.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.css2.OoxmlNamespaces;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationDirectionElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.BlockDirection;
import com.belvovio.viewer.internal.c.a.s.c.elements.DirectionElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.DirectionPattern;
import com.belvovio.viewer.internal.c.a.s.c.elements.DirectionProperty;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.MediaSoundSettings;
import com.belvovio.viewer.internal.c.a.s.c.elements.OptionElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.Orientation;
import com.belvovio.viewer.internal.c.a.s.c.elements.PatternFillElement2;
import com.belvovio.viewer.internal.c.a.s.c.elements.PresetGeometry;
import com.belvovio.viewer.internal.c.a.s.c.elements.PrismData;
import com.belvovio.viewer.internal.c.a.s.c.elements.SortDirection;
import com.belvovio.viewer.internal.c.a.s.c.elements.SoundAction;
import com.belvovio.viewer.internal.c.a.s.c.elements.Spokes;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextDirectionAttr;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextDirectionElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextDirectionElement2;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextDirectionElement3;
import com.belvovio.viewer.internal.c.a.s.c.elements.ThroughBlack;
import com.belvovio.viewer.internal.c.a.s.c.elements.Transition;
import com.belvovio.viewer.internal.c.a.s.c.elements.TransitionAlternateContent;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Holds only static methods and one static lookup table, so it keeps no per-slide state of its
 * own.
 */
class TransitionMapper {

    /**
     * One table serves both effect names and sound action names, and the switch statements in
     * loadTransition use the positions shown in the index comments as case labels. Inserting or
     * reordering a name shifts every later index and sends those names to the wrong case or to a
     * default that throws. Sound names sit at 42 and 43, so an effect element named "stSnd" falls
     * into the effect switch's default and throws, and likewise for an effect name used as a sound
     * action.
     */
    private static final StringIndexMap EFFECT_NAMES = new StringIndexMap(
            // 0
            "blinds",
            // 1
            "checker",
            // 2
            "circle",
            // 3
            "comb",
            // 4
            "cover",
            // 5
            "cut",
            // 6
            "diamond",
            // 7
            "dissolve",
            // 8
            "fade",
            // 9
            "newsflash",
            // 10
            "plus",
            // 11
            "pull",
            // 12
            "push",
            // 13
            "random",
            // 14
            "randomBar",
            // 15
            "split",
            // 16
            "strips",
            // 17
            "wedge",
            // 18
            "wheel",
            // 19
            "wipe",
            // 20
            "zoom",
            // 21
            "vortex",
            // 22
            "switch",
            // 23
            "flip",
            // 24
            "ripple",
            // 25
            "honeycomb",
            // 26
            "prism",
            // 27
            "doors",
            // 28
            "window",
            // 29
            "ferris",
            // 30
            "gallery",
            // 31
            "conveyor",
            // 32
            "pan",
            // 33
            "glitter",
            // 34
            "warp",
            // 35
            "flythrough",
            // 36
            "flash",
            // 37
            "shred",
            // 38
            "reveal",
            // 39
            "wheelReverse",
            // 40
            "prstTrans",
            // 41
            "morph",

            // 42
            "stSnd",
            // 43
            "endSnd");

    /**
     * Fills state from the parsed transition: effect type and its properties first, then sound,
     * then duration and extension list, then advance settings and speed. Fields whose source is
     * absent keep whatever values state already held, for example the type when the transition has
     * no effect element.
     */
    public static void loadTransition(SlideState state, TransitionAlternateContent transition, SlideRenderContext renderContext) {
        // A missing transition leaves every field of state untouched.
        if (transition == null) {
            return;
        }

        // Picks the newest variant that is both present in the block and whose namespace appears
        // in OoxmlNamespaces.knownNamespaces. The order is P159, then P15, then P14. A variant
        // that is present is still skipped when its namespace is not registered.
        Transition transitionElement;
        // P159
        if (OoxmlNamespaces.knownNamespaces.contains("http://schemas.microsoft.com/office/powerpoint/2015/09/main") && transition.getP159Transition() != null) {
            transitionElement = transition.getP159Transition();
        }
        // P15
        else if (OoxmlNamespaces.knownNamespaces.contains("http://schemas.microsoft.com/office/powerpoint/2012/main") && transition.getP15Transition() != null) {
            transitionElement = transition.getP15Transition();
        }
        // P14
        else if (OoxmlNamespaces.knownNamespaces.contains("http://schemas.microsoft.com/office/powerpoint/2010/main") && transition.getP14Transition() != null) {
            transitionElement = transition.getP14Transition();
        }
        // Fallback
        else {
            // Reached when no extended variant qualifies. Everything below reads from
            // transitionElement, so it is dereferenced without a further check.
            transitionElement = transition.getFallbackTransition();
        }

        // With no effect element the type code is not set here, so any earlier type stays in
        // state.
        ElementHolder transitionEffect = transitionElement.getEffect();
        if (transitionEffect != null) {
            // Any name outside indices 0 to 41 reaches the default branch and throws.
            int effectNameIndex = EFFECT_NAMES.indexOf(transitionEffect.getName());
            switch (effectNameIndex) {
                // blinds
                case 0: {
                    // Each cast must match the element class the parser created for that name, or
                    // a ClassCastException is thrown. The same holds for the cast of
                    // state.getTransitionKind() after setType.
                    TextDirectionElement2 blinds = (TextDirectionElement2) transitionEffect.getElement();
                    // For indices 0 through 25 the type code is the table index plus one. For
                    // example, blinds at 0 becomes 1 and honeycomb at 25 becomes 26.
                    // saveTransition uses the same numbers to choose which effect name to write.
                    state.setType(1);
                    TextDirectionBinder.applyDirection((BlindsFill) state.getTransitionKind(), blinds);
                    break;
                }

                // checker
                case 1: {
                    TextDirectionElement2 checker = (TextDirectionElement2) transitionEffect.getElement();
                    state.setType(2);
                    TextDirectionBinder.applyDirection((BlindsFill) state.getTransitionKind(), checker);
                    break;
                }

                // circle
                case 2: {
                    // Circle carries no element properties, so only the type code is stored. The
                    // same applies to diamond, dissolve, newsflash, plus, random, wedge, honeycomb
                    // and flash.
                    state.setType(3);
                    break;
                }

                // comb
                case 3: {
                    TextDirectionElement2 comb = (TextDirectionElement2) transitionEffect.getElement();
                    state.setType(4);
                    TextDirectionBinder.applyDirection((BlindsFill) state.getTransitionKind(), comb);
                    break;
                }

                // cover
                case 4: {
                    TextDirectionElement3 cover = (TextDirectionElement3) transitionEffect.getElement();
                    state.setType(5);
                    // Cover and pull share the IndentLevel kind and the
                    // SpacingConverter.writeSpacing helper, which saveTransition mirrors with
                    // readSpacing.
                    SpacingConverter.writeSpacing((IndentLevel) state.getTransitionKind(), cover);
                    break;
                }

                // cut
                case 5: {
                    ThroughBlack cut = (ThroughBlack) transitionEffect.getElement();
                    state.setType(6);
                    // Cut and fade both carry a ThroughBlack element and share the CutFill kind.
                    FormatPropertyCopier.writeIfPresent((CutFill) state.getTransitionKind(), cut);
                    break;
                }

                // diamond
                case 6: {
                    state.setType(7);
                    break;
                }

                // dissolve
                case 7: {
                    state.setType(8);
                    break;
                }

                // fade
                case 8: {
                    ThroughBlack fade = (ThroughBlack) transitionEffect.getElement();
                    state.setType(9);
                    FormatPropertyCopier.writeIfPresent((CutFill) state.getTransitionKind(), fade);
                    break;
                }

                // newsflash
                case 9: {
                    state.setType(10);
                    break;
                }

                // plus
                case 10: {
                    state.setType(11);
                    break;
                }

                // pull
                case 11: {
                    TextDirectionElement3 pull = (TextDirectionElement3) transitionEffect.getElement();
                    state.setType(12);
                    SpacingConverter.writeSpacing((IndentLevel) state.getTransitionKind(), pull);
                    break;
                }

                // push
                case 12: {
                    // Push, wipe, vortex and pan all use a DirectionProperty element and the
                    // PushFill kind, and differ only in the type code stored.
                    DirectionProperty push = (DirectionProperty) transitionEffect.getElement();
                    state.setType(13);
                    ElementSerializer.write((PushFill) state.getTransitionKind(), push);
                    break;
                }

                // random
                case 13: {
                    state.setType(14);
                    break;
                }

                // randomBar
                case 14: {
                    TextDirectionElement2 randomBar = (TextDirectionElement2) transitionEffect.getElement();
                    state.setType(15);
                    TextDirectionBinder.applyDirection((BlindsFill) state.getTransitionKind(), randomBar);
                    break;
                }

                // split
                case 15: {
                    // On save, split is rebuilt with SpacingMapper.captureSpacing from the same
                    // ShapeTarget kind.
                    Orientation split = (Orientation) transitionEffect.getElement();
                    state.setType(16);
                    SpacingMapper.applySpacing((ShapeTarget) state.getTransitionKind(), split);
                    break;
                }

                // strips
                case 16: {
                    DirectionElement strips = (DirectionElement) transitionEffect.getElement();
                    state.setType(17);
                    ShapePropertyBridge.copyShapeProperties((Spacing) state.getTransitionKind(), strips);
                    break;
                }

                // wedge
                case 17: {
                    state.setType(18);
                    break;
                }

                // wheel
                case 18: {
                    Spokes wheel = (Spokes) transitionEffect.getElement();
                    state.setType(19);
                    ShapeStyleHelper2.applyIfPresent((WheelFill) state.getTransitionKind(), wheel);
                    break;
                }

                // wipe
                case 19: {
                    DirectionProperty wipe = (DirectionProperty) transitionEffect.getElement();
                    state.setType(20);
                    ElementSerializer.write((PushFill) state.getTransitionKind(), wipe);
                    break;
                }

                // zoom
                case 20: {
                    // Zoom and warp share TextDirectionAttr and the IIndexedValue kind. On save
                    // both go back through StyleCopyHelper.applyTo.
                    TextDirectionAttr zoom = (TextDirectionAttr) transitionEffect.getElement();
                    state.setType(21);
                    StyleCopyHelper.applyFrom((IIndexedValue) state.getTransitionKind(), zoom);
                    break;
                }

                // vortex
                case 21: {
                    DirectionProperty vortex = (DirectionProperty) transitionEffect.getElement();
                    state.setType(22);
                    ElementSerializer.write((PushFill) state.getTransitionKind(), vortex);
                    break;
                }

                // switch
                case 22: {
                    // Switch, flip, ferris, gallery and conveyor all share SortDirection and
                    // SwitchFill. Their codes are 23, 24, 33, 34 and 35, which are not contiguous.
                    SortDirection sw = (SortDirection) transitionEffect.getElement();
                    state.setType(23);
                    ValueTransfer.copyTo((SwitchFill) state.getTransitionKind(), sw);
                    break;
                }

                // flip
                case 23: {
                    SortDirection flip = (SortDirection) transitionEffect.getElement();
                    state.setType(24);
                    ValueTransfer.copyTo((SwitchFill) state.getTransitionKind(), flip);
                    break;
                }

                // ripple
                case 24: {
                    TextDirectionElement ripple = (TextDirectionElement) transitionEffect.getElement();
                    state.setType(25);
                    RippleMapper.applyRipple((ShapeIndexedReader) state.getTransitionKind(), ripple);
                    break;
                }

                // honeycomb
                case 25: {
                    state.setType(26);
                    break;
                }

                // prism
                case 26: {
                    PrismData prism = (PrismData) transitionEffect.getElement();
                    // No setType call here: the type is left to PrismMapper.applyBorderType.
                    // saveTransition treats codes 27 through 30 as prism, which is why doors
                    // starts at 31.
                    PrismMapper.applyBorderType(state, prism);
                    break;
                }

                // doors
                case 27: {
                    TextDirectionElement2 doors = (TextDirectionElement2) transitionEffect.getElement();
                    // From doors onward the code is the table index plus four. For example, doors
                    // at 27 becomes 31 and wheelReverse at 39 becomes 43. This skips the four
                    // codes reserved for prism.
                    state.setType(31);
                    TextDirectionBinder.applyDirection((BlindsFill) state.getTransitionKind(), doors);
                    break;
                }

                // window
                case 28: {
                    TextDirectionElement2 window = (TextDirectionElement2) transitionEffect.getElement();
                    state.setType(32);
                    TextDirectionBinder.applyDirection((BlindsFill) state.getTransitionKind(), window);
                    break;
                }

                // ferris
                case 29: {
                    SortDirection ferris = (SortDirection) transitionEffect.getElement();
                    state.setType(33);
                    ValueTransfer.copyTo((SwitchFill) state.getTransitionKind(), ferris);
                    break;
                }

                // gallery
                case 30: {
                    SortDirection gallery = (SortDirection) transitionEffect.getElement();
                    state.setType(34);
                    ValueTransfer.copyTo((SwitchFill) state.getTransitionKind(), gallery);
                    break;
                }

                // conveyor
                case 31: {
                    SortDirection conveyor = (SortDirection) transitionEffect.getElement();
                    state.setType(35);
                    ValueTransfer.copyTo((SwitchFill) state.getTransitionKind(), conveyor);
                    break;
                }

                // pan
                case 32: {
                    DirectionProperty pan = (DirectionProperty) transitionEffect.getElement();
                    state.setType(36);
                    ElementSerializer.write((PushFill) state.getTransitionKind(), pan);
                    break;
                }

                // glitter
                case 33: {
                    // Glitter is the only effect using DirectionPattern and the Padding kind.
                    DirectionPattern glitter = (DirectionPattern) transitionEffect.getElement();
                    state.setType(37);
                    ElementAttributes.writeAttributes((Padding) state.getTransitionKind(), glitter);
                    break;
                }

                // warp
                case 34: {
                    TextDirectionAttr warp = (TextDirectionAttr) transitionEffect.getElement();
                    state.setType(38);
                    StyleCopyHelper.applyFrom((IIndexedValue) state.getTransitionKind(), warp);
                    break;
                }

                // flythrough
                case 35: {
                    AnimationDirectionElement flythrough = (AnimationDirectionElement) transitionEffect.getElement();
                    state.setType(39);
                    FlyThroughMapper.applyAnimation((FlyThroughFill) state.getTransitionKind(), flythrough);
                    break;
                }

                // flash
                case 36: {
                    state.setType(40);
                    break;
                }

                // shred
                case 37: {
                    PatternFillElement2 shred = (PatternFillElement2) transitionEffect.getElement();
                    state.setType(41);
                    MarginConverter.writeMargins((ShredFill) state.getTransitionKind(), shred);
                    break;
                }

                // reveal
                case 38: {
                    BlockDirection reveal = (BlockDirection) transitionEffect.getElement();
                    state.setType(42);
                    MarginCopier.applyMargins((RevealFill) state.getTransitionKind(), reveal);
                    break;
                }

                // wheelReverse
                case 39: {
                    Spokes wheelReverse = (Spokes) transitionEffect.getElement();
                    state.setType(43);
                    ShapeStyleHelper2.applyIfPresent((WheelFill) state.getTransitionKind(), wheelReverse);
                    break;
                }

                // prstTrans
                case 40: {
                    PresetGeometry prstTrans = (PresetGeometry) transitionEffect.getElement();
                    // Like prism, the type is set inside the helper. saveTransition expects a code
                    // from 44 through 55 for this effect.
                    PresetMapper.applyPreset(state, prstTrans);
                    break;
                }

                // morph
                case 41: {
                    OptionElement morph = (OptionElement) transitionEffect.getElement();
                    // Morph gets code 56, the single value isMorph recognises and the trigger for
                    // writing a P159 element on save.
                    state.setType(56);
                    ValueCopier.applyValue((ShapeIndexed) state.getTransitionKind(), morph);
                    break;
                }

                // Reached for an unknown effect name, including the two sound names that share the
                // table.
                default:
                    throw new InvalidStateException(StringUtil.format("Unknown element \"", transitionEffect.getName(), "\""));
            }
        }

        // Sound handling runs only when the chosen variant has a sound element. The action holder
        // is then dereferenced without a null check.
        if (transitionElement.getSound() != null) {
            ElementHolder soundAction = transitionElement.getSound().getAction();
            // Looks the action name up in the same table as effects, so only "stSnd" (42) and
            // "endSnd" (43) are accepted here.
            int actionNameIndex = EFFECT_NAMES.indexOf(soundAction.getName());
            switch (actionNameIndex) {
                // stSnd
                case 42: {
                    MediaSoundSettings mediaSetting = (MediaSoundSettings) soundAction.getElement();
                    // Resolves the sound's relationship id through the render context to the part
                    // that holds the audio.
                    RelationshipOwnerPart targetPart = renderContext.getRelationships().getRelationship(mediaSetting.getSound().getRelId()).getTargetPart();
                    // When the relationship has no target part, none of the sound fields is
                    // changed, including the effect id.
                    if (targetPart != null) {
                        // Effect id 0 marks "play this sound" and id 1 marks "stop previous
                        // sound". saveTransition switches on the same two values.
                        state.setEffectId(0);
                        state.setSoundLoop(mediaSetting.isLoop());
                        // Two loop flags are kept apart: one from the media settings element and
                        // one from the sound reference inside it. applySound writes them back to
                        // the same two places.
                        state.setLoopSound(mediaSetting.getSound().isLoop());
                        // loadMediaShape may yield null, so the sound name is copied only when a
                        // sound object was actually produced.
                        state.setSound(renderContext.loadMediaShape(targetPart));
                        if (state.getSound() != null) {
                            state.setSoundName(mediaSetting.getSound().getSoundName());
                        }
                    }
                    break;
                }

                // endSnd
                case 43: {
                    // An endSnd action has no attached element, so only the effect id is recorded.
                    state.setEffectId(1);
                    break;
                }

                default:
                    // Any other action name, including an effect name, throws.
                    throw new InvalidStateException(StringUtil.format("Unknown element \"", soundAction.getName(), "\""));
            }
        }

        // The cast assumes every SlideState passed in also implements TransitionCapable.
        TransitionAttributes options = ((TransitionCapable) state).getEffectOptions();
        {
            // The options' name slot holds the transition duration as read from the document.
            // needsAdvancedEffect later compares it with the string "1000".
            options.setName(transitionElement.getDuration());
            options.setFormat(transitionElement.getExtLst());
        }

        // Copied as is from whichever variant was chosen.
        state.setAdvanceOnClick(transitionElement.isAdvanceOnClick());
        // The advance time is treated as unset when its low 32 bits are all ones. For example, an
        // int value of -1 widens and masks to 0xFFFFFFFF and counts as unset, while 5000 counts as
        // set.
        boolean advanceTimeSet = (transitionElement.getAdvanceTime() & 0xFFFFFFFFL) != 0xFFFFFFFFL;
        // An unset time is stored as 0, and the separate flag records whether it was present, so 0
        // and "absent" stay distinguishable on save.
        state.setAdvanceAfterTime(advanceTimeSet ? transitionElement.getAdvanceTime() : 0L);
        state.setAdvanceTimeSet(advanceTimeSet);

        // Document speed and state speed use reversed numbering. Document 1 becomes state 2,
        // document 2 becomes state 1, and any other value becomes state 0.
        int speed = transitionElement.getSpeed();

        // Round trip through saveTransition: document speed 1 returns as 1 and 2 returns as 2,
        // while any other value returns as 3. For example, a document speed of 0 is stored as
        // state 0 and saved as 3.
        switch(speed) {
            case 1:
                state.setTransitionSpeed(2);
                break;
            case 2:
                state.setTransitionSpeed(1);
                break;
            default:
                state.setTransitionSpeed(0);
                break;
        }
    }

    /**
     * Writes state into an empty alternate-content block. It adds at most one extended variant,
     * using the priority morph, then preset, then advanced. It always adds a fallback. Each later
     * section writes to the one extended element that exists, if any, and then to the fallback.
     */
    public static void saveTransition(SlideState state, TransitionAlternateContent transition, SlideExportContext exportContext) {

        // These three checks are evaluated once. The effect switch below depends on them to
        // guarantee that the element it dereferences exists.
        boolean morph = isMorph(state);
        boolean presetTransition = isPresetTransition(state);
        boolean advancedEffects = needsAdvancedEffect(state);

        Transition p14TransitionElement = null;
        Transition p15TransitionElement = null;
        Transition p159TransitionElement = null;
        // The else-if chain means at most one of p14, p15 and p159 is non-null. The speed,
        // advance, sound and duration sections below rely on this with matching else-if chains.
        if (morph) {
            p159TransitionElement = transition.addP159Transition();
        } else if(presetTransition) {
            p15TransitionElement = transition.addP15Transition();
        } else if (advancedEffects) {
            p14TransitionElement = transition.addP14Transition();
        }

        // The fallback is created on every call, including type 0 where no effect is written.
        Transition fallbackTransitionElement = transition.addFallbackTransition();

        // Codes 1 to 21 exist in both the extended and fallback forms. Codes 22 to 56 are written
        // in full only to an extended element, and the fallback receives a plain fade.
        switch (state.getType()) {
            // blinds
            case 1: {
                // For codes 1 to 21, p14 exists only when needsAdvancedEffect was true because of
                // a duration other than "1000". Otherwise only the fallback receives the effect.
                if (p14TransitionElement != null) {
                    TextDirectionElement2 blinds = (TextDirectionElement2) p14TransitionElement.createEffect("blinds").getElement();
                    TextDirectionBinder.extractDirection((BlindsFill) state.getTransitionKind(), blinds);
                }
                // The fallback receives an identical effect, so a reader that ignores the extended
                // variant still sees blinds with the same direction.
                TextDirectionElement2 element = (TextDirectionElement2) fallbackTransitionElement.createEffect("blinds").getElement();
                TextDirectionBinder.extractDirection((BlindsFill) state.getTransitionKind(), element);
                break;
            }

            // checker
            case 2: {
                if (p14TransitionElement != null) {
                    TextDirectionElement2 checker = (TextDirectionElement2) p14TransitionElement.createEffect("checker").getElement();
                    TextDirectionBinder.extractDirection((BlindsFill) state.getTransitionKind(), checker);
                }
                TextDirectionElement2 element = (TextDirectionElement2) fallbackTransitionElement.createEffect("checker").getElement();
                TextDirectionBinder.extractDirection((BlindsFill) state.getTransitionKind(), element);
                break;
            }

            // circle
            case 3: {
                // Effects without properties only need the named element created.
                if (p14TransitionElement != null) {
                    p14TransitionElement.createEffect("circle");
                }
                fallbackTransitionElement.createEffect("circle");
                break;
            }

            // comb
            case 4: {
                if (p14TransitionElement != null) {
                    TextDirectionElement2 comb = (TextDirectionElement2) p14TransitionElement.createEffect("comb").getElement();
                    TextDirectionBinder.extractDirection((BlindsFill) state.getTransitionKind(), comb);
                }
                TextDirectionElement2 element = (TextDirectionElement2) fallbackTransitionElement.createEffect("comb").getElement();
                TextDirectionBinder.extractDirection((BlindsFill) state.getTransitionKind(), element);
                break;
            }

            // cover
            case 5: {
                if (p14TransitionElement != null) {
                    TextDirectionElement3 cover = (TextDirectionElement3) p14TransitionElement.createEffect("cover").getElement();
                    SpacingConverter.readSpacing((IndentLevel) state.getTransitionKind(), cover);
                }
                TextDirectionElement3 cover = (TextDirectionElement3) fallbackTransitionElement.createEffect("cover").getElement();
                SpacingConverter.readSpacing((IndentLevel) state.getTransitionKind(), cover);
                break;
            }

            // cut
            case 6: {
                if (p14TransitionElement != null) {
                    ThroughBlack cut = (ThroughBlack) p14TransitionElement.createEffect("cut").getElement();
                    FormatPropertyCopier.readFrom((CutFill) state.getTransitionKind(), cut);
                }
                ThroughBlack cut = (ThroughBlack) fallbackTransitionElement.createEffect("cut").getElement();
                FormatPropertyCopier.readFrom((CutFill) state.getTransitionKind(), cut);
                break;
            }

            // diamond
            case 7: {
                if (p14TransitionElement != null) {
                    p14TransitionElement.createEffect("diamond");
                }
                fallbackTransitionElement.createEffect("diamond");
                break;
            }

            // dissolve
            case 8: {
                if (p14TransitionElement != null) {
                    p14TransitionElement.createEffect("dissolve");
                }
                fallbackTransitionElement.createEffect("dissolve");
                break;
            }

            // fade
            case 9: {
                if (p14TransitionElement != null) {
                    ThroughBlack fade = (ThroughBlack) p14TransitionElement.createEffect("fade").getElement();
                    FormatPropertyCopier.readFrom((CutFill) state.getTransitionKind(), fade);
                }
                ThroughBlack fade = (ThroughBlack) fallbackTransitionElement.createEffect("fade").getElement();
                FormatPropertyCopier.readFrom((CutFill) state.getTransitionKind(), fade);
                break;
            }

            // newsflash
            case 10: {
                if (p14TransitionElement != null) {
                    p14TransitionElement.createEffect("newsflash");
                }
                fallbackTransitionElement.createEffect("newsflash");
                break;
            }

            // plus
            case 11: {
                if (p14TransitionElement != null) {
                    p14TransitionElement.createEffect("plus");
                }
                fallbackTransitionElement.createEffect("plus");
                break;
            }

            // pull
            case 12: {
                if (p14TransitionElement != null) {
                    TextDirectionElement3 pull = (TextDirectionElement3) p14TransitionElement.createEffect("pull").getElement();
                    SpacingConverter.readSpacing((IndentLevel) state.getTransitionKind(), pull);
                }
                TextDirectionElement3 pull = (TextDirectionElement3) fallbackTransitionElement.createEffect("pull").getElement();
                SpacingConverter.readSpacing((IndentLevel) state.getTransitionKind(), pull);
                break;
            }

            // push
            case 13: {
                if (p14TransitionElement != null) {
                    DirectionProperty push = (DirectionProperty) p14TransitionElement.createEffect("push").getElement();
                    ElementSerializer.read((PushFill) state.getTransitionKind(), push);
                }
                DirectionProperty push = (DirectionProperty) fallbackTransitionElement.createEffect("push").getElement();
                ElementSerializer.read((PushFill) state.getTransitionKind(), push);
                break;
            }

            // random
            case 14: {
                if (p14TransitionElement != null) {
                    p14TransitionElement.createEffect("random");
                }
                fallbackTransitionElement.createEffect("random");
                break;
            }

            // randomBar
            case 15: {
                if (p14TransitionElement != null) {
                    TextDirectionElement2 randomBar = (TextDirectionElement2) p14TransitionElement.createEffect("randomBar").getElement();
                    TextDirectionBinder.extractDirection((BlindsFill) state.getTransitionKind(), randomBar);
                }
                TextDirectionElement2 randomBar = (TextDirectionElement2) fallbackTransitionElement.createEffect("randomBar").getElement();
                TextDirectionBinder.extractDirection((BlindsFill) state.getTransitionKind(), randomBar);
                break;
            }

            // split
            case 16: {
                if (p14TransitionElement != null) {
                    Orientation split = (Orientation) p14TransitionElement.createEffect("split").getElement();
                    SpacingMapper.captureSpacing((ShapeTarget) state.getTransitionKind(), split);
                }
                Orientation split = (Orientation) fallbackTransitionElement.createEffect("split").getElement();
                SpacingMapper.captureSpacing((ShapeTarget) state.getTransitionKind(), split);
                break;
            }

            // strips
            case 17: {
                if (p14TransitionElement != null) {
                    DirectionElement strips = (DirectionElement) p14TransitionElement.createEffect("strips").getElement();
                    ShapePropertyBridge.applyShapeProperties((Spacing) state.getTransitionKind(), strips);
                }
                DirectionElement strips = (DirectionElement) fallbackTransitionElement.createEffect("strips").getElement();
                ShapePropertyBridge.applyShapeProperties((Spacing) state.getTransitionKind(), strips);
                break;
            }

            // wedge
            case 18: {
                if (p14TransitionElement != null) {
                    p14TransitionElement.createEffect("wedge");
                }
                fallbackTransitionElement.createEffect("wedge");
                break;
            }

            // wheel
            case 19: {
                if (p14TransitionElement != null) {
                    Spokes wheel = (Spokes) p14TransitionElement.createEffect("wheel").getElement();
                    ShapeStyleHelper2.copyFromSource((WheelFill) state.getTransitionKind(), wheel);
                }
                Spokes wheel = (Spokes) fallbackTransitionElement.createEffect("wheel").getElement();
                ShapeStyleHelper2.copyFromSource((WheelFill) state.getTransitionKind(), wheel);
                break;
            }

            // wipe
            case 20: {
                if (p14TransitionElement != null) {
                    DirectionProperty wipe = (DirectionProperty) p14TransitionElement.createEffect("wipe").getElement();
                    ElementSerializer.read((PushFill) state.getTransitionKind(), wipe);
                }
                DirectionProperty wipe = (DirectionProperty) fallbackTransitionElement.createEffect("wipe").getElement();
                ElementSerializer.read((PushFill) state.getTransitionKind(), wipe);
                break;
            }

            // zoom
            case 21: {
                if (p14TransitionElement != null) {
                    TextDirectionAttr zoom = (TextDirectionAttr) p14TransitionElement.createEffect("zoom").getElement();
                    StyleCopyHelper.applyTo((IIndexedValue) state.getTransitionKind(), zoom);
                }
                TextDirectionAttr zoom = (TextDirectionAttr) fallbackTransitionElement.createEffect("zoom").getElement();
                StyleCopyHelper.applyTo((IIndexedValue) state.getTransitionKind(), zoom);
                break;
            }

            // vortex
            case 22: {
                // p14TransitionElement is not null-checked here because needsAdvancedEffect
                // returns true for every code from 22 through 43.
                DirectionProperty vortex = (DirectionProperty) p14TransitionElement.createEffect("vortex").getElement();
                ElementSerializer.read((PushFill) state.getTransitionKind(), vortex);
                // The fallback cannot express vortex, so it is written as a fade with no
                // properties. The same substitution repeats for every code from 22 through 56.
                fallbackTransitionElement.createEffect("fade");
                break;
            }

            // switch
            case 23: {
                SortDirection sw = (SortDirection) p14TransitionElement.createEffect("switch").getElement();
                ValueTransfer.copyFrom((SwitchFill) state.getTransitionKind(), sw);
                fallbackTransitionElement.createEffect("fade");
                break;
            }

            // flip
            case 24: {
                SortDirection flip = (SortDirection) p14TransitionElement.createEffect("flip").getElement();
                ValueTransfer.copyFrom((SwitchFill) state.getTransitionKind(), flip);
                fallbackTransitionElement.createEffect("fade");
                break;
            }

            // ripple
            case 25: {
                TextDirectionElement ripple = (TextDirectionElement) p14TransitionElement.createEffect("ripple").getElement();
                RippleMapper.copyFrom((ShapeIndexedReader) state.getTransitionKind(), ripple);
                fallbackTransitionElement.createEffect("fade");
                break;
            }

            // honeycomb
            case 26: {
                p14TransitionElement.createEffect("honeycomb");
                fallbackTransitionElement.createEffect("fade");
                break;
            }

            // prism
            case 27:
            // All four prism codes write one "prism" element, and PrismMapper.readBorderType reads
            // which variant from state.
            case 28:
            case 29:
            case 30: {
                PrismMapper.readBorderType(state, (PrismData) p14TransitionElement.createEffect("prism").getElement());
                fallbackTransitionElement.createEffect("fade");
                break;
            }

            // doors
            case 31: {
                TextDirectionElement2 doors = (TextDirectionElement2) p14TransitionElement.createEffect("doors").getElement();
                TextDirectionBinder.extractDirection((BlindsFill) state.getTransitionKind(), doors);
                fallbackTransitionElement.createEffect("fade");
                break;
            }

            // window
            case 32: {
                TextDirectionElement2 window = (TextDirectionElement2) p14TransitionElement.createEffect("window").getElement();
                TextDirectionBinder.extractDirection((BlindsFill) state.getTransitionKind(), window);
                fallbackTransitionElement.createEffect("fade");
                break;
            }

            // ferris
            case 33: {
                SortDirection ferris = (SortDirection) p14TransitionElement.createEffect("ferris").getElement();
                ValueTransfer.copyFrom((SwitchFill) state.getTransitionKind(), ferris);
                fallbackTransitionElement.createEffect("fade");
                break;
            }

            // gallery
            case 34: {
                SortDirection gallery = (SortDirection) p14TransitionElement.createEffect("gallery").getElement();
                ValueTransfer.copyFrom((SwitchFill) state.getTransitionKind(), gallery);
                fallbackTransitionElement.createEffect("fade");
                break;
            }

            // conveyor
            case 35: {
                SortDirection conveyor = (SortDirection) p14TransitionElement.createEffect("conveyor").getElement();
                ValueTransfer.copyFrom((SwitchFill) state.getTransitionKind(), conveyor);
                fallbackTransitionElement.createEffect("fade");
                break;
            }

            // pan
            case 36: {
                DirectionProperty pan = (DirectionProperty) p14TransitionElement.createEffect("pan").getElement();
                ElementSerializer.read((PushFill) state.getTransitionKind(), pan);
                fallbackTransitionElement.createEffect("fade");
                break;
            }

            // glitter
            case 37: {
                DirectionPattern glitter = (DirectionPattern) p14TransitionElement.createEffect("glitter").getElement();
                ElementAttributes.readAttributes((Padding) state.getTransitionKind(), glitter);
                fallbackTransitionElement.createEffect("fade");
                break;
            }

            // warp
            case 38: {
                TextDirectionAttr warp = (TextDirectionAttr) p14TransitionElement.createEffect("warp").getElement();
                StyleCopyHelper.applyTo((IIndexedValue) state.getTransitionKind(), warp);
                fallbackTransitionElement.createEffect("fade");
                break;
            }

            // flythrough
            case 39: {
                AnimationDirectionElement flythrough = (AnimationDirectionElement) p14TransitionElement.createEffect("flythrough").getElement();
                FlyThroughMapper.copyOut((FlyThroughFill) state.getTransitionKind(), flythrough);
                fallbackTransitionElement.createEffect("fade");
                break;
            }

            // flash
            case 40: {
                p14TransitionElement.createEffect("flash");
                fallbackTransitionElement.createEffect("fade");
                break;
            }

            // shred
            case 41: {
                PatternFillElement2 shred = (PatternFillElement2) p14TransitionElement.createEffect("shred").getElement();
                MarginConverter.readMargins((ShredFill) state.getTransitionKind(), shred);
                fallbackTransitionElement.createEffect("fade");
                break;
            }

            // reveal
            case 42: {
                BlockDirection reveal = (BlockDirection) p14TransitionElement.createEffect("reveal").getElement();
                MarginCopier.extractMargins((RevealFill) state.getTransitionKind(), reveal);
                fallbackTransitionElement.createEffect("fade");
                break;
            }

            // wheel reverse
            case 43: {
                Spokes wheelReverse = (Spokes) p14TransitionElement.createEffect("wheelReverse").getElement();
                ShapeStyleHelper2.copyFromSource((WheelFill) state.getTransitionKind(), wheelReverse);
                fallbackTransitionElement.createEffect("fade");
                break;
            }

            // prstTrans
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55: {
                // Codes 44 to 55 make isPresetTransition true, so p15TransitionElement exists.
                // Which preset is written is left to PresetMapper.readPreset.
                PresetMapper.readPreset(state, (PresetGeometry) p15TransitionElement.createEffect("prstTrans").getElement());
                fallbackTransitionElement.createEffect("fade");
                break;
            }

            // morph
            case 56: {
                // Code 56 makes isMorph true, so p159TransitionElement exists.
                OptionElement morphElement = (OptionElement) p159TransitionElement.createEffect("morph").getElement();
                ValueCopier.storeValue((ShapeIndexed) state.getTransitionKind(), morphElement);
                fallbackTransitionElement.createEffect("fade");
                break;
            }

            // Type 0 writes no effect element. The fallback and any extended element still receive
            // speed, advance, sound and duration below.
            case 0: {
                break;
            }

            // Any code outside 0 to 56 throws, so a new type code must be added here before it can
            // be saved.
            default:
                throw new InvalidStateException();
        }

        // Reverses the mapping done on load. State 0 writes 3, state 1 writes 2 and state 2 writes
        // 1. Any other value writes no speed.
        switch (state.getTransitionSpeed()) {
            case 0:
                if (p14TransitionElement != null) {
                    p14TransitionElement.setSpeed(3);
                } else if(p15TransitionElement != null) {
                    p15TransitionElement.setSpeed(3);
                } else if(p159TransitionElement != null) {
                    p159TransitionElement.setSpeed(3);
                }

                // The fallback gets the same speed as the extended element in every branch.
                fallbackTransitionElement.setSpeed(3);
                break;

            case 1:
                if (p14TransitionElement != null) {
                    p14TransitionElement.setSpeed(2);
                } else if(p15TransitionElement != null) {
                    p15TransitionElement.setSpeed(2);
                } else if(p159TransitionElement != null) {
                    p159TransitionElement.setSpeed(2);
                }

                fallbackTransitionElement.setSpeed(2);
                break;

            case 2:
                if (p14TransitionElement != null) {
                    p14TransitionElement.setSpeed(1);
                } else if(p15TransitionElement != null) {
                    p15TransitionElement.setSpeed(1);
                } else if(p159TransitionElement != null) {
                    p159TransitionElement.setSpeed(1);
                }

                fallbackTransitionElement.setSpeed(1);
                break;

            default:
                break;
        }

        // Advance-on-click is written to the single extended element, if one exists, and then to
        // the fallback.
        if (p14TransitionElement != null) {
            p14TransitionElement.setAdvanceOnClick(state.isAdvanceOnClick());
        } else if(p15TransitionElement != null) {
            p15TransitionElement.setAdvanceOnClick(state.isAdvanceOnClick());
        } else if(p159TransitionElement != null) {
            p159TransitionElement.setAdvanceOnClick(state.isAdvanceOnClick());
        }

        fallbackTransitionElement.setAdvanceOnClick(state.isAdvanceOnClick());
        // The advance time is written only when it was present on load or set since. This keeps a
        // stored 0 from appearing as an explicit zero delay.
        if (state.hasAdvanceTimeSet()) {
            if (p14TransitionElement != null) {
                p14TransitionElement.setAdvanceTime(state.getAdvanceAfterTime());
            } else if(p15TransitionElement != null) {
                p15TransitionElement.setAdvanceTime(state.getAdvanceAfterTime());
            } else if(p159TransitionElement != null) {
                p159TransitionElement.setAdvanceTime(state.getAdvanceAfterTime());
            }

            fallbackTransitionElement.setAdvanceTime(state.getAdvanceAfterTime());
        }

        // Effect id 0 writes a start-sound action and id 1 writes an end-sound action. Any other
        // id writes no sound element.
        switch (state.getEffectId()) {
            case 0: {
                // A start-sound effect with no loaded sound object is dropped, since applySound
                // needs the sound to find a relationship id.
                if (state.getSound() == null) {
                    break;
                }

                if (p14TransitionElement != null) {
                    // The same applySound call runs once for the extended element and once for the
                    // fallback. getOrCreateMedia is given the same sound object both times.
                    applySound(state, p14TransitionElement.getOrCreateSound(), exportContext);
                } else if(p15TransitionElement != null) {
                    applySound(state, p15TransitionElement.getOrCreateSound(), exportContext);
                } else if(p159TransitionElement != null) {
                    applySound(state, p159TransitionElement.getOrCreateSound(), exportContext);
                }

                applySound(state, fallbackTransitionElement.getOrCreateSound(), exportContext);
                break;
            }

            // End-sound needs only the named action, with no media element.
            case 1: {
                if (p14TransitionElement != null) {
                    p14TransitionElement.getOrCreateSound().createAction("endSnd");
                } else if(p15TransitionElement != null) {
                    p15TransitionElement.getOrCreateSound().createAction("endSnd");
                } else if(p159TransitionElement != null) {
                    p159TransitionElement.getOrCreateSound().createAction("endSnd");
                }

                fallbackTransitionElement.getOrCreateSound().createAction("endSnd");
                break;
            }

            default:
                break;
        }

        // The same TransitionCapable cast as on load, reading the duration back from the name
        // slot.
        TransitionAttributes transitionOptions = ((TransitionCapable) state).getEffectOptions();
        if (p14TransitionElement != null) {
            // The duration goes only to the extended element. The next statement clears it on the
            // fallback, so a duration survives a round trip only when some extended element is
            // written.
            p14TransitionElement.setDuration(transitionOptions.getName());
        } else if(p15TransitionElement != null) {
            p15TransitionElement.setDuration(transitionOptions.getName());
        } else if(p159TransitionElement != null) {
            p159TransitionElement.setDuration(transitionOptions.getName());
        }

        // Because needsAdvancedEffect adds a P14 element whenever the duration is set and not
        // "1000", such a duration is never lost merely for lack of an extended element.
        fallbackTransitionElement.setDuration(null);
        if (p14TransitionElement != null) {
            p14TransitionElement.setExtLst(transitionOptions.getFormat());
        } else if(p15TransitionElement != null) {
            p15TransitionElement.setExtLst(transitionOptions.getFormat());
        } else if(p159TransitionElement != null) {
            p159TransitionElement.setExtLst(transitionOptions.getFormat());
        }

        // Unlike the duration, the extension list is also copied onto the fallback.
        fallbackTransitionElement.setExtLst(transitionOptions.getFormat());
    }

    /**
     * Builds a start-sound action under the given sound element. It copies both loop flags and the
     * name, then points the sound reference at the media relationship the export context holds for
     * the sound.
     */
    private static void applySound(SlideState state, SoundAction soundElement, SlideExportContext exportContext) {
        // createAction adds the stSnd action and returns its holder, whose element is cast to the
        // media settings type.
        MediaSoundSettings mediaSound = (MediaSoundSettings) soundElement.createAction("stSnd").getElement();
        mediaSound.setLoop(state.isSoundLoop());
        if (state.getSound() != null) {
            mediaSound.getSound().setName(state.getSoundName());
        }
        mediaSound.getSound().setLoop(state.isLoopSound());
        // getOrCreateMedia registers the sound with the export context, or returns the existing
        // registration. findRelationship then gives the relationship whose id the reference must
        // carry. Calling this once per transition element reuses the same sound object.
        mediaSound.getSound().setId(exportContext.getRelationships().findRelationship(exportContext.getOrCreateMedia(state.getSound())).getId());
    }

    /**
     * Decides whether a P14 element is needed. It returns false for preset and morph codes, which
     * use P15 and P159 instead. Otherwise it returns true when the type exists only in P14 form or
     * when a non-default duration must be kept.
     */
    private static boolean needsAdvancedEffect(SlideState state) {
        boolean preset = isPresetTransition(state);
        if (preset) {
            return false;
        }

        if (isMorph(state)) {
            return false;
        }

        boolean p14Effect = false;
        // Codes 22 to 43 are the effects the effect switch writes only to p14TransitionElement.
        // These are vortex through wheelReverse, including the four prism codes.
        switch (state.getType()) {
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43: {
                p14Effect = true;
                break;
            }
        }

        TransitionAttributes transitionOptions = ((TransitionCapable) state).getEffectOptions();
        // A null duration or the string "1000" does not force P14. For example, type 3 (circle)
        // with duration "2000" returns true, so circle is written to both P14 and fallback and the
        // duration goes on P14 alone.
        boolean optionsSet = transitionOptions.getName() != null && !"1000".equals(transitionOptions.getName());
        return p14Effect || optionsSet;
    }

    /**
     * Codes 44 through 55 are the preset-transition codes that saveTransition writes into a P15
     * element.
     */
    private static boolean isPresetTransition(SlideState state) {
        switch (state.getType()) {
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55: {
                return true;
            }

            default: {
                return false;
            }
        }
    }

    /**
     * Only code 56 counts as morph, which selects the P159 element and wins over both other
     * checks.
     */
    private static boolean isMorph(SlideState state) {
        switch(state.getType()) {
            case 56: {
                return true;
            }
            default: {
                return false;
            }
        }
    }
}
