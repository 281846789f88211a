/*
 * Converts slide transition settings in both directions between a stored TransitionRecord and the
 * SlideState held by a layout node. importEffect reads the record's 16-bit flag word, advance
 * time, sound id, effect type, direction and speed into the state. exportEffect writes the same
 * fields back and commits the record. Flags are addressed by letter through getEffectFlag and
 * setEffectFlag, and effect types go through the shared effectTypeMap table, which export searches
 * by value. The per-type direction detail is handled by readEffectDetail and writeEffectDetail,
 * which must run after the type is known because they switch on it and cast the state's transition
 * kind to a type-specific holder.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.records.SectionContainer;
import com.belvovio.viewer.internal.c.a.s.c.records.SoundCollectionRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.TransitionRecord;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.QuickIndexProcessor;

class ShapeAnimationConverter {
    // Maps the stored effect type (index) to the transition type
    private static final int[] effectTypeMap;

    /**
     * Copies the slide's transition record into the cursor state of its content node, and changes
     * nothing when the record is null. Each flag letter is read on its own, so a record with no
     * flags set imports as no click advance, no timed advance, no transition effect and effect id
     * -1.
     */
    public static void importEffect(SlideDescriptor slide) {
        LayoutNode item = slide.getSlideContent();
        SpreadsheetContext context = slide.getContext();
        TransitionRecord effect = slide.getFooterSettings();
        SlideState sE = item.getCursor();
        if (effect == null)
            return;
        // Only ShapeLayout2 nodes carry a hidden state; flag 'C' is bit 2 of the flags word.
        if (TypeUtil.isInstance(item, ShapeLayout2.class))
            ((ShapeLayout2) item).setHidden(getEffectFlag(effect, 'C'));
        sE.setAdvanceOnClick(getEffectFlag(effect, 'A'));
        // Flag 'K' (bit 10) marks a timed advance. The stored time is widened as unsigned 32-bit,
        // so a stored int of -1 becomes 4294967295 rather than a negative delay.
        if (getEffectFlag(effect, 'K'))
            sE.setAdvanceAfterTime(effect.getAdvanceTime() & 4294967295L);
        else {
            // Without 'K' the time is zeroed and its set marker cleared, so a value already held
            // by the state is not kept.
            sE.setAdvanceAfterTime(0);
            sE.setAdvanceTimeSet(false);
        }
        // A sound id of 0 means no sound. The id is looked up in the presentation's sound
        // collection, and the sound is attached only when that entry has sound data; the id is
        // also recorded, unsigned, on the state's timing.
        if (effect.getSoundId() != 0 && context.getDocumentSettings().getPresentation().getSoundCollection() != null) {
            SoundCollectionRecord sli = context.getDocumentSettings().getPresentation().getSoundCollection().getSoundById(effect.getSoundId());
            if (sli.getSoundEntry() != null) {
                ((TransitionCapable) sE).getTiming().setLayoutMarker(effect.getSoundId() & 4294967295L);
                sE.setSound(context.getOrCreateLabel(sli));
                sE.setLoopSound(false);
            }
        }
        sE.setTransitionEffect(getEffectFlag(effect, 'G'));
        // 'I' (bit 8) takes precedence over 'E' (bit 4). Both set gives 1, only 'E' gives 0, and
        // neither gives -1; exportEffect writes the same three cases back.
        if (getEffectFlag(effect, 'I'))
            sE.setEffectId(1);
        else if (getEffectFlag(effect, 'E'))
            sE.setEffectId(0);
        else
            sE.setEffectId(-1);
        // The type must be set before readEffectDetail, which switches on it to choose how to read
        // the direction byte.
        sE.setType(mapEffectType(effect));
        readEffectDetail(sE, effect);
        // Stored speed runs opposite to the state's speed: 0 becomes 2, 1 stays 1, 2 becomes 0.
        // Any other stored value leaves the state's speed unchanged.
        switch (effect.getSpeed()) {
            case 0:
                sE.setTransitionSpeed(2);
                break;
            case 1:
                sE.setTransitionSpeed(1);
                break;
            case 2:
                sE.setTransitionSpeed(0);
                break;
            default:
                break;
        }
    }

    static {
        // Twenty-eight slots cover stored types 0 to 27. Slots 12, 14, 15, 16, 24 and 25 are never
        // assigned and stay 0, so those stored types import as type 0. Stored types 6 and 23 both
        // map to 9, which is why type 9 keeps a flag in readEffectDetail and writeEffectDetail
        // rewrites the stored type.
        effectTypeMap = new int[28];
        effectTypeMap[0] = 6;
        effectTypeMap[1] = 14;
        effectTypeMap[2] = 1;
        effectTypeMap[3] = 2;
        effectTypeMap[4] = 5;
        effectTypeMap[5] = 8;
        effectTypeMap[6] = 9;
        effectTypeMap[7] = 12;
        effectTypeMap[8] = 15;
        effectTypeMap[9] = 17;
        effectTypeMap[10] = 20;
        effectTypeMap[11] = 21;
        effectTypeMap[13] = 16;
        effectTypeMap[17] = 7;
        effectTypeMap[18] = 11;
        effectTypeMap[19] = 18;
        effectTypeMap[20] = 13;
        effectTypeMap[21] = 4;
        effectTypeMap[22] = 10;
        effectTypeMap[23] = 9;
        effectTypeMap[26] = 19;
        effectTypeMap[27] = 3;
    }

    /**
     * Reads the stored type as an unsigned byte and looks it up in effectTypeMap. Stored type 0
     * with direction 2 is special-cased to 0 even though slot 0 holds 6, so type 0 with any other
     * direction gives 6. Types 28 to 255 fall outside the table and give 0.
     */
    private static int mapEffectType(TransitionRecord effect) {
        if ((effect.getEffectType() & 255) == 0 && (effect.getEffectDirection() & 255) == 2)
            return 0;

        return (effect.getEffectType() & 255) < effectTypeMap.length ? effectTypeMap[effect.getEffectType() & 255] : 0;
    }

    /**
     * Writes the state of the context's source node into its section container's transition
     * record. The container is marked expanded, and hidden ShapeLayout2 nodes get flag 'C', even
     * when no transition follows. The rest of the record is written and committed only when the
     * state has a nonzero type or a sound.
     */
    public static void exportEffect(SlideContext context) {
        LayoutNode item = context.getSource();
        SectionContainer slide = (SectionContainer) context.getSlideData();
        ShapeGeometry5 context5 = context.getContext();
        SlideState sE = item.getCursor();
        slide.setExpanded(true);
        // Only sets 'C'; a node that is not hidden leaves whatever bit the record already has.
        if (TypeUtil.isInstance(item, ShapeLayout2.class) && ((ShapeLayout2) item).isHidden())
            setEffectFlag(slide.getParagraphFormat(), 'C', true);
        if (sE.getType() != 0 || sE.getSound() != null) {
            TransitionRecord effect = slide.getParagraphFormat();
            // Casting to int keeps the low 32 bits, the inverse of the unsigned widening in
            // importEffect.
            effect.setAdvanceTime((int) sE.getAdvanceAfterTime());
            setEffectFlag(effect, 'K', sE.hasAdvanceTimeSet());
            setEffectFlag(effect, 'A', sE.isAdvanceOnClick());
            if (sE.getSound() != null)
                effect.setSoundId(WaveMediaResolver.resolveWaveId(sE.getSound(), context5));
            setEffectFlag(effect, 'G', sE.isTransitionEffect());
            // Effect ids other than -1, 0 and 1 leave both 'I' and 'E' untouched.
            switch (sE.getEffectId()) {
                case -1:
                    setEffectFlag(effect, 'I', false);
                    setEffectFlag(effect, 'E', false);
                    break;
                case 0:
                    setEffectFlag(effect, 'I', false);
                    setEffectFlag(effect, 'E', true);
                    break;
                case 1:
                    setEffectFlag(effect, 'I', true);
                    setEffectFlag(effect, 'E', false);
                    break;
                default:
                    break;
            }
            // The state type becomes a stored type by searching effectTypeMap for it. A zero type,
            // reached only when a sound is present, is written as -1. For type 9 the search result
            // is overwritten in writeEffectDetail, which therefore has to run after this line.
            effect.setEffectType(sE.getType() != 0 ? (byte) QuickIndexProcessor.indexOf4(QuickIndexProcessor.wrap(effectTypeMap), sE.getType()) : (byte) -1);
            writeEffectDetail(sE, effect);
            // Inverse of the speed mapping in importEffect: state 0 stores 2 and state 2 stores 0.
            switch (sE.getTransitionSpeed()) {
                case 0:
                    effect.setSpeed((byte) 2);
                    break;
                case 1:
                    effect.setSpeed((byte) 1);
                    break;
                case 2:
                    effect.setSpeed((byte) 0);
                    break;
                default:
                    break;
            }
            // Runs only after every field is set; nothing is committed when the state has neither
            // a type nor a sound.
            effect.commit();
        }
    }

    // Each flag letter selects the bit at its offset from 'A'
    private static boolean getEffectFlag(TransitionRecord effect, char mask) {
        // For example, 'A' is bit 0, 'C' bit 2, 'E' bit 4, 'G' bit 6, 'I' bit 8 and 'K' bit 10.
        // Only the low 16 bits of the flags word are tested.
        return (effect.getFlags() & 65535 & 1 << mask - 65 & '\uffff') != 0;
    }

    /**
     * Sets or clears one bit, chosen as in getEffectFlag, and leaves the other bits. The written
     * word is cut to 16 bits, so any higher bits in the record's flags are dropped.
     */
    private static void setEffectFlag(TransitionRecord effect, char mask, boolean value) {
        int maskValue = 1 << mask - 65 & '\uffff';
        if (value)
            effect.setFlags((effect.getFlags() & '\uffff' | maskValue & '\uffff') & '\uffff');
        else
            effect.setFlags(effect.getFlags() & '\uffff' & (~maskValue & '\uffff') & '\uffff');
    }

    /**
     * Translates the stored direction byte into the settings object of the state's transition
     * kind, cast to the holder class that the current type uses. Types without a case, and
     * direction values a case does not list, leave the holder unchanged.
     */
    private static void readEffectDetail(SlideState sE, TransitionRecord effect) {
        DirectionElement effectDir;
        IndexedRecord effectVal3;
        IntValueItem effectVal4;
        IndexOption effectVal2;
        IndexedOperation effectVal5;
        LineStyle2 effectVal6;
        FlagElement effectVal;
        switch (sE.getType()) {
            case 1:
                effectDir = (DirectionElement) TypeUtil.cast(sE.getTransitionKind(), DirectionElement.class);
                // Type 1 inverts: stored 0 gives direction 1 and stored 1 gives 0.
                switch (effect.getEffectDirection()) {
                    case 0:
                        effectDir.setDirection((byte) 1);
                        break;
                    case 1:
                        effectDir.setDirection((byte) 0);
                    default:
                }
                break;
            case 2:
                effectDir = TypeUtil.cast(sE.getTransitionKind(), DirectionElement.class);
                // Types 2, 4 and 15 keep the value: 0 stays 0 and 1 stays 1.
                switch (effect.getEffectDirection()) {
                    case 0:
                        effectDir.setDirection((byte) 0);
                        break;
                    case 1:
                        effectDir.setDirection((byte) 1);
                    default:
                }
                break;
            case 4:
                effectDir = TypeUtil.cast(sE.getTransitionKind(), DirectionElement.class);
                switch (effect.getEffectDirection()) {
                    case 0:
                        effectDir.setDirection((byte) 0);
                        break;
                    case 1:
                        effectDir.setDirection((byte) 1);
                    default:
                }
                break;
            case 5:
                effectVal4 = TypeUtil.cast(sE.getTransitionKind(), IntValueItem.class);
                // Eight stored directions are permuted into values 0 to 7; for example, stored 4
                // gives 1 and stored 6 gives 0. writeEffectDetail applies the exact inverse, so a
                // round trip returns the stored byte. Type 12 uses the same table.
                switch (effect.getEffectDirection()) {
                    case 0:
                        effectVal4.setValue(4);
                        break;
                    case 1:
                        effectVal4.setValue(5);
                        break;
                    case 2:
                        effectVal4.setValue(7);
                        break;
                    case 3:
                        effectVal4.setValue(6);
                        break;
                    case 4:
                        effectVal4.setValue(1);
                        break;
                    case 5:
                        effectVal4.setValue(3);
                        break;
                    case 6:
                        effectVal4.setValue(0);
                        break;
                    case 7:
                        effectVal4.setValue(2);
                    default:
                }
                break;
            case 6:
                effectVal = TypeUtil.cast(sE.getTransitionKind(), FlagElement.class);
                // Type 6 sets the flag only for stored direction 1.
                effectVal.setFlag((effect.getEffectDirection() & 255) == 1);
                break;
            case 9:
                effectVal = TypeUtil.cast(sE.getTransitionKind(), FlagElement.class);
                // Type 9 is reached from stored types 6 and 23. The flag records which one, true
                // for 6, and is read from the stored type rather than the direction.
                effectVal.setFlag((effect.getEffectType() & 255) == 6);
                break;
            case 12:
                effectVal4 = TypeUtil.cast(sE.getTransitionKind(), IntValueItem.class);
                switch (effect.getEffectDirection()) {
                    case 0:
                        effectVal4.setValue(4);
                        break;
                    case 1:
                        effectVal4.setValue(5);
                        break;
                    case 2:
                        effectVal4.setValue(7);
                        break;
                    case 3:
                        effectVal4.setValue(6);
                        break;
                    case 4:
                        effectVal4.setValue(1);
                        break;
                    case 5:
                        effectVal4.setValue(3);
                        break;
                    case 6:
                        effectVal4.setValue(0);
                        break;
                    case 7:
                        effectVal4.setValue(2);
                    default:
                }
                break;
            case 13:
                effectVal2 = TypeUtil.cast(sE.getTransitionKind(), IndexOption.class);
                // Stored 2 and 3 swap to indexes 3 and 2, while 0 and 1 keep their values; type 20
                // uses the same mapping.
                switch (effect.getEffectDirection()) {
                    case 0:
                        effectVal2.setIndex(0);
                        break;
                    case 1:
                        effectVal2.setIndex(1);
                        break;
                    case 2:
                        effectVal2.setIndex(3);
                        break;
                    case 3:
                        effectVal2.setIndex(2);
                    default:
                }
                break;
            case 15:
                effectDir = (DirectionElement) TypeUtil.cast(sE.getTransitionKind(), DirectionElement.class);
                switch (effect.getEffectDirection()) {
                    case 0:
                        effectDir.setDirection((byte) 0);
                        break;
                    case 1:
                        effectDir.setDirection((byte) 1);
                    default:
                }
                break;
            case 16:
                effectVal6 = TypeUtil.cast(sE.getTransitionKind(), LineStyle2.class);
                // Each of four stored directions picks a dash type and index pair: 0 gives (0,1),
                // 1 gives (0,0), 2 gives (1,1) and 3 gives (1,0).
                switch (effect.getEffectDirection()) {
                    case 0:
                        effectVal6.setDashType((byte) 0);
                        effectVal6.setIndex(1);
                        break;
                    case 1:
                        effectVal6.setDashType((byte) 0);
                        effectVal6.setIndex(0);
                        break;
                    case 2:
                        effectVal6.setDashType((byte) 1);
                        effectVal6.setIndex(1);
                        break;
                    case 3:
                        effectVal6.setDashType((byte) 1);
                        effectVal6.setIndex(0);
                    default:
                }
                break;
            case 17:
                effectVal3 = TypeUtil.cast(sE.getTransitionKind(), IndexedRecord.class);
                // Only stored directions 4 to 7 are read; 0 to 3 leave the index as it was.
                switch (effect.getEffectDirection()) {
                    case 4:
                        effectVal3.setIndex(1);
                        break;
                    case 5:
                        effectVal3.setIndex(3);
                        break;
                    case 6:
                        effectVal3.setIndex(0);
                        break;
                    case 7:
                        effectVal3.setIndex(2);
                    default:
                }
                break;
            case 19:
                TimestampKey effectVal7 = TypeUtil.cast(sE.getTransitionKind(), TimestampKey.class);
                // Only direction values 1, 2, 3, 4 and 8 are copied, unchanged, into the
                // timestamp; other values leave it as it was.
                if ((effect.getEffectDirection() & 255) == 1 || (effect.getEffectDirection() & 255) == 2 || (effect.getEffectDirection() & 255) == 3 || (effect.getEffectDirection() & 255) == 4 || (effect.getEffectDirection() & 255) == 8)
                    effectVal7.setTimestamp(effect.getEffectDirection() & 255);
                break;
            case 20:
                effectVal2 = TypeUtil.cast(sE.getTransitionKind(), IndexOption.class);
                switch (effect.getEffectDirection()) {
                    case 0:
                        effectVal2.setIndex(0);
                        break;
                    case 1:
                        effectVal2.setIndex(1);
                        break;
                    case 2:
                        effectVal2.setIndex(3);
                        break;
                    case 3:
                        effectVal2.setIndex(2);
                    default:
                }
                break;
            case 21:
                effectVal5 = TypeUtil.cast(sE.getTransitionKind(), IndexedOperation.class);
                // Type 21 inverts like type 1: stored 0 gives index 1 and stored 1 gives 0.
                switch (effect.getEffectDirection()) {
                    case 0:
                        effectVal5.setIndex(1);
                        break;
                    case 1:
                        effectVal5.setIndex(0);
                    default:
                }
                break;
            default:
                break;
        }

    }

    /**
     * Inverse of readEffectDetail. Reads the type-specific holder and writes the stored direction
     * byte, and for type 9 the stored type as well. Types without a case, and holder values no
     * case lists, leave the record's direction as it was.
     */
    private static void writeEffectDetail(SlideState sE, TransitionRecord effect) {
        switch (sE.getType()) {
            case 1:
                // Two-valued holders collapse to 0 or 1. Here any direction other than 0 writes 0,
                // and for types 2, 4 and 15 any direction other than 1 writes 0.
                effect.setEffectDirection((byte) (TypeUtil.cast(sE.getTransitionKind(), DirectionElement.class).getDirection() == 0 ? 1 : 0));
                break;
            case 2:
            case 4:
            case 15:
                effect.setEffectDirection((byte) (TypeUtil.cast(sE.getTransitionKind(), DirectionElement.class).getDirection() == 1 ? 1 : 0));
                break;
            case 5:
            case 12:
                switch (TypeUtil.cast(sE.getTransitionKind(), IntValueItem.class).getValue()) {
                    case 0:
                        effect.setEffectDirection((byte) 6);
                        break;
                    case 1:
                        effect.setEffectDirection((byte) 4);
                        break;
                    case 2:
                        effect.setEffectDirection((byte) 7);
                        break;
                    case 3:
                        effect.setEffectDirection((byte) 5);
                        break;
                    case 4:
                        effect.setEffectDirection((byte) 0);
                        break;
                    case 5:
                        effect.setEffectDirection((byte) 1);
                        break;
                    case 6:
                        effect.setEffectDirection((byte) 3);
                        break;
                    case 7:
                        effect.setEffectDirection((byte) 2);
                    default:
                }
                break;
            case 6:
                effect.setEffectDirection((byte) (TypeUtil.cast(sE.getTransitionKind(), FlagElement.class).isFlag() ? 1 : 0));
                break;
            case 9:
                // Overwrites the type that exportEffect derived from effectTypeMap, so stored
                // types 6 and 23 survive a round trip; the direction is written as 0 in both
                // cases.
                effect.setEffectType((byte) (TypeUtil.cast(sE.getTransitionKind(), FlagElement.class).isFlag() ? 6 : 23));
                effect.setEffectDirection((byte) 0);
                break;
            case 13:
            case 20:
                switch (TypeUtil.cast(sE.getTransitionKind(), IndexOption.class).getIndex()) {
                    case 0:
                        effect.setEffectDirection((byte) 0);
                        break;
                    case 1:
                        effect.setEffectDirection((byte) 1);
                        break;
                    case 2:
                        effect.setEffectDirection((byte) 3);
                        break;
                    case 3:
                        effect.setEffectDirection((byte) 2);
                    default:
                }
                break;
            case 16:
                LineStyle2 valueItem = TypeUtil.cast(sE.getTransitionKind(), LineStyle2.class);
                // Dash type 0 writes 1 or 0, and any other dash type writes 3 or 2, with index 0
                // picking the first of each pair; this matches the four cases of readEffectDetail.
                if (valueItem.getDashType() == 0)
                    effect.setEffectDirection((byte) (valueItem.getIndex() == 0 ? 1 : 0));
                else
                    effect.setEffectDirection((byte) (valueItem.getIndex() == 0 ? 3 : 2));
                break;
            case 17:
                switch (TypeUtil.cast(sE.getTransitionKind(), IndexedRecord.class).getIndex()) {
                    case 0:
                        effect.setEffectDirection((byte) 6);
                        break;
                    case 1:
                        effect.setEffectDirection((byte) 4);
                        break;
                    case 2:
                        effect.setEffectDirection((byte) 7);
                        break;
                    case 3:
                        effect.setEffectDirection((byte) 5);
                    default:
                }
                break;
            case 19:
                // The timestamp is written back as its low byte, so the values 1, 2, 3, 4 and 8
                // accepted on import round-trip unchanged.
                effect.setEffectDirection((byte) TypeUtil.cast(sE.getTransitionKind(), TimestampKey.class).getTimestamp());
                break;
            case 21:
                // Index 0 writes 1 and any other index writes 0.
                effect.setEffectDirection((byte) (TypeUtil.cast(sE.getTransitionKind(), IndexedOperation.class).getIndex() == 0 ? 1 : 0));
            default:
                break;
        }

    }
}
