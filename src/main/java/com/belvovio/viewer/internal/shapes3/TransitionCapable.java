/*
 * Holds a slide's transition settings: a kind object built per transition type, speed, click and
 * timed advance, sound, effect id, effect options and a timing handle. setType is the central
 * step. It rebuilds the kind through createTransitionKind, then asks getTransitionTiming for the
 * default speed and duration of that type, storing the duration as the effect options' name.
 * Equality compares the settings field by field, and hashCode returns a constant so equal
 * instances always share a hash.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class TransitionCapable extends ChildObject<LayoutNode> implements SlideState {
    /**
     * Starts as IntegerKey(0); setType replaces it only for types 0 to 56.
     */
    IntegerKey transition;
    /**
     * Defaults: advance on click, speed 0, no timed advance, effect id -1.
     */
    boolean advanceOnClick = true;
    int transitionSpeed = 0;
    long advanceAfterTime = 0;
    PairOperands sound;
    private boolean loopSound;
    private boolean hasTransitionEffect;
    int effectId = -1;
    /**
     * Created once in the constructor with this instance as owner and never reassigned.
     */
    private final StyledEntry effectOptions;
    private final HandleRef timing;
    private boolean hasAdvanceTime;

    TransitionCapable(final LayoutNode parent) {
        super(parent);
        this.transition = new IntegerKey(0);
        this.effectOptions = new StyledEntry(this);
        this.timing = new HandleRef();
    }

    final StyledEntry getEffectOptions() {
        return this.effectOptions;
    }

    final HandleRef getTiming() {
        return this.timing;
    }

    @Override
    public final LoadResult getSound() {
        return this.sound;
    }

    @Override
    public final void setSound(final LoadResult value) {
        // The cast throws ClassCastException for any LoadResult that is not a PairOperands.
        this.sound = (PairOperands) value;
    }

    @Override
    public final int getEffectId() {
        return this.effectId;
    }

    @Override
    public final void setEffectId(final int value) {
        this.effectId = value;
    }

    @Override
    public final boolean isTransitionEffect() {
        return this.hasTransitionEffect;
    }

    @Override
    public final void setTransitionEffect(final boolean value) {
        this.hasTransitionEffect = value;
    }

    @Override
    public final boolean isAdvanceOnClick() {
        return this.advanceOnClick;
    }

    @Override
    public final void setAdvanceOnClick(final boolean value) {
        this.advanceOnClick = value;
    }

    @Override
    public final boolean hasAdvanceTimeSet() {
        return this.hasAdvanceTime;
    }

    @Override
    public final void setAdvanceTimeSet(final boolean value) {
        this.hasAdvanceTime = value;
    }

    @Override
    public final long getAdvanceAfterTime() {
        return this.advanceAfterTime;
    }

    @Override
    public final void setAdvanceAfterTime(final long value) {
        this.advanceAfterTime = value;
        // Setting a time also marks it as set; only setAdvanceTimeSet(false) clears the flag, and
        // the stored time stays.
        this.setAdvanceTimeSet(true);
    }

    @Override
    public final int getTransitionSpeed() {
        return this.transitionSpeed;
    }

    @Override
    public final void setTransitionSpeed(final int value) {
        this.transitionSpeed = value;
    }

    @Override
    public final OperationKey getTransitionKind() {
        return this.transition;
    }

    @Override
    public final int getType() {
        // Reads the type back from the kind object, so an out-of-range setType leaves this at the
        // previous type.
        return this.transition.value;
    }

    @Override
    public final void setType(final int value) {
        // Types outside 0 to 56 return null and keep the current kind.
        final IntegerKey kind = createTransitionKind(value);
        if (kind != null) {
            this.transition = kind;
        }
        // One-element arrays act as out parameters. s is preloaded with the current speed, so
        // types without a timing entry (0, 4, 10, 14 and anything above 56) leave the speed
        // unchanged.
        final int[] s = {this.transitionSpeed};
        final int[] dur = {0};
        final boolean wasSpeedSet = getTransitionTiming(value, s, dur);
        this.transitionSpeed = s[0];
        final int duration = dur[0];
        // Example: type 2 sets speed 2 and names the effect options "2500"; type 6 gives speed 0
        // and "100".
        if (wasSpeedSet) {
            getEffectOptions().setName(IntUtils.toStringInvariant(duration));
        }
        // Runs after setName and for every type, including ones without a timing entry.
        this.getEffectOptions().clearFormat();
    }

    @Override
    public final boolean isLoopSound() {
        return this.loopSound;
    }

    @Override
    public final void setLoopSound(final boolean value) {
        this.loopSound = value;
    }

    @Override
    public final String getSoundName() {
        if (this.sound == null) {
            // The name lives on the sound's data, so it is unavailable until setSound has assigned
            // a value.
            throw new TextException("Sound property is not assigned. Sound property must be assigned to use the SoundName property.");
        }
        return this.sound.getData().getName();
    }

    @Override
    public final void setSoundName(final String value) {
        if (this.sound == null) {
            throw new TextException("Sound property is not assigned. Sound property must be assigned to use the SoundName property.");
        }
        this.sound.getData().setName(value);
    }

    @Override
    public boolean equals(final Object obj) {
        // Only TransitionCapable instances can compare equal.
        if (TypeUtil.isInstance(obj, TransitionCapable.class)) {
            return isEqualTo((SlideState) obj);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A constant hash keeps the equals and hashCode contract, since equal instances always
        // hash alike, at the cost of every instance landing in the same hash bucket.
        return 23454;
    }

    final boolean isEqualTo(final SlideState other) {
        if (other == null) {
            return false;
        }
        // Casts other to TransitionCapable, so any other SlideState implementation throws
        // ClassCastException here.
        final TransitionCapable oth = (TransitionCapable) other;
        // Sounds must be both absent or both present; present sounds compare by identity value,
        // not by name or data.
        if ((this.sound == null) ^ (oth.sound == null)) {
            return false;
        }
        // The hasAdvanceTime flag is not compared, so two instances that differ only in that flag
        // are equal.
        return this.transition.equalsValue(oth.transition)
                && this.advanceOnClick == oth.advanceOnClick
                && this.transitionSpeed == oth.transitionSpeed
                && this.advanceAfterTime == oth.advanceAfterTime
                && (this.sound == null
                || this.sound.getIdentity() == oth.sound.getIdentity())
                && this.loopSound == oth.loopSound
                && this.hasTransitionEffect == oth.hasTransitionEffect
                && this.effectId == oth.effectId
                && this.effectOptions.isEquivalentTo(oth.effectOptions)
                && this.timing.sameHandle(oth.timing);
    }

    /**
     * Maps a transition type to a kind object carrying that type, presetting a direction, index,
     * key, dash type, column and row, position or value for some types. Every type from 0 to 56
     * has a case, and anything else returns null. Type 0 yields a plain IntegerKey, the same as
     * the constructor default.
     */
    static IntegerKey createTransitionKind(final int type) {
        switch (type) {
            case 0:
                return new IntegerKey(0);
            case 1:
            case 15:
            case 31:
            case 32: {
                // Types 1, 15, 31 and 32 get direction 1; types 2 and 4 keep the DirectionElement
                // default.
                final DirectionElement transition = new DirectionElement(type);
                transition.setDirection((byte) 1);
                return transition;
            }
            case 2:
            case 4: {
                final DirectionElement transition2 = new DirectionElement(type);
                return transition2;
            }
            case 3:
            case 7:
            case 8:
            case 10:
            case 11:
            case 14:
            case 18:
            case 26:
            case 40:
            case 46:
            case 48:
            case 49:
            case 50: {
                final ReferenceItem transition3 = new ReferenceItem(type);
                return transition3;
            }
            case 5:
            case 12: {
                final IntValueItem transition4 = new IntValueItem(type);
                return transition4;
            }
            // Types 6 and 9 both build a FlagElement with no preset.
            case 6: {
                final FlagElement transition5 = new FlagElement(type);
                return transition5;
            }
            case 9: {
                final FlagElement transition6 = new FlagElement(type);
                return transition6;
            }
            // IndexOption serves types 13 and 36 (index 1), 22 (index 3), and 20 and 27 to 30
            // (default index).
            case 13: {
                final IndexOption transition7 = new IndexOption(type);
                transition7.setIndex(1);
                return transition7;
            }
            case 16: {
                final LineStyle2 transition8 = new LineStyle2(type);
                transition8.setDashType((byte) 1);
                return transition8;
            }
            case 17: {
                final IndexedRecord transition9 = new IndexedRecord(type);
                return transition9;
            }
            case 19: {
                final TimestampKey transition10 = new TimestampKey(type);
                return transition10;
            }
            case 20:
            case 27:
            case 28:
            case 29:
            case 30: {
                final IndexOption transition7 = new IndexOption(type);
                return transition7;
            }
            case 21: {
                final IndexedOperation transition11 = new IndexedOperation(type);
                return transition11;
            }
            case 22: {
                final IndexOption transition7 = new IndexOption(type);
                transition7.setIndex(3);
                return transition7;
            }
            case 23:
            case 24:
            case 47:
            case 54:
            case 55: {
                // PositionedItem gets key 1 for types 23, 24, 47, 54 and 55, and key 0 for 33 to
                // 35, 44, 45 and 51 to 53.
                final PositionedItem transition12 = new PositionedItem(type);
                transition12.setKey(1);
                return transition12;
            }
            case 25: {
                final IndexedEntry2 transition13 = new IndexedEntry2(type);
                return transition13;
            }
            case 33:
            case 34:
            case 35:
            case 44:
            case 45:
            case 51:
            case 52:
            case 53: {
                final PositionedItem transition12 = new PositionedItem(type);
                transition12.setKey(0);
                return transition12;
            }
            case 36: {
                final IndexOption transition7 = new IndexOption(type);
                transition7.setIndex(1);
                return transition7;
            }
            case 37: {
                final CellReference2 transition14 = new CellReference2(type);
                transition14.setColumn(0);
                transition14.setRow(1);
                return transition14;
            }
            case 38: {
                final IndexedOperation transition11 = new IndexedOperation(type);
                transition11.setIndex(0);
                return transition11;
            }
            case 39: {
                final ColorSettings transition15 = new ColorSettings(type);
                transition15.setPosition(0);
                return transition15;
            }
            case 41: {
                final PointPairOption transition16 = new PointPairOption(type);
                return transition16;
            }
            case 42: {
                final IndexedEffect transition17 = new IndexedEffect(type);
                transition17.setIndex(1);
                return transition17;
            }
            case 43: {
                final TimestampKey transition10 = new TimestampKey(type);
                return transition10;
            }
            case 56: {
                final MathSpacing transition18 = new MathSpacing(type);
                transition18.setValue(0);
                return transition18;
            }
        }
        return null;
    }

    /**
     * For listed types, writes the default speed into s[0] and the duration into dur[0] and
     * returns true; other types return false and leave both arrays untouched. Speed is 2 for every
     * listed type except 6 (speed 0) and 9 (speed 1). Durations run from 100 (type 6) to 6000
     * (type 46); for example, type 22 gives 4000.
     */
    static boolean getTransitionTiming(final int transitionKind, final int[] s, final int[] dur) {
        switch (transitionKind) {
            case 1:
            case 28:
            case 30:
            case 34:
            case 35: {
                s[0] = 2;
                dur[0] = 1600;
                return true;
            }
            case 2: {
                s[0] = 2;
                dur[0] = 2500;
                return true;
            }
            case 3:
            case 7:
            case 39: {
                s[0] = 2;
                dur[0] = 800;
                return true;
            }
            case 5:
            case 11:
            case 12:
            case 13:
            case 15:
            case 17:
            case 18:
            case 19:
            case 20:
            case 40:
            case 43: {
                s[0] = 2;
                dur[0] = 1000;
                return true;
            }
            case 6: {
                s[0] = 0;
                dur[0] = 100;
                return true;
            }
            case 8:
            case 21:
            case 24:
            case 27: {
                s[0] = 2;
                dur[0] = 1200;
                return true;
            }
            case 9: {
                s[0] = 1;
                dur[0] = 700;
                return true;
            }
            case 16:
            case 32: {
                s[0] = 2;
                dur[0] = 1500;
                return true;
            }
            case 22: {
                s[0] = 2;
                dur[0] = 4000;
                return true;
            }
            case 23: {
                s[0] = 2;
                dur[0] = 1100;
                return true;
            }
            case 25:
            case 31: {
                s[0] = 2;
                dur[0] = 1400;
                return true;
            }
            case 26: {
                s[0] = 2;
                dur[0] = 4400;
                return true;
            }
            case 29:
            case 33:
            case 44:
            case 45:
            case 47:
            case 48:
            case 49:
            case 50:
            case 56: {
                s[0] = 2;
                dur[0] = 2000;
                return true;
            }
            case 36: {
                s[0] = 2;
                dur[0] = 1300;
                return true;
            }
            case 37: {
                s[0] = 2;
                dur[0] = 3900;
                return true;
            }
            case 38: {
                s[0] = 2;
                dur[0] = 900;
                return true;
            }
            case 41: {
                s[0] = 2;
                dur[0] = 3000;
                return true;
            }
            case 42: {
                s[0] = 2;
                dur[0] = 3400;
                return true;
            }
            case 46: {
                s[0] = 2;
                dur[0] = 6000;
                return true;
            }
            case 51:
            case 52:
            case 53:
            case 54: {
                s[0] = 2;
                dur[0] = 1250;
                return true;
            }
            case 55: {
                s[0] = 2;
                dur[0] = 3250;
                return true;
            }
        }
        return false;
    }
}
