/*
 * Converts animation timing between binary slide records and CommonTimeNode model objects, in both
 * directions. The apply methods read a TimingContainer's TimeNodeAtom, its ReferenceRecord
 * property list, its TimeFilterRecord children and, for an ExtendedTimingContainer, its end sync,
 * iteration and child nodes, then write them onto a CommonTimeNode. The append methods do the
 * reverse: each builds a new record from a CommonTimeNode and adds it to a target container. Most
 * read/write pairs use mirrored code tables and the same property slot numbers, so a node written
 * by the append methods reads back through the apply methods. The only state shared across calls
 * is the constant timeUnitKeys table.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.components.office.slides.core.records.BehaviorContainer;
import com.belvovio.viewer.internal.components.office.slides.core.records.BooleanRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.CachedIntRecord;
import com.belvovio.viewer.internal.components.office.slides.core.records.ExtendedTimingContainer;
import com.belvovio.viewer.internal.c.a.s.c.records.FloatValueRecord;
import com.belvovio.viewer.internal.components.office.slides.core.records.IterateAtom;
import com.belvovio.viewer.internal.c.a.s.c.records.ReferenceRecord;
import com.belvovio.viewer.internal.components.office.slides.core.records.RootTimingContainer;
import com.belvovio.viewer.internal.c.a.s.c.records.SlideHyperlinkRecord;
import com.belvovio.viewer.internal.components.office.slides.core.records.TimeFilterRecord;
import com.belvovio.viewer.internal.components.office.slides.core.records.TimeNodeAtom;
import com.belvovio.viewer.internal.c.a.s.c.records.TimingContainer;
import com.belvovio.viewer.internal.c.a.s.c.records.UnicodeTextRecord;
import com.belvovio.viewer.internal.c.a.s.c.elements.AbsoluteTime;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationBehavior;
import com.belvovio.viewer.internal.c.a.s.c.elements.CommonTimeNode;
import com.belvovio.viewer.internal.c.a.s.c.elements.ConditionList;
import com.belvovio.viewer.internal.c.a.s.c.elements.IterateData;
import com.belvovio.viewer.internal.c.a.s.c.elements.SpacingPercent;
import com.belvovio.viewer.internal.c.a.s.c.elements.TimeNodeProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.TimingContainer2;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.components.office.slides.exceptions.ArgumentException;
import com.belvovio.viewer.internal.components.office.slides.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.components.office.slides.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.arrays2.BinaryConverter;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;

class TimeNodeConverter {
    /**
     * Lookup of iteration time-condition keys; appendAnimationEffect switches on the index (0 for
     * "tmAbs", 1 for "tmPct"), the same keys applyTimeNodeProperties creates when reading an
     * IterateAtom.
     */
    private static final StringIndexMap timeUnitKeys = new StringIndexMap("tmAbs", "tmPct");

    /**
     * Fills targetNode from sourceContainer in a fixed order: node atom, property list, start and
     * end conditions, time filters, then the extended parts (end sync, iteration, child nodes, sub
     * nodes). sourceContainer and slideContext are dereferenced without a check, so both must be
     * non-null whenever targetNode is. A null targetNode skips all work.
     */
    public static void applyTimeNodeProperties(CommonTimeNode targetNode, NullaryFunction<ConditionList> startConditions, NullaryFunction<ConditionList> endConditions, TimingContainer sourceContainer, SlideDescriptor slideContext) {
        if (targetNode == null) {
            return;
        }
        applyTimeNodeAtom(targetNode, sourceContainer.getTimeNodeAtom(), slideContext.getContext());
        applyTimePropertyList(targetNode, sourceContainer.getTimeModifierAtom(), slideContext.getContext());
        StyleApplier5.applyToAll(startConditions, sourceContainer.getStartConditions(), slideContext);
        StyleApplier5.applyToAll(endConditions, sourceContainer.getEndConditions(), slideContext);
        applyTimeFilters(targetNode, sourceContainer.getChildRecords());
        // Only an ExtendedTimingContainer carries end sync, iteration and child nodes; for any
        // other container type the cast yields null and conversion stops after the time filters.
        ExtendedTimingContainer modifierContainer = TypeUtil.cast(sourceContainer, ExtendedTimingContainer.class);
        if (modifierContainer == null) {
            return;
        }
        if (modifierContainer.getEndSync() != null) {
            TimingConverter.applyTiming(targetNode.createEndSync(), modifierContainer.getEndSync(), slideContext);
        }
        IterateAtom iterateContainer = modifierContainer.getIterate();
        if (iterateContainer != null) {
            IterateData iterateData = targetNode.createIterate();
            // Interval type 0 is an absolute time and 1 a percentage; any other type creates no
            // time condition, but the iterate type and direction below are still set.
            switch ((int) iterateContainer.getIntervalType()) {
                case 0:
                    AbsoluteTime abs = (AbsoluteTime) iterateData.createTimeCondition("tmAbs").getValue();
                    // The 32-bit interval's bytes are reread as a float in seconds, and
                    // formatTimeValue scales it by 1000; for example an interval holding 0.25f
                    // becomes "250".
                    abs.setValue(formatTimeValue(BinaryConverter.readSingle(BinaryConverter.getBytesUInt32(iterateContainer.getInterval()), 0)));
                    break;
                case 1:
                    SpacingPercent percent = (SpacingPercent) iterateData.createTimeCondition("tmPct").getValue();
                    percent.setValue(BinaryConverter.readSingle(BinaryConverter.getBytesUInt32(iterateContainer.getInterval()), 0));
                    break;
            }
            // Iterate types 0 to 2 are kept as they are, and any other value becomes 0 through
            // toAnimTypeByte.
            iterateData.setType(toAnimTypeByte(iterateContainer.getIterateType()));
            // Only the low 32 bits are tested; a direction of 0 means backwards, which
            // appendAnimationEffect mirrors by writing 0 for a backwards node.
            iterateData.setBackwards((iterateContainer.getDirection() & 0xffffffffL) == 0L);
        }
        if (modifierContainer.getChildTimeNodes() != null && modifierContainer.getChildTimeNodes().length > 0) {
            TimeNodeWriter.writeTimeNodes(targetNode.createChildTimeNodes(), modifierContainer.getChildTimeNodes(), false, slideContext);
        }
        if (modifierContainer.getSubTimeNodes() != null && modifierContainer.getSubTimeNodes().length > 0) {
            TimingContainer2 subTimings = new TimingContainer2();
            TimeNodeWriter.writeTimeNodesList(subTimings, modifierContainer.getSubTimeNodes(), slideContext);
            // The sub-node container is attached only when writeTimeNodesList produced at least
            // one child, so an input list whose entries all yield nothing leaves the node's sub
            // nodes untouched.
            if (subTimings.getChildren().size() > 0) {
                targetNode.setSubTimeNodes(subTimings);
            }
        }
    }

    /**
     * Reads every slot of the property list through the private getters. When source is null each
     * getter logs its own warning, so one call logs eleven warnings and sets every field to its
     * "unset" value.
     */
    public static void applyTimePropertyList(CommonTimeNode node, ReferenceRecord source, SpreadsheetContext context) {
        node.setPresetClass(mapCalcMode(source, context));
        // getBeginOffset adds 2147483648 to any value except -1, and adding -2147483648 here
        // undoes that. A stored 5 becomes 2147483653 and then 5 again, while a missing slot (-1)
        // becomes -2147483649, the sentinel appendTimePropertyList checks before writing slot 9.
        node.setPresetId(getBeginOffset(source, context) + -2147483648L);
        node.setPresetSubtype(getEndOffset(source, context) + -2147483648L);
        node.setTimeFilter(getFormulaFrom(source, context));
        node.setEventFilter(getFormulaTo(source, context));
        node.setDisplay(getFillFlag(source, context));
        // Masking turns a missing slot's -1 into 4294967295, the value appendTimePropertyList
        // treats as "no group id".
        node.setGroupId(getIntPropertyAt(source, 19, context) & 0xffffffffL);
        node.setAfterEffect(getAccumulateFlag(source, context));
        node.setNodeType(getBuildTypeCode(source, context));
        node.setNodePhase(getAdditiveFlag(source, context));
        node.setMasterRelation(getFillMode(source, context));
    }

    /**
     * Slot 18 as a boolean; a missing list or a slot that is absent or not a BooleanRecord gives
     * true. Unlike the private getters, this getter and the four below it log nothing.
     */
    static boolean isTimeFlagSet(ReferenceRecord source) {
        if (source == null) {
            return true;
        }
        BooleanRecord flagRecord = TypeUtil.cast(source.getReference(18), BooleanRecord.class);
        if (flagRecord == null) {
            return true;
        }
        return flagRecord.getValue();
    }

    /**
     * Slot 22 as a float, defaulting to 0.8 when the list or the record is missing or of another
     * type.
     */
    static float getTimeFloatValue(ReferenceRecord source) {
        if (source == null) {
            return 0.8f;
        }
        FloatValueRecord floatRecord = TypeUtil.cast(source.getReference(22), FloatValueRecord.class);
        if (floatRecord == null) {
            return 0.8f;
        }
        return floatRecord.getValue();
    }

    /**
     * Slot 23 as a boolean, false when absent.
     */
    static boolean isFillHoldFlag(ReferenceRecord source) {
        if (source == null) {
            return false;
        }
        BooleanRecord flagRecord = TypeUtil.cast(source.getReference(23), BooleanRecord.class);
        if (flagRecord == null) {
            return false;
        }
        return flagRecord.getValue();
    }

    /**
     * Slot 26 as a boolean, false when absent.
     */
    static boolean isAutoReverseFlag(ReferenceRecord source) {
        if (source == null) {
            return false;
        }
        BooleanRecord flagRecord = TypeUtil.cast(source.getReference(26), BooleanRecord.class);
        if (flagRecord == null) {
            return false;
        }
        return flagRecord.getValue();
    }

    /**
     * Slot 15 as an int, defaulting to 1 when the list or record is missing.
     */
    static int getNodeType(ReferenceRecord source) {
        if (source == null) {
            return 1;
        }
        CachedIntRecord intRecord = TypeUtil.cast(source.getReference(15), CachedIntRecord.class);
        if (intRecord == null) {
            return 1;
        }
        return intRecord.getValue();
    }

    /**
     * Shifts a present value up by 2147483648 and leaves -1 as -1; applyTimePropertyList shifts
     * back, which turns -1 into the sentinel -2147483649 that lies outside the int range.
     */
    private static long getBeginOffset(ReferenceRecord source, SpreadsheetContext context) {
        long value = getIntPropertyAt(source, 9, context);
        return (value == -1L) ? value : value - -2147483648L;
    }

    /**
     * Same shift as getBeginOffset, applied to slot 10.
     */
    private static long getEndOffset(ReferenceRecord source, SpreadsheetContext context) {
        long value = getIntPropertyAt(source, 10, context);
        return (value == -1L) ? value : value - -2147483648L;
    }

    /**
     * Slot 16 text, null when the slot is missing or not a UnicodeTextRecord; the warning is
     * logged only when the whole list is null.
     */
    private static String getFormulaFrom(ReferenceRecord source, SpreadsheetContext context) {
        if (source == null) {
            context.logWarning("TimePropertyList4TimeNodeContainer is not exists.", 0);
            return null;
        }
        UnicodeTextRecord record = TypeUtil.cast(source.getReference(16), UnicodeTextRecord.class);
        if (record == null) {
            return null;
        }
        return record.getText();
    }

    /**
     * Slot 17 text, with the same null rules as getFormulaFrom.
     */
    private static String getFormulaTo(ReferenceRecord source, SpreadsheetContext context) {
        if (source == null) {
            context.logWarning("TimePropertyList4TimeNodeContainer is not exists.", 0);
            return null;
        }
        UnicodeTextRecord record = TypeUtil.cast(source.getReference(17), UnicodeTextRecord.class);
        if (record == null) {
            return null;
        }
        return record.getText();
    }

    /**
     * Three-state result from slot 21: -1 when missing, 1 for true, 0 for false;
     * appendTimePropertyList writes the slot back only when the value is not -1.
     */
    private static byte getAdditiveFlag(ReferenceRecord source, SpreadsheetContext context) {
        if (source == null) {
            context.logWarning("TimePropertyList4TimeNodeContainer is not exists.", 0);
            return (byte) -1;
        }
        BooleanRecord flagRecord = TypeUtil.cast(source.getReference(21), BooleanRecord.class);
        if (flagRecord == null) {
            return (byte) -1;
        }
        return flagRecord.getValue() ? (byte) 1 : 0;
    }

    /**
     * Three-state result from slot 13, with the same encoding as getAdditiveFlag.
     */
    private static byte getAccumulateFlag(ReferenceRecord source, SpreadsheetContext context) {
        if (source == null) {
            context.logWarning("TimePropertyList4TimeNodeContainer is not exists.", 0);
            return (byte) -1;
        }
        BooleanRecord flagRecord = TypeUtil.cast(source.getReference(13), BooleanRecord.class);
        if (flagRecord == null) {
            return (byte) -1;
        }
        return flagRecord.getValue() ? (byte) 1 : 0;
    }

    /**
     * Slot 2 is inverted: a stored 0 reads as 1 and any other stored value as 0, matching the
     * writer, which stores 0 for display 1 and 1 otherwise.
     */
    private static byte getFillFlag(ReferenceRecord source, SpreadsheetContext context) {
        if (source == null) {
            context.logWarning("TimePropertyList4TimeNodeContainer is not exists.", 0);
            return (byte) -1;
        }
        CachedIntRecord record = TypeUtil.cast(source.getReference(2), CachedIntRecord.class);
        if (record == null) {
            return (byte) -1;
        }
        return (record.getValue() == 0) ? (byte) 1 : 0;
    }

    /**
     * Slot 11 codes 1 to 6 become 0 to 5. A missing slot arrives as -1 from getIntPropertyAt and,
     * like any out-of-range code, maps to -1.
     */
    private static byte mapCalcMode(ReferenceRecord source, SpreadsheetContext context) {
        switch (getIntPropertyAt(source, 11, context)) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            case 6:
                return 5;
            default:
                return -1;
        }
    }

    /**
     * Inverse of mapCalcMode for 0 to 5; any other value throws, so callers must first exclude -1,
     * as appendTimePropertyList does.
     */
    private static int toCalcModeValue(byte value) {
        switch (value) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 6;
            default:
                throw new InvalidOperationException();
        }
    }

    /**
     * Slot 5 keeps only codes 0 and 2; any other stored value, including 1, reads as -1 and is
     * therefore not written back.
     */
    private static byte getFillMode(ReferenceRecord source, SpreadsheetContext context) {
        if (source == null) {
            context.logWarning("TimePropertyList4TimeNodeContainer is not exists.", 0);
            return (byte) -1;
        }
        CachedIntRecord record = TypeUtil.cast(source.getReference(5), CachedIntRecord.class);
        if (record == null) {
            return (byte) -1;
        }
        switch (record.getValue()) {
            case 0:
                return 0;
            case 2:
                return 2;
            default:
                return -1;
        }
    }

    /**
     * Shared int reader: returns -1 both for a null list (after logging) and for a slot that is
     * missing or not a CachedIntRecord, so a stored -1 cannot be told apart from an absent one.
     */
    private static int getIntPropertyAt(ReferenceRecord source, int index, SpreadsheetContext context) {
        if (source == null) {
            context.logWarning("TimePropertyList4TimeNodeContainer is not exists.", 0);
            return -1;
        }
        CachedIntRecord record = TypeUtil.cast(source.getReference(index), CachedIntRecord.class);
        if (record == null) {
            return -1;
        }
        return record.getValue();
    }

    /**
     * Slot 20 codes 1 to 9 become 0 to 8; anything else, including a missing slot, gives -1.
     */
    private static byte getBuildTypeCode(ReferenceRecord source, SpreadsheetContext context) {
        switch (getIntPropertyAt(source, 20, context)) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            case 6:
                return 5;
            case 7:
                return 6;
            case 8:
                return 7;
            case 9:
                return 8;
            default:
                return -1;
        }
    }

    /**
     * Inverse of getBuildTypeCode for 0 to 8; other values throw InvalidOperationException, so a
     * caller must exclude -1 first.
     */
    static int toBuildTypeValue(byte value) {
        switch (value) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 6;
            case 6:
                return 7;
            case 7:
                return 8;
            case 8:
                return 9;
            default:
                throw new InvalidOperationException();
        }
    }

    /**
     * Copies only the fields whose has-flag is set, so fields absent from the atom keep whatever
     * the node already held; a null atom logs a warning and leaves the node unchanged.
     */
    public static void applyTimeNodeAtom(CommonTimeNode targetNode, TimeNodeAtom atom, SpreadsheetContext context) {
        if (atom == null) {
            context.logWarning("TimeNodeAtom is not exists.", 0);
            return;
        }
        if (atom.hasDuration()) {
            targetNode.setDuration(formatTimeValue(getDurationSeconds(atom)));
        }
        if (atom.hasRestart()) {
            targetNode.setRestartMode(getRestartCode(atom));
        }
        if (atom.hasFill()) {
            targetNode.setFillMode(getFillCode(atom));
        }
    }

    /**
     * The atom duration is in milliseconds; 2500 gives 2.5 seconds, which formatTimeValue turns
     * back into "2500". NaN signals that no duration is present.
     */
    static float getDurationSeconds(TimeNodeAtom atom) {
        if (!atom.hasDuration()) {
            return Float.NaN;
        }
        return atom.getDuration() / 1000.0f;
    }

    /**
     * Used when writing atoms: seconds times 1000, with infinity stored as -1.
     */
    static int toMillis(float timeValue) {
        if (FloatUtil.isInfinity(timeValue)) {
            return -1;
        }
        return ObjectConverter.floatToInt32(timeValue * 1000.0f);
    }

    /**
     * Scales seconds by 1000, rounds half-to-even and then to 14 digits before formatting; 1.5f
     * gives 1500. Infinity becomes the text "indefinite".
     */
    static String formatTimeValue(float timeValue) {
        if (FloatUtil.isInfinity(timeValue)) {
            return "indefinite";
        }
        return ValueConverter.formatNumber(TypeUtil.round(MathUtils.roundHalfEven(timeValue * 1000.0f), 14));
    }

    private static byte getRestartCode(TimeNodeAtom atom) {
        if (!atom.hasRestart()) {
            return (byte) -1;
        }
        switch ((int) atom.getRestart()) {
            case 1:
                return 0;
            case 2:
                return 1;
            // Stored codes 0 and 3 both read as 2, and appendTimeNodeAtom writes 2 back as 3, so a
            // stored 0 comes back as 3 after a round trip.
            case 0:
            case 3:
                return 2;
            default:
                return -1;
        }
    }

    /**
     * Stored fill 0 means "not set" and reads as -1, like any code above 4; codes 1 to 4 become 0
     * to 3, the inverse of appendTimeNodeAtom.
     */
    private static byte getFillCode(TimeNodeAtom atom) {
        switch ((int) atom.getFill()) {
            case 0:
                return -1;
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            default:
                return -1;
        }
    }

    /**
     * Resets the filter fields to their defaults before applying the records, so a node reused for
     * a second container does not keep earlier values. Records are applied in array order, so a
     * later record of the same type overrides an earlier one.
     */
    public static void applyTimeFilters(CommonTimeNode node, TimeFilterRecord[] records) {
        node.setRepeatCount(formatTimeValue(1.0f));
        node.setSpeed(100.0f);
        node.setAcceleration(0.0f);
        node.setDeceleration(0.0f);
        node.setAutoReverse(false);
        if (records != null) {
            // Elements are not null-checked; applyTimeFilter reads each record's type at once.
            for (TimeFilterRecord record : records) {
                applyTimeFilter(node, record);
            }
        }
    }

    /**
     * Filter types 0 to 5 set repeat count, repeat duration, speed, acceleration, deceleration and
     * auto-reverse; other types are ignored.
     */
    private static void applyTimeFilter(CommonTimeNode node, TimeFilterRecord record) {
        switch ((int) record.getFilterType()) {
            case 0:
                // Repeat count goes through the fixed table in toFloatFromBits rather than a
                // general bit reinterpretation, so only the listed values survive and any other
                // pattern reads as 1.0.
                node.setRepeatCount(formatTimeValue(toFloatFromBits(record.getFilterValue())));
                break;
            case 1:
                node.setRepeatDuration(formatTimeValue(BinaryConverter.readSingle(BinaryConverter.getBytesUInt32(record.getFilterValue()), 0)));
                break;
            case 2:
                // Speed, acceleration and deceleration are stored as float fractions and turned
                // into percentages; a stored 2.0f gives speed 200, and appendTimeEffectFlags
                // divides by 100 again on write.
                node.setSpeed(BinaryConverter.readSingle(BinaryConverter.getBytesUInt32(record.getFilterValue()), 0) * 100.0f);
                break;
            case 3:
                node.setAcceleration(BinaryConverter.readSingle(BinaryConverter.getBytesUInt32(record.getFilterValue()), 0) * 100.0f);
                break;
            case 4:
                node.setDeceleration(BinaryConverter.readSingle(BinaryConverter.getBytesUInt32(record.getFilterValue()), 0) * 100.0f);
                break;
            case 5:
                // Any non-zero low 32 bits count as true.
                node.setAutoReverse((record.getFilterValue() & 0xffffffffL) != 0L);
                break;
        }
    }

    // Bit patterns of the supported float values; 2139095039 is Float.MAX_VALUE and stands for infinity.
    private static float toFloatFromBits(long bits) {
        switch ((int) bits) {
            case 0:
                return 0.0f;
            case 1065353216:
                return 1.0f;
            case 1073741824:
                return 2.0f;
            case 1077936128:
                return 3.0f;
            case 1082130432:
                return 4.0f;
            case 1084227584:
                return 5.0f;
            case 1092616192:
                return 10.0f;
            case 2139095039:
                return Float.POSITIVE_INFINITY;
            // Falling back to 1.0 matches the repeat-count default that applyTimeFilters sets, so
            // an unlisted pattern reads as a single repetition.
            default:
                return 1.0f;
        }
    }

    // Inverse of toFloatFromBits; unsupported values fall back to the bits of 1.0.
    private static long encodeFloatCode(float value) {
        if (value == 1.0f) {
            return 1065353216L;
        }
        if (FloatUtil.isInfinity(value)) {
            return 2139095039L;
        }
        if (value == 2.0f) {
            return 1073741824L;
        }
        if (value == 3.0f) {
            return 1077936128L;
        }
        if (value == 4.0f) {
            return 1082130432L;
        }
        if (value == 5.0f) {
            return 1084227584L;
        }
        if (value == 10.0f) {
            return 1092616192L;
        }
        // Zero is tested last. -0.0f also compares equal to 0.0f, so it is encoded as 0 as well.
        if (value == 0.0f) {
            return 0L;
        }
        return 1065353216L;
    }

    /**
     * Iterate types 0 to 2 pass through, and any other value falls back to 0 rather than failing.
     */
    private static byte toAnimTypeByte(long value) {
        switch ((int) value) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Strict inverse of toAnimTypeByte: anything outside 0 to 2 throws ArgumentException, so
     * IterateData types must already be in range before writing.
     */
    private static long toTypeLong(byte value) {
        switch (value) {
            case 0:
                return 0L;
            case 1:
                return 1L;
            case 2:
                return 2L;
            default:
                throw new ArgumentException("type");
        }
    }

    /**
     * Writes a SlideHyperlinkRecord only when at least one of concurrent, nextAc or prevAc differs
     * from -1. Each property sets its own enabled flag and a 0/1 value; -1 clears the flag and
     * writes 0.
     */
    public static void appendTimeNodeRange(TimeNodeProperties nodeProperties, TimingContainer targetParent) {
        if (nodeProperties == null) {
            return;
        }
        if (nodeProperties.getConcurrent() == -1 && nodeProperties.getPrevAc() == -1 && nodeProperties.getNextAc() == -1) {
            return;
        }
        SlideHyperlinkRecord range = new SlideHyperlinkRecord();
        targetParent.getChildren().addItem(range);
        if (nodeProperties.getConcurrent() != -1) {
            range.setJumpEnabled(true);
            // Only a concurrent value of exactly 1 gives 1; any other value that is not -1 (for
            // example 0 or 2) gives 0.
            range.setHyperlinkId(nodeProperties.getConcurrent() == 1 ? 1 : 0);
        } else {
            range.setJumpEnabled(false);
            range.setHyperlinkId(0L);
        }
        if (nodeProperties.getNextAc() != -1) {
            range.setTooltipEnabled(true);
            // The test here is inverted compared with the concurrent case: only 0 gives 0, and any
            // other value that is not -1 gives 1. The same rule is applied to prevAc below.
            range.setTargetId(nodeProperties.getNextAc() == 0 ? 0 : 1);
        } else {
            range.setTooltipEnabled(false);
            range.setTargetId(0L);
        }
        if (nodeProperties.getPrevAc() != -1) {
            range.setSoundEnabled(true);
            range.setActionId(nodeProperties.getPrevAc() == 0 ? 0 : 1);
        } else {
            range.setSoundEnabled(false);
            range.setActionId(0L);
        }
    }

    /**
     * The atom is added to the container before its fields are set; nodePhase becomes the atom's
     * time node type, and only a phase of 3 sets the type flag.
     */
    public static void appendTimeNodeAtom(CommonTimeNode sourceNode, TimingContainer targetContainer, int nodePhase) {
        if (sourceNode == null) {
            return;
        }
        TimeNodeAtom atom = new TimeNodeAtom();
        targetContainer.getChildren().addItem(atom);
        atom.setTimeNodeType(nodePhase);
        // An empty or null duration string writes has-duration false with a 0 duration; otherwise
        // the parsed seconds go through toMillis, so "indefinite" would be stored as -1 only if
        // parseSeconds returns infinity for it.
        if (!StringUtil.isEmpty(sourceNode.getDuration())) {
            atom.setHasDuration(true);
            atom.setDuration(toMillis(AnimationTimelineLoader.parseSeconds(sourceNode.getDuration())));
        } else {
            atom.setHasDuration(false);
            atom.setDuration(0);
        }
        if (sourceNode.getRestartMode() != -1) {
            atom.setHasRestart(true);
            // Restart modes 0 to 2 are written as 1 to 3, the inverse of getRestartCode; any mode
            // other than -1 outside that range throws.
            switch (sourceNode.getRestartMode()) {
                case 0:
                    atom.setRestart(1L);
                    break;
                case 1:
                    atom.setRestart(2L);
                    break;
                case 2:
                    atom.setRestart(3L);
                    break;
                default:
                    throw new InvalidOperationException();
            }
        } else {
            atom.setHasRestart(false);
            atom.setRestart(0L);
        }
        if (sourceNode.getFillMode() != -1) {
            atom.setHasFill(true);
            // Fill modes 0 to 3 are written as 1 to 4, the inverse of getFillCode, with stored 0
            // reserved for "not set".
            switch (sourceNode.getFillMode()) {
                case 0:
                    atom.setFill(1L);
                    break;
                case 1:
                    atom.setFill(2L);
                    break;
                case 2:
                    atom.setFill(3L);
                    break;
                case 3:
                    atom.setFill(4L);
                    break;
                default:
                    throw new InvalidOperationException();
            }
        } else {
            atom.setHasFill(false);
            atom.setFill(0L);
        }
        if (nodePhase == 3) {
            atom.setTypeFlag(true);
        } else {
            atom.setTypeFlag(false);
        }
    }

    /**
     * Builds a property list with one record for each node field that is not at its "unset" value,
     * using the same slot numbers the apply getters read (9, 11, 10, 20, 19, 17, 16, 2, 13, 21,
     * 5). The list is added to the container before it is filled.
     */
    public static void appendTimePropertyList(CommonTimeNode sourceNode, TimingContainer targetContainer) {
        if (sourceNode == null) {
            return;
        }
        ReferenceRecord propertyList = new ReferenceRecord();
        targetContainer.getChildren().addItem(propertyList);
        // Only a root timing container gets slot 6 with value 1; nothing in this class reads slot
        // 6 back.
        if (TypeUtil.isInstance(targetContainer, RootTimingContainer.class)) {
            CachedIntRecord cachedIntRecord = new CachedIntRecord(1);
            cachedIntRecord.getHeader().setPropertyId((short) 6);
            propertyList.getChildren().addItem(cachedIntRecord);
        }
        // -2147483649 is the "unset" preset id that applyTimePropertyList produces from a missing
        // slot 9; any other value is narrowed to int and stored directly.
        if (sourceNode.getPresetId() != -2147483649L) {
            CachedIntRecord cachedIntRecord = new CachedIntRecord((int) sourceNode.getPresetId());
            cachedIntRecord.getHeader().setPropertyId((short) 9);
            propertyList.getChildren().addItem(cachedIntRecord);
        }
        if (sourceNode.getPresetClass() != -1) {
            CachedIntRecord cachedIntRecord = new CachedIntRecord(toCalcModeValue(sourceNode.getPresetClass()));
            cachedIntRecord.getHeader().setPropertyId((short) 11);
            propertyList.getChildren().addItem(cachedIntRecord);
        }
        if (sourceNode.getPresetSubtype() != -2147483649L) {
            CachedIntRecord cachedIntRecord = new CachedIntRecord((int) sourceNode.getPresetSubtype());
            cachedIntRecord.getHeader().setPropertyId((short) 10);
            propertyList.getChildren().addItem(cachedIntRecord);
        }
        if (sourceNode.getNodeType() != -1) {
            CachedIntRecord cachedIntRecord = new CachedIntRecord(toBuildTypeValue(sourceNode.getNodeType()));
            cachedIntRecord.getHeader().setPropertyId((short) 20);
            propertyList.getChildren().addItem(cachedIntRecord);
        }
        // Comparing the low 32 bits with 4294967295 skips the value that applyTimePropertyList
        // derives from a missing slot 19.
        if ((sourceNode.getGroupId() & 0xffffffffL) != 4294967295L) {
            CachedIntRecord cachedIntRecord = new CachedIntRecord((int) sourceNode.getGroupId());
            cachedIntRecord.getHeader().setPropertyId((short) 19);
            propertyList.getChildren().addItem(cachedIntRecord);
        }
        if (!StringUtil.isEmpty(sourceNode.getEventFilter())) {
            UnicodeTextRecord unicodeTextRecord = new UnicodeTextRecord(sourceNode.getEventFilter());
            unicodeTextRecord.getHeader().setPropertyId((short) 17);
            propertyList.getChildren().addItem(unicodeTextRecord);
        }
        if (!StringUtil.isEmpty(sourceNode.getTimeFilter())) {
            UnicodeTextRecord unicodeTextRecord = new UnicodeTextRecord(sourceNode.getTimeFilter());
            unicodeTextRecord.getHeader().setPropertyId((short) 16);
            propertyList.getChildren().addItem(unicodeTextRecord);
        }
        // Display is stored inverted (1 becomes 0, other values 1), mirroring getFillFlag.
        if (sourceNode.getDisplay() != -1) {
            CachedIntRecord cachedIntRecord = new CachedIntRecord(sourceNode.getDisplay() == 1 ? 0 : 1);
            cachedIntRecord.getHeader().setPropertyId((short) 2);
            propertyList.getChildren().addItem(cachedIntRecord);
        }
        if (sourceNode.getAfterEffect() != -1) {
            BooleanRecord wRecord = new BooleanRecord(sourceNode.getAfterEffect() == 1);
            wRecord.getHeader().setPropertyId((short) 13);
            propertyList.getChildren().addItem(wRecord);
        }
        if (sourceNode.getNodePhase() != -1) {
            BooleanRecord wRecord = new BooleanRecord(sourceNode.getNodePhase() == 1);
            wRecord.getHeader().setPropertyId((short) 21);
            propertyList.getChildren().addItem(wRecord);
        }
        // Only master relation 2 is kept; any other value that is not -1 is stored as 0, since
        // getFillMode recognises only 0 and 2.
        if (sourceNode.getMasterRelation() != -1) {
            CachedIntRecord cachedIntRecord = new CachedIntRecord(sourceNode.getMasterRelation() == 2 ? 2 : 0);
            cachedIntRecord.getHeader().setPropertyId((short) 5);
            propertyList.getChildren().addItem(cachedIntRecord);
        }
    }

    /**
     * Writes an IterateAtom only when the node has iteration data. Type and direction are always
     * marked present, and the interval fields depend on the time-condition key.
     */
    public static void appendAnimationEffect(CommonTimeNode sourceNode, TimingContainer targetParent) {
        if (sourceNode == null || sourceNode.getIterate() == null) {
            return;
        }
        IterateData iterate = sourceNode.getIterate();
        IterateAtom tlRecord = new IterateAtom();
        targetParent.getChildren().addItem(tlRecord);
        tlRecord.setIterateType(toTypeLong(iterate.getType()));
        tlRecord.setHasIterateType(true);
        tlRecord.setDirection(iterate.isBackwards() ? 0 : 1);
        tlRecord.setHasDirection(true);
        // The key's index in timeUnitKeys picks the interval encoding; a key outside the table
        // takes the default branch, which writes no interval and resets the iterate type to 0.
        switch (timeUnitKeys.indexOf(iterate.getTimeCondition().getKey())) {
            case 0:
                tlRecord.setIntervalType(0L);
                tlRecord.setHasIntervalType(true);
                AbsoluteTime cond = (AbsoluteTime) iterate.getTimeCondition().getValue();
                float value = 0f;
                float[] valueArr = new float[] { value };
                // The absolute-time text is in the scaled units that formatTimeValue produces, so
                // dividing by 1000 gives seconds; "250" becomes 0.25f, whose float bits are stored
                // as the interval.
                boolean formatted = FloatUtil.tryParse(cond.getValue(), valueArr);
                value = valueArr[0];
                if (formatted) {
                    tlRecord.setInterval(BinaryConverter.readUInt32(BinaryConverter.getBytesSingle(value / 1000.0f), 0));
                } else {
                    // When the text does not parse, the int 10 is stored as the raw interval and
                    // the interval flag is set; the flag is not set on the parsed branch.
                    tlRecord.setInterval(BinaryConverter.readUInt32(BinaryConverter.getBytesInt32(10), 0));
                    tlRecord.setIntervalFlag(true);
                }
                break;
            case 1:
                tlRecord.setIntervalType(1L);
                tlRecord.setHasIntervalType(true);
                // The percentage is stored as its raw float bits without scaling, matching the
                // unscaled read in applyTimeNodeProperties.
                tlRecord.setInterval(BinaryConverter.readUInt32(BinaryConverter.getBytesSingle(((SpacingPercent) iterate.getTimeCondition().getValue()).getValue()), 0));
                tlRecord.setIntervalFlag(true);
                break;
            default:
                tlRecord.setIterateType(0L);
                break;
        }
    }

    /**
     * Emits one TimeFilterRecord per non-default field, with type numbers matching
     * applyTimeFilter; if every field holds the applyTimeFilters defaults, nothing is written.
     */
    public static void appendTimeEffectFlags(CommonTimeNode animationNode, TimingContainer targetContainer) {
        if (animationNode == null) {
            return;
        }
        if (!hasNonDefaultEffect(animationNode)) {
            return;
        }
        if (!StringUtil.isEmpty(animationNode.getRepeatCount())) {
            TimeFilterRecord container = new TimeFilterRecord();
            container.setFilterType(0L);
            // The repeat count is re-encoded through the fixed table in encodeFloatCode, so a
            // count outside that table is written as the bits of 1.0.
            container.setFilterValue(encodeFloatCode(AnimationTimelineLoader.parseSeconds(animationNode.getRepeatCount())));
            targetContainer.getChildren().addItem(container);
        }
        if (!StringUtil.isEmpty(animationNode.getRepeatDuration())) {
            TimeFilterRecord container = new TimeFilterRecord();
            container.setFilterType(1L);
            container.setFilterValue(BinaryConverter.readUInt32(BinaryConverter.getBytesSingle(AnimationTimelineLoader.parseSeconds(animationNode.getRepeatDuration())), 0));
            targetContainer.getChildren().addItem(container);
        }
        if (animationNode.getSpeed() != 100.0f) {
            TimeFilterRecord container = new TimeFilterRecord();
            container.setFilterType(2L);
            // Percentages are divided by 100 before their float bits are stored; a speed of 150 is
            // written as 1.5f, which applyTimeFilter multiplies back to 150.
            container.setFilterValue(BinaryConverter.readUInt32(BinaryConverter.getBytesSingle(animationNode.getSpeed() / 100.0f), 0));
            targetContainer.getChildren().addItem(container);
        }
        if (animationNode.getAcceleration() != 0.0f) {
            TimeFilterRecord container = new TimeFilterRecord();
            container.setFilterType(3L);
            container.setFilterValue(BinaryConverter.readUInt32(BinaryConverter.getBytesSingle(animationNode.getAcceleration() / 100.0f), 0));
            targetContainer.getChildren().addItem(container);
        }
        if (animationNode.getDeceleration() != 0.0f) {
            TimeFilterRecord container = new TimeFilterRecord();
            container.setFilterType(4L);
            container.setFilterValue(BinaryConverter.readUInt32(BinaryConverter.getBytesSingle(animationNode.getDeceleration() / 100.0f), 0));
            targetContainer.getChildren().addItem(container);
        }
        if (animationNode.isAutoReverse()) {
            TimeFilterRecord container = new TimeFilterRecord();
            container.setFilterType(5L);
            // Inside this branch auto-reverse is always true, so the value written is always 1.
            container.setFilterValue(animationNode.isAutoReverse() ? 1 : 0);
            targetContainer.getChildren().addItem(container);
        }
    }

    // Returns false when every filter still holds the default set by applyTimeFilters.
    private static boolean hasNonDefaultEffect(CommonTimeNode node) {
        // "1000" is 1.0 scaled by 1000 as formatTimeValue does; a repeat count held in any other
        // textual form counts as non-default and causes the filter records to be written.
        if ("1000".equals(node.getRepeatCount()) && StringUtil.isEmpty(node.getRepeatDuration()) && node.getSpeed() == 100.0f && node.getAcceleration() == 0.0f && node.getDeceleration() == 0.0f && !node.isAutoReverse()) {
            return false;
        }
        return true;
    }

    /**
     * Both arguments are required and are checked before any record is written.
     */
    static void applyTimingContainer(AnimationBehavior targetBehavior, BehaviorContainer container, ShapeLookup shapeLookup) {
        if (targetBehavior == null) {
            throw new ArgumentNullException();
        }
        if (container == null) {
            throw new ArgumentNullException();
        }
        // Runs three delegated writes in order on the same behavior and container, with the target
        // element's timing node written last.
        TimeNodeBuilder.appendTimeNode(targetBehavior, container);
        TimeNodeBuilder.appendNamedTimeNode(targetBehavior, container);
        AnimationWriter.writeTimingNodeIfAny(targetBehavior.getTargetElement(), container, shapeLookup);
    }
}
