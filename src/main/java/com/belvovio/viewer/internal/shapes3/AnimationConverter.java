/*
 * Converts animate-behavior timing data between a record-based form and an element-tree form, in
 * both directions. readBehavior reads the DocumentContainer of a TimingBehaviorRecord into an
 * AnimateBehaviorElement in this order: timing conditions, the value list (readTavLst, then
 * readTavValue for each entry), the by/from/to strings, and the calc-mode and value-type codes.
 * writeBehavior does the reverse: it appends a new DocumentContainer and fills it with a timestamp
 * record, a value listing, by/from/to text records and the target time node. writeAnimationTiming
 * and readEffect translate a shape's effect to and from a Comment10Atom, whose B and C flag bytes
 * stand for effect type and direction. The code-mapping helpers pass 0, 1 and 2 through unchanged;
 * the readers return -1 for other values and the writers throw.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimateBehaviorElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.BooleanValue;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartValueElement2;
import com.belvovio.viewer.internal.shapes3.core.pptx.CommonBehaviorNode;
import com.belvovio.viewer.internal.c.a.s.c.elements.CommonTimeNode;
import com.belvovio.viewer.internal.c.a.s.c.elements.ContainerElement;
import com.belvovio.viewer.internal.shapes3.core.pptx.EffectTimeContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.shapes3.core.pptx.EmbeddedSoundElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.FloatValElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.FormulaValue;
import com.belvovio.viewer.internal.c.a.s.c.elements.IntValueElement3;
import com.belvovio.viewer.internal.c.a.s.c.elements.MediaElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ValueElement7;
import com.belvovio.viewer.internal.c.a.s.c.records.AbstractDataRecord;
import com.belvovio.viewer.internal.shapes3.core.records.AnimationValueRecord;
import com.belvovio.viewer.internal.shapes3.core.records.BoolValueRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.BulletColor;
import com.belvovio.viewer.internal.c.a.s.c.records.CachedIntRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.Comment10Atom;
import com.belvovio.viewer.internal.c.a.s.c.records.DocumentContainer;
import com.belvovio.viewer.internal.shapes3.core.records.DrawingRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.FloatValueRecord;
import com.belvovio.viewer.internal.shapes3.core.records.KeyTimeRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.SlideListing;
import com.belvovio.viewer.internal.c.a.s.c.records.SoundCollectionRecord;
import com.belvovio.viewer.internal.shapes3.core.records.TimeNodeRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.TimestampRecord;
import com.belvovio.viewer.internal.shapes3.core.records.TimingBehaviorRecord;
import com.belvovio.viewer.internal.shapes3.core.records.TimingContainer;
import com.belvovio.viewer.internal.shapes3.core.records.TimingSequenceRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.UnicodeTextRecord;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.shapes3.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.shapes3.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

/**
 * Holds only static members. The one piece of shared state is VALUE_KEYS, and its order has to
 * match the case numbers in writeValueEntry.
 */
class AnimationConverter
{
    /** Animation value keys */
    private static final StringIndexMap VALUE_KEYS = new StringIndexMap("boolVal", "intVal", "fltVal", "strVal", "clrVal");

    /**
     * Loads animation description from text records to node object.
     *
     *
     * @param animateBehavior Node for save animation data
     * @param textRecord Text record data
     * @param context Current slide context
     */
    public static void readBehavior(final AnimateBehaviorElement animateBehavior,
            TimingBehaviorRecord textRecord, SlideDescriptor context)
    {
        // Both the record and its container are required. If either is missing, the input is
        // rejected with ImageFormatException before anything is written to the element.
        if (textRecord == null || textRecord.getDocumentContainer() == null)
            throw new ImageFormatException();

        DocumentContainer indirectRecord = textRecord.getDocumentContainer();

        // Timing conditions go onto the common behavior first. They come from the record and from
        // the container's trailer atom.
        TimeNodeBuilder.writeTimingConditionsFromBd(animateBehavior.getCBhvr(), textRecord, indirectRecord.getTrailerAtom(), context);

        // The value list element is created lazily through this callback. readTavLst invokes it
        // only when it has at least one value, so an absent or empty source leaves the element
        // with no list.
        readTavLst(new NullaryFunction<ContainerElement>()
        {
            @Override
            public String getDelegateId() { return System.identityHashCode(animateBehavior) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_TLAnimateBehaviorElementData.AddTavLst()"; }

            public ContainerElement createTavLst() { return animateBehavior.createTavLst(); }

            public ContainerElement invoke()
            {
                return createTavLst();
            }
        }, indirectRecord);

        // The first, second and third entries supply by, from and to. A missing entry sets the
        // property to null instead of leaving its earlier value.
        animateBehavior.setBy(indirectRecord.getFirstEntry() == null ? null
                : indirectRecord.getFirstEntry().getText());
        animateBehavior.setFrom(indirectRecord.getSecondEntry() == null ? null
                : indirectRecord.getSecondEntry().getText());
        animateBehavior.setTo(indirectRecord.getThirdEntry() == null ? null
                : indirectRecord.getThirdEntry().getText());

        // The primary atom's timestamp field holds the calc mode and its count field holds the
        // value type. Values outside 0..2 become -1, which writeTimestamp later treats as absent.
        animateBehavior.setCalcMode(toCalcModeCode(indirectRecord.getPrimaryAtom().getTimestamp()));
        animateBehavior.setValueType(toValueTypeCode(indirectRecord.getPrimaryAtom().getCount()));
    }

    /**
     * Loads animation value description from text records to node object.
     *
     *
     * @param tvi Container for animation values
     * @param indirectRecord Container with text records
     */
    private static void readTavLst(NullaryFunction<ContainerElement> tvi,
            DocumentContainer indirectRecord)
    {
        // A missing secondary atom or an empty list returns before tvi.invoke(). No empty list
        // element is added in that case.
        if (indirectRecord.getSecondaryAtom() == null
            || indirectRecord.getSecondaryAtom().getSlides().size() == 0)
            return;

        ContainerElement lst = tvi.invoke();

        // The iterator is raw, so each item is cast to AnimationValueRecord. Any other record type
        // in the list throws ClassCastException.
        Iterator iterator = indirectRecord.getSecondaryAtom().getSlides().iterator();
        try
        {
            while (iterator.hasNext())
            {
                AnimationValueRecord item = (AnimationValueRecord) iterator.next();
                // Each record adds exactly one FormulaValue to the list, in source order.
                FormulaValue tav = lst.addElement();
                // An offset of -1 or below means no time, and tm stays unset. Otherwise the offset
                // is multiplied by 100 and formatted with the invariant culture, so an offset of
                // 25 becomes "2500". writeValueEntry divides by 100 again when writing.
                if (item.getTimeOffset().getValue() > -1)
                    tav.setTm(IntUtils.toStringWith(item.getTimeOffset().getValue() * 100, CultureInfo2.getInvariantCulture()));

                // The val child is created for every entry. If the record's flags match none of
                // the cases, the val stays without a typed value.
                readTavValue(item, tav, tav.createVal());
            }
        }
        finally
        {
            // The iterator is disposed only when it implements Disposable. Because this runs in
            // finally, it also happens when a cast fails.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) ((Disposable)iterator).dispose();
        }
    }

    /**
     * Loads animation value description from text records to node object.
     *
     *
     * @param valueRecord Input data records
     * @param tav Output node
     * @param val Current value
     */
    private static void readTavValue(AnimationValueRecord valueRecord, FormulaValue tav, ChartValueElement2 val)
    {
        AbstractDataRecord record = valueRecord.getDataRecord();

        // Flags select the value kind: 0 boolean, 1 integer, 2 float, 3 string. Any other flag,
        // including a color kind, adds no typed value.
        switch (record.getFlags())
        {
            case 0:// Boolean
                BoolValueRecord boolValue = TypeUtil.cast(record, BoolValueRecord.class);
                // The names given to createValue are the same ones listed in VALUE_KEYS, which
                // writeValueEntry switches on when writing.
                BooleanValue boolAO = (BooleanValue) val.createValue("boolVal").getElement();
                boolAO.setValue(boolValue.getBoolValue());
                break;
            case 1:// Integer
                CachedIntRecord intValue = TypeUtil.cast(record, CachedIntRecord.class);
                IntValueElement3 intAO = (IntValueElement3) val.createValue("intVal").getElement();
                intAO.setVal(intValue.getValue());
                break;
            case 2:// Float
                FloatValueRecord floatValue = TypeUtil.cast(record, FloatValueRecord.class);
                FloatValElement floatAO = (FloatValElement) val.createValue("fltVal").getElement();
                floatAO.setVal(floatValue.getValue());
                break;
            case 3:// String
                UnicodeTextRecord compositeText = TypeUtil.cast(record, UnicodeTextRecord.class);
                ValueElement7 stringAO = (ValueElement7) val.createValue("strVal").getElement();
                stringAO.setValue(compositeText.getText());
                break;
            default:
                break;
        }
        // The formula is set only when both the text record and its text are non-null. Otherwise
        // fmla keeps whatever value it had before.
        if (valueRecord.getTextRecord() != null)
        {
            String buffer = valueRecord.getTextRecord().getText();
            if (buffer != null)
                tav.setFmla(buffer);
        }
    }

    /**
     * Gets an animation property.
     *
     *
     * @param entry Text record
     * @return Animation property
     */
    private static byte toCalcModeCode(long entry)
    {
        // The long is narrowed to int before the switch, so only its low 32 bits count. For
        // example, 4294967297L narrows to 1 and returns 1. Anything not in 0..2 after narrowing
        // returns -1.
        switch ((int)entry)
        {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
        }

        return -1;
    }

    /**
     * Gets an animation property.
     *
     *
     * @param property Input property
     * @return Text record
     */
    private static long toCalcModeValue(byte property)
    {
        // Inverse of toCalcModeCode for 0..2. writeTimestamp calls it only after ruling out -1, so
        // any other byte that reaches this method throws NotSupportedException2.
        switch (property)
        {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
        }

        throw new NotSupportedException2();
    }

    /**
     * Converts an animation property.
     *
     *
     * @param entry Input property
     * @return Animation property
     */
    private static byte toValueTypeCode(int entry)
    {
        // Same mapping as toCalcModeCode, applied to the value type: 0..2 pass through, everything
        // else becomes -1.
        switch (entry)
        {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
        }

        return -1;
    }

    /**
     * Converts an animation property.
     *
     *
     * @param property Animation property
     * @return Text record
     */
    private static int toValueTypeValue(byte property)
    {
        // Inverse of toValueTypeCode. It is reached only for values other than -1; any byte
        // outside 0..2 throws NotSupportedException2.
        switch (property)
        {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
        }

        throw new NotSupportedException2();
    }

    /**
     * Stores an animation node with data.
     *
     *
     * @param node Node object with data
     * @param output Indirect record for writing
     * @param context Current slide context
     */
    public static void writeBehavior(AnimateBehaviorElement node,
            TimingContainer output,
            ShapeLookup context)
    {
        // A null node writes nothing, not even an empty container.
        if (node == null)
            return;

        // The container is attached to the output before it is filled. Its children therefore
        // appear in the order of the calls below.
        DocumentContainer recContInd = new DocumentContainer();
        output.getChildren().addItem(recContInd);

        writeTimestamp(node, recContInd);
        writeValueListing(node, recContInd, context);
        // Null or empty strings are skipped. Header instances 1, 2 and 3 tell the by, from and to
        // text records apart. writeTimestamp sets bits 0, 1 and 2 from the same emptiness tests,
        // so the presence bits and the records stay in step.
        if (!StringUtil.isEmpty(node.getBy()))
        {
            UnicodeTextRecord strRec = new UnicodeTextRecord(node.getBy());
            strRec.getHeader().setInstance((short)1);
            recContInd.getChildren().addItem(strRec);
        }
        if (!StringUtil.isEmpty(node.getFrom()))
        {
            UnicodeTextRecord strRec = new UnicodeTextRecord(node.getFrom());
            strRec.getHeader().setInstance((short)2);
            recContInd.getChildren().addItem(strRec);
        }
        if (!StringUtil.isEmpty(node.getTo()))
        {
            UnicodeTextRecord strRec = new UnicodeTextRecord(node.getTo());
            strRec.getHeader().setInstance((short)3);
            recContInd.getChildren().addItem(strRec);
        }

        // The target time node is written last. writeTargetNode throws ArgumentNullException3 if
        // the common behavior is null.
        writeTargetNode(node.getCBhvr(), recContInd, context);
    }

    /**
     * Stores an animation node with timestamp.
     *
     *
     * @param node Node object with timestamp
     * @param output Indirect record for writing
     */
    private static void writeTimestamp(AnimateBehaviorElement node, DocumentContainer output)
    {
        // Both arguments are required. A null argument throws instead of writing a partial record.
        if (node == null)
            throw new ArgumentNullException3();

        if (output == null)
            throw new ArgumentNullException3();

        // The record is added to the container first and its fields are set afterwards. This works
        // because the container holds this same object.
        TimestampRecord ts = new TimestampRecord();
        output.getChildren().addItem(ts);

        // Bit 3 marks that a calc mode is present. When the mode is -1, the bit is cleared and the
        // timestamp is written as 0.
        if (node.getCalcMode() != -1)
        {
            ts.setBit3(true);
            ts.setTimestamp(toCalcModeValue(node.getCalcMode()));
        }
        else
        {
            ts.setBit3(false);
            ts.setTimestamp(0L);
        }
        // Bits 0, 1 and 2 flag the by, from and to records, using the same tests writeBehavior
        // uses to decide whether to write them.
        if (!StringUtil.isEmpty(node.getBy()))
            ts.setBit0(true);
        else
            ts.setBit0(false);

        if (!StringUtil.isEmpty(node.getFrom()))
            ts.setBit1(true);
        else
            ts.setBit1(false);

        if (!StringUtil.isEmpty(node.getTo()))
            ts.setBit2(true);
        else
            ts.setBit2(false);

        // Bit 4 flags a non-empty value list. This is exactly the condition under which
        // writeValueListing emits a SlideListing.
        if (node.getTavLst() != null && node.getTavLst().getElements().length> 0)
            ts.setBit4(true);
        else
            ts.setBit4(false);

        // Bit 5 marks that a value type is present. When the type is -1, the bit is cleared and
        // count is written as 1.
        if (node.getValueType() != -1)
        {
            ts.setBit5(true);
            ts.setCount(toValueTypeValue(node.getValueType()));
        }
        else
        {
            ts.setBit5(false);
            ts.setCount(1);
        }
    }

    /**
     * Stores an animation node with values.
     *
     *
     * @param node Node object with values
     * @param output Indirect record for writing
     * @param context Context for current slide
     */
    private static void writeValueListing(AnimateBehaviorElement node, DocumentContainer output, ShapeLookup context)
    {
        if (node == null)
            throw new ArgumentNullException3();

        if (output == null)
            throw new ArgumentNullException3();

        // A missing or empty list writes no listing record, which matches bit 4 being false.
        if (node.getTavLst() == null || node.getTavLst().getElements().length == 0)
            return;

        SlideListing lst = new SlideListing();
        output.getChildren().addItem(lst);

        // Entries are written flat into one listing. Each one adds a key time, then optionally a
        // value record (instance 0), then optionally a formula text (instance 1).
        for (FormulaValue tav : node.getTavLst().getElements())
        {
            writeValueEntry(tav, lst, context);
        }
    }

    /**
     * Stores an animation node with values.
     *
     *
     * @param velve Node object with values
     * @param lst Container for properties
     * @param context Context for current slide
     */
    private static void writeValueEntry(
            FormulaValue velve,
            SlideListing lst,
            ShapeLookup context)
    {
        if (velve == null)
            throw new ArgumentNullException3();

        if (lst == null)
            throw new ArgumentNullException3();

        // An entry with no val is skipped completely, without even a key time. A val that holds no
        // typed value throws ImageFormatException.
        if (velve.getVal() == null)
            return;
        if (velve.getVal().getValue() == null)
            throw new ImageFormatException();

        // Property record
        KeyTimeRecord ke = null;
        // tm is parsed as seconds, converted to milliseconds and divided by 100. This is the
        // inverse of the ×100 applied in readTavLst.
        if (!StringUtil.isEmpty(velve.getTm()))
        {
            ke = new KeyTimeRecord();
            ke.setTime(TimeNodeConverter.toMillis(AnimationTimelineLoader.parseSeconds(velve.getTm())) / 100);
        }

        // A key time is mandatory. A null or empty tm therefore throws ImageFormatException, and
        // nothing from this entry is added.
        if (ke == null)
            throw new ImageFormatException();

        lst.getChildren().addItem(ke);

        // Value record
        AbstractDataRecord ptr = null;
        ElementHolder valholder = velve.getVal().getValue();
        // The holder's name, looked up in VALUE_KEYS, picks the record type. A name that none of
        // the cases handle throws NotSupportedException2.
        switch (VALUE_KEYS.indexOf(valholder.getName()))
        {
            case 0:
                BooleanValue boolVal = (BooleanValue) valholder.getElement();
                ptr = new BoolValueRecord(boolVal.getValue());
                break;
            case 1:
                IntValueElement3 intVal = (IntValueElement3) valholder.getElement();
                ptr = new CachedIntRecord(intVal.getVal());
                break;
            case 2:
                FloatValElement fltVal = (FloatValElement) valholder.getElement();
                ptr = new FloatValueRecord(fltVal.getVal());
                break;
            case 3:
                ValueElement7 strVal = (ValueElement7) valholder.getElement();
                ptr = new UnicodeTextRecord(strVal.getValue());
                break;
            // For a color value, a message with argument 1 is passed to context.addTextStyle and
            // ptr stays null. The key time and the formula are still written.
            case 4: //clrVal
                // Colors as property values are not supported
                context.addTextStyle(
                        "Writing of the animation value list failed.",
                        1);
                break;
            default:
                throw new NotSupportedException2();
        }
        // ptr is null only in the color case, so that entry gets no value record.
        if (ptr != null)
        {
            // Instance 0 marks the value record; instance 1 marks the formula text that may follow
            // it.
            ptr.getHeader().setInstance((short)0);
            lst.getChildren().addItem(ptr);
        }

        // Formula text record
        if (velve.getFmla() != null)
        {
            UnicodeTextRecord strrec = new UnicodeTextRecord(velve.getFmla());
            strrec.getHeader().setInstance((short)1);

            lst.getChildren().addItem(strrec);
        }
    }

    /**
     * Stores an animation node.
     *
     *
     * @param tgtEl Node object with values
     * @param output Indirect record for writing
     * @param context Context for current slide
     */
    private static void writeTargetNode(CommonBehaviorNode tgtEl,
            DocumentContainer output,
            ShapeLookup context)
    {
        if (tgtEl == null)
            throw new ArgumentNullException3();

        if (output == null)
            throw new ArgumentNullException3();

        // The time node record is attached before it is built. It is then filled in order: the
        // time node, then the named time node, then the target element if there is one.
        TimeNodeRecord ah = new TimeNodeRecord();
        output.getChildren().addItem(ah);

        TimeNodeBuilder.appendTimeNode(tgtEl, ah);
        TimeNodeBuilder.appendNamedTimeNode(tgtEl, ah);
        AnimationWriter.writeTimingNodeIfAny(tgtEl.getTargetElement(), ah, context);
    }

    /**
     * Writes the animation effect of the shape as a comment record into its drawing record.
     *
     *
     * @param shape Shape object for getting animation collection
     */
    static void writeAnimationTiming(ShapeFormatBase shape)
    {
        // Returns quietly when there is no matching effect, and also when the lookup is missing or
        // not frozen. A missing start point or drawing item, on the other hand, throws.
        AnimationEffect seq = shape.getMatchingPeer();
        if (seq == null)
            return;

        ShapeLookup context = shape.getDocument().getLookup();
        if (context == null || !context.isFrozen())
            return;

        EffectTimeContainer left2Timekeeper = seq.getTimingSequence().getStartPoint();
        if (left2Timekeeper == null)
            throw new ArgumentNullException3();

        DrawingRecord child2 = shape.getDrawingItem();
        if (child2 == null)
            throw new ArgumentNullException3();

        // The sequence record is attached to the drawing item, and the comment atom is attached
        // inside it, before any of the atom's fields are set.
        TimingSequenceRecord timings = new TimingSequenceRecord();
        child2.addChild(timings);

        Comment10Atom cmt10 = new Comment10Atom();
        timings.getChildren().addItem(cmt10);

        // Defaults are an author index built from 6 and a copy of a named color, with flags D set
        // to 0. readEffect reads D as 0 for no extra node, 1 for a color node and 2 for a hidden
        // node.
        cmt10.setAuthorIndex(new BulletColor(6L, ArgbColor.namedColor35().duplicate()));
        cmt10.setFlagsD((byte) 0);

        // A color node sets D to 1 and an author index built from 254 and a copy of its color
        // value. A value holder equal to "hidden" sets D to 2. Whichever of these comes last wins
        // for D, but an author index set earlier by a color node is kept.
        Iterator<ColorNode> iterator = seq.getShapes().getEnumerator();
        try
        {
            while (iterator.hasNext())
            {
                ColorNode node = iterator.next();
                if (TypeUtil.isInstance(node, ColorSpaceNode.class) &&
                    ((ColorSpaceNode) node).getColorFormat() != null)
                {
                    cmt10.setFlagsD((byte) 1);

                    cmt10.setAuthorIndex(new BulletColor(254L,
                            ((ColorFormat)((ColorSpaceNode)node).getColorFormat()).getColorValue().duplicate()));
                }
                if (TypeUtil.isInstance(node, ShapeValueHolder.class))
                {
                    if (StringUtil.equals("hidden", TypeUtil.cast(((ShapeValueHolder) node).getValue(), String.class)))
                        cmt10.setFlagsD((byte) 2);
                }
            }
        }
        finally
        {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) ((Disposable)iterator).dispose();
        }

        // 0x4400 has bit 0x4000 set. readEffect tests that bit to decide whether to add the effect
        // to the level's children.
        cmt10.setXPosition(0x4400);
        cmt10.setFlagsE((byte) 0);
        cmt10.setFlagsF((byte) 0);
        cmt10.setTextIndex(1);

        // Flags A defaults to 1. A date time of 0 means readEffect attaches no sound.
        cmt10.setFlagsA((byte) 1);
        cmt10.setDateTime(0L);

        Handler handler = seq.getTimingSequence().getHandler();
        if (handler != null)
        {
            // Handler levels 0 and 1 both give 1, and levels 2 to 6 pass through unchanged. Any
            // other level keeps the default of 1.
            switch(handler.getLevel())
            {
                case 0:
                    cmt10.setFlagsA((byte) 1);
                    break;
                case 1:
                    cmt10.setFlagsA((byte) 1);
                    break;
                case 2:
                    cmt10.setFlagsA((byte) 2);
                    break;
                case 3:
                    cmt10.setFlagsA((byte) 3);
                    break;
                case 4:
                    cmt10.setFlagsA((byte) 4);
                    break;
                case 5:
                    cmt10.setFlagsA((byte) 5);
                    break;
                case 6:
                    cmt10.setFlagsA((byte) 6);
                    break;
            }
        }

        // The shape's item count is narrowed to short.
        cmt10.setFlags((short)shape.getItemCount());
        // An infinite start is written as Integer.MAX_VALUE, which readEffect does not turn back
        // into a start time. Otherwise the seconds are scaled to milliseconds with half-even
        // rounding, so 0.25 s becomes 250. That branch runs only when the atom's current y
        // position is not NaN.
        if (FloatUtil.isPositiveInfinity(seq.getTiming().getStartSeconds()))
            cmt10.setYPosition(Integer.MAX_VALUE);
        else if (!FloatUtil.isNaN(cmt10.getYPosition()))
            cmt10.setYPosition(TypeUtil.toInt(MathUtils.roundHalfEven(seq.getTiming().getStartSeconds() * 1000.0F), 14));

        // Effect type and direction are filled in last, from the start point's time node.
        writeEffectFlags(left2Timekeeper, cmt10);
    }

    /**
     * Maps the entrance preset of the container's time node to the effect type (flags B)
     * and direction (flags C) of the comment record.
     */
    private static void writeEffectFlags(EffectTimeContainer container, Comment10Atom cmt10)
    {
        // Only preset class 0 is accepted. Any other class throws ImageFormatException before the
        // flags are touched.
        if (container.getTimingNode().getPresetClass() != 0)
            throw new ImageFormatException();

        CommonTimeNode cmeExp = container.getTimingNode();

        // Both flags are reset to 0 first. A preset id not listed below therefore yields type 0
        // and direction 0. Within a listed preset, an unlisted subtype keeps direction 0; for
        // example, preset 0x12 with subtype 7 gives B 9 and C 0.
        cmt10.setFlagsB((byte)0);
        cmt10.setFlagsC((byte)0);
        if (cmeExp.getPresetId() == 1)
        {
            cmt10.setFlagsB((byte)0);
            cmt10.setFlagsC((byte)0);
        }
        else if (cmeExp.getPresetId() == 0)
        {
            cmt10.setFlagsB((byte)6);
            cmt10.setFlagsC((byte)0);
        }
        else if (cmeExp.getPresetId() == 0x3)
        {
            cmt10.setFlagsB((byte)2);
            if (cmeExp.getPresetSubtype() == 5)
                cmt10.setFlagsC((byte)0);
            else if (cmeExp.getPresetSubtype() == 10)
                cmt10.setFlagsC((byte)1);
        }
        else if (cmeExp.getPresetId() == 0x5)
        {
            cmt10.setFlagsB((byte)3);
            if (cmeExp.getPresetSubtype() == 5)
                cmt10.setFlagsC((byte)1);
            else if (cmeExp.getPresetSubtype() == 10)
                cmt10.setFlagsC((byte)0);
        }
        else if (cmeExp.getPresetId() == 0xC)
        {
            cmt10.setFlagsB((byte)4);
            cmt10.setFlagsC((byte)0);
        }
        else if (cmeExp.getPresetId() == 0x9)
        {
            cmt10.setFlagsB((byte)5);
            cmt10.setFlagsC((byte)0);
        }
        else if (cmeExp.getPresetId() == 0xA)
        {
            cmt10.setFlagsB((byte)6);
            cmt10.setFlagsC((byte)0);
        }
        else if (cmeExp.getPresetId() == 0xE)
        {
            cmt10.setFlagsB((byte)8);
            if (cmeExp.getPresetSubtype() == 5)
                cmt10.setFlagsC((byte)1);
            else if (cmeExp.getPresetSubtype() == 10)
                cmt10.setFlagsC((byte)0);
        }
        else if (cmeExp.getPresetId() == 0x12)
        {
            // Example: preset 0x12 with subtype 3 gives B 9 and C 5, and subtype 12 gives C 6.
            cmt10.setFlagsB((byte)9);
            if (cmeExp.getPresetSubtype() == 3)
                cmt10.setFlagsC((byte)5);
            else if (cmeExp.getPresetSubtype() == 6)
                cmt10.setFlagsC((byte)7);
            else if (cmeExp.getPresetSubtype() == 9)
                cmt10.setFlagsC((byte)4);
            else if (cmeExp.getPresetSubtype() == 12)
                cmt10.setFlagsC((byte)6);
        }
        else if (cmeExp.getPresetId() == 0x16)
        {
            cmt10.setFlagsB((byte)10);
            if (cmeExp.getPresetSubtype() == 8)
                cmt10.setFlagsC((byte)2);
            else if (cmeExp.getPresetSubtype() == 1)
                cmt10.setFlagsC((byte)3);
            else if (cmeExp.getPresetSubtype() == 2)
                cmt10.setFlagsC((byte)0);
            else if (cmeExp.getPresetSubtype() == 4)
                cmt10.setFlagsC((byte)1);
        }
        else if (cmeExp.getPresetId() == 0x35)
        {
            cmt10.setFlagsB((byte)11);
            cmt10.setFlagsC((byte)0);
        }
        else if (cmeExp.getPresetId() == 0x2)
        {
            cmt10.setFlagsB((byte)12);
            if (cmeExp.getPresetSubtype() == 8)
                cmt10.setFlagsC((byte)0);
            else if (cmeExp.getPresetSubtype() == 1)
                cmt10.setFlagsC((byte)1);
            else if (cmeExp.getPresetSubtype() == 2)
                cmt10.setFlagsC((byte)2);
            else if (cmeExp.getPresetSubtype() == 4)
                cmt10.setFlagsC((byte)3);
            else if (cmeExp.getPresetSubtype() == 9)
                cmt10.setFlagsC((byte)4);
            else if (cmeExp.getPresetSubtype() == 3)
                cmt10.setFlagsC((byte)5);
            else if (cmeExp.getPresetSubtype() == 12)
                cmt10.setFlagsC((byte)6);
            else if (cmeExp.getPresetSubtype() == 6)
                cmt10.setFlagsC((byte)7);
        }
        else if (cmeExp.getPresetId() == 0x10)
        {
            // Subtypes 21 and 37 both give direction 3. No subtype here produces direction 2.
            cmt10.setFlagsB((byte) 13);
            if (cmeExp.getPresetSubtype()==26)
                cmt10.setFlagsC((byte)0);
            else if (cmeExp.getPresetSubtype()==42)
                cmt10.setFlagsC((byte)1);
            else if (cmeExp.getPresetSubtype()==21)
                cmt10.setFlagsC((byte)3);
            else if (cmeExp.getPresetSubtype()==37)
                cmt10.setFlagsC((byte)3);
        }
        else if (cmeExp.getPresetId() == 0x8)
        {
            cmt10.setFlagsB((byte) 17);
            cmt10.setFlagsC((byte)0);
        }
        else if (cmeExp.getPresetId() == 0xD)
        {
            cmt10.setFlagsB((byte) 18);
            cmt10.setFlagsC((byte)0);
        }
        else if (cmeExp.getPresetId() == 0x14)
        {
            cmt10.setFlagsB((byte) 19);
            cmt10.setFlagsC((byte) 0);
        }
        else if (cmeExp.getPresetId() == 0x15)
        {
            cmt10.setFlagsB((byte) 26);
            cmt10.setFlagsC((byte) 1);
        }
    }

    /**
     * This method is used to convert animation effect structures to the internal representation.
     *
     *
     * @param shape Shape node or group
     * @param context Document graphical contexts
     * @param cmt10 Encapsulates the information of an animation effect
     * @param depth Depth set on the timing sequence of the effect
     * @param spreadsheetContext Current slide context
     */
    static void readEffect(ShapeElement shape, Matrix3 context,
            Comment10Atom cmt10, int depth,
            SpreadsheetContext spreadsheetContext)
    {
        // Both values start at 0. Types 0x14 and above fall to the default case and keep 0/0, so
        // an effect with preset id 0 is still created for them.
        int presetId = 0;
        int presetSubType = 0;

        // Effect type and direction map to a preset id and subtype; unsupported directions skip the effect
        switch (cmt10.getFlagsB())
        {
            case 0x0:
                presetId = 0;
                if ((cmt10.getFlagsC() & 0xFF) != 0)
                {
                    // Returning here means no effect is created for the shape at all.
                    return;
                }
                break;
            case 0x1:
                presetId = 127;
                break;
            case 0x2:
                presetId = 0x4;
                presetSubType = (cmt10.getFlagsC() & 0xFF) == 0 ? 42 : 20;
                break;
            case 0x3:
                presetId = 0x14;
                presetSubType = (cmt10.getFlagsC() & 0xFF) == 1 ? 0x2A : 0x1;
                break;
            case 0x4:
                presetId = 123;

                switch (cmt10.getFlagsC())
                {
                    case 0x1:
                        presetSubType = 36;
                        break;
                    case 0x2:
                        presetSubType = 34;
                        break;
                    case 0x3:
                        presetSubType = 2;
                        break;
                    default:
                        presetSubType = 28;
                        break;
                }
                break;
            case 0x5:
                presetId = 36;
                if ((cmt10.getFlagsC() & 0xFF) != 0)
                {
                    return;
                }
                break;
            case 0x6:
                presetId = 39;
                if ((cmt10.getFlagsC() & 0xFF) != 0)
                {
                    return;
                }
                break;
            case 0x7:
                presetId = 0x1D;

                switch (cmt10.getFlagsC())
                {
                    case 0x1:
                        presetSubType = 36;
                        break;
                    case 0x2:
                        presetSubType = 34;
                        break;
                    case 0x3:
                        presetSubType = 2;
                        break;
                    default:
                        presetSubType = 28;
                        break;
                }
                break;
            case 0x8:
                presetId = 126;
                presetSubType = (cmt10.getFlagsC() & 0xFF) == 0 ? 20 : 42;
                break;
            case 0x9:
                presetId = 136;

                switch (cmt10.getFlagsC())
                {
                    case 0x5:
                        presetSubType = 41;
                        break;
                    case 0x6:
                        presetSubType = 11;
                        break;
                    case 0x7:
                        presetSubType = 12;
                        break;
                    default:
                        presetSubType = 40;
                        break;
                }
                break;
            case 0xA:
                presetId = 0x95;

                switch (cmt10.getFlagsC())
                {
                    case 0x1:
                        presetSubType = 2;
                        break;
                    case 0x2:
                        presetSubType = 28;
                        break;
                    case 0x3:
                        presetSubType = 0x24;
                        break;
                    default:
                        presetSubType = 34;
                        break;
                }
                break;
            case 0xB:
                presetId = 0x97;
                presetSubType = (cmt10.getFlagsC() & 0xFF) == 0 ? 31 : 25;
                break;
            case 0xC:
                presetId = 0x2F;

                switch (cmt10.getFlagsC())
                {
                    case 0x1:
                        presetSubType = 36;
                        break;
                    case 0x2:
                        presetSubType = 34;
                        break;
                    case 0x3:
                        presetSubType = 2;
                        break;
                    case 0x4:
                        presetSubType = 37;
                        break;
                    case 0x5:
                        presetSubType = 38;
                        break;
                    case 0x6:
                        presetSubType = 3;
                        break;
                    case 0x7:
                        presetSubType = 4;
                        break;
                    default:// cases 0x0 & default

                        presetSubType = 28;
                        break;
                }
                break;
            case 0xD:
                presetId = 0x86;

                switch (cmt10.getFlagsC())
                {
                    case 0x1:
                        presetSubType = 21;
                        break;
                    case 0x2:
                        presetSubType = 44;
                        break;
                    case 0x3:
                        presetSubType = 43;
                        break;
                    default:// cases 0x0 & default

                        presetSubType = 22;
                        break;
                }
                break;
            case 0xE:
                presetId = 43;
                break;
            case 0xF:
                if ((cmt10.getFlagsC() & 0xFF) == 0)
                {
                    presetId = 35;
                    presetSubType = 0x1E;
                }
                else
                {
                    return;
                }
                break;
            case 0x10:
                if ((cmt10.getFlagsC() & 0xFF) == 0)
                {
                    presetId = 125;
                    presetSubType = 0x1E;
                }
                else
                {
                    return;
                }
                break;
            case 0x11:
                presetId = 146;

                if ((cmt10.getFlagsC() & 0xFF) != 0)
                {
                    return;
                }
                break;
            case 0x12:
                presetId = 147;

                switch (cmt10.getFlagsC())
                {
                    case 0x2:
                        presetSubType = 46;
                        break;
                    case 0x3:
                        presetSubType = 47;
                        break;
                    case 0x4:
                        presetSubType = 48;
                        break;
                    case 0x8:
                        presetSubType = 49;
                        break;
                    default:// cases 0x0 & 0x1 & default

                        presetSubType = 45;
                        break;
                }
                break;
            case 0x13:
                presetId = 21;
                if ((cmt10.getFlagsC() & 0xFF) != 0)
                {
                    return;
                }
                else
                    presetSubType = 0x1E;
                break;
            default:
                break;
        }

        // The effect is created through the model, with a class type taken from AnimationPresets
        // for the chosen id and subtype. Its depth and slide index are then set.
        DocumentModel dm = (DocumentModel) context.getModel();
        AnimationEffect seq = dm.createEffect(
                shape,
                presetId,
                presetSubType,
                AnimationPresets.getEffectClassType(presetId, presetSubType),
                1);
        seq.getTimingSequence().setDepth(depth);
        seq.getTimingSequence().setIndex(dm.getDocumentContext().getSlideList().getIndex());

        // The date time is read as an unsigned 32-bit value; a positive value is used as a sound
        // id and cast to int for the registry lookup. Sound is attached only when the collection
        // and its index entry both exist.
        if ((cmt10.getDateTime() & 0xFFFFFFFFL) > 0)
        {
            SoundCollectionRecord sca = spreadsheetContext.getLayoutSettings().getSoundRegistry().getSoundCollection((int) cmt10.getDateTime());

            if (sca != null && sca.getIndexEntry() != null)
            {
                seq.getTimingSequence().setHandler(AnimationHelper.createDefaultAudioNode());

                // The embedded sound element is reached through the first item of the timing
                // sequence's bounds, which is used right after the default audio node is set as
                // handler.
                EmbeddedSoundElement ltmc = (EmbeddedSoundElement) ((MediaElement) ((ElementHolder) seq.getTimingSequence().getBounds().getItems().get_Item(0)).getElement()).getMediaNode().getContainer().getFirstChild().getElement();
                ltmc.setEmbed(sca.getIndexEntry().getText());
                if (sca.getDefaultEntry() != null)
                    ltmc.setName(sca.getDefaultEntry().getText());
                // A layout label is obtained or created only when the collection has a sound
                // entry.
                if (sca.getSoundEntry() != null)
                    seq.getTimingSequence().setLayout(spreadsheetContext.getOrCreateLabel(sca));
            }
        }

        // The y position is in milliseconds. Values from 0 to Integer.MAX_VALUE − 1 set the start
        // time, so 1500 becomes 1.5 s. Negative values and the infinite marker leave the start
        // unchanged.
        if (cmt10.getYPosition() >= 0 && cmt10.getYPosition() < Integer.MAX_VALUE)
            seq.getTiming().setStartSeconds(cmt10.getYPosition() / 1000f);

        // Durations of all nodes other than the "visible" value holder are summed, skipping NaN.
        // The last "visible" holder found is kept. If the total is 0 and such a holder exists, it
        // is started at 0.5 s.
        float dur = 0;
        ShapeValueHolder vis = null;
        Iterator<ColorNode> iterator = seq.getShapes().getEnumerator();
        try
        {
            while (iterator.hasNext())
            {
                ColorNode node = iterator.next();
                if (TypeUtil.isInstance(node, ShapeValueHolder.class) && "visible".equals(TypeUtil.cast(((ShapeValueHolder) node).getValue(), String.class)))
                    vis = (ShapeValueHolder) node;
                else if (!FloatUtil.isNaN(node.getTiming().getDurationSeconds()))
                    dur += node.getTiming().getDurationSeconds();
            }
        }
        finally
        {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) ((Disposable)iterator).dispose();
        }

        if (dur == 0 && vis != null)
            vis.getTiming().setStartSeconds(0.5f);

        ColorNode tna = null;

        seq.getTimingSequence().getStartPoint();
        // Mirrors writeAnimationTiming. D of 1 adds a color node built from the author index, 2
        // adds a value node set to "hidden", and any other value adds nothing.
        switch (cmt10.getFlagsD())
        {
            case 0x1:
                tna = dm.getNodeFactory().getDefaults().createColorNode();
                ColorOperandWriter.writeColorOperand(((ColorSpaceNode) tna).getColorFormat(), cmt10.getAuthorIndex());
                break;
            case 0x2:
                tna = dm.getNodeFactory().getDefaults().createValueNode();
                ((ShapeValueHolder) tna).setValue("hidden");
                break;
        }

        // The new node is attached to the effect through its state before being added to the
        // effect's shapes.
        if (tna != null)
        {
            ((AbstractStyledNode) tna).getState().attachEffect(seq);
            seq.getShapes().addShape(tna);
        }

        int uiLevel = 0;
        // Levels are built only for shapes that have a level parent. Flags A of 2 to 6 become the
        // UI level; any other value leaves it at 0.
        if (TypeUtil.isInstance(shape, LevelOwner.class) &&
                ((LevelOwner) shape).getLevelParent() != null)
        {

            switch (cmt10.getFlagsA())
            {
                case 0x2:
                    uiLevel = 2;
                    break;
                case 0x3:
                    uiLevel = 3;
                    break;
                case 0x4:
                    uiLevel = 4;
                    break;
                case 0x5:
                    uiLevel = 5;
                    break;
                case 0x6:
                    uiLevel = 6;
                    break;
                default:
                    break;
            }

            // A new level is created from the context's level list and bound to the model before
            // anything is added to it.
            LevelNode just2 = ((LevelCollection) context.getLevelList()).createLevel();
            just2.setDocument(dm);

            // The effect is added as an animation only when bit 0x4000 of the x position is set.
            // writeAnimationTiming writes 0x4400, which has this bit set.
            if ((cmt10.getXPosition() & 0x4000) != 0)
                just2.getChildren().addAnimation(seq);

            just2.getChildren().addShape(shape);
            just2.getChildren().getItems().addItem(seq);

            // The link is two-way: the level holds the effect, and the effect's timing sequence
            // points back to the level.
            seq.getTimingSequence().setLevel(just2);
            just2.level = uiLevel;

            // applyLevel(1) runs only for UI levels 2 to 6. Levels 0 and 1 skip it.
            if (uiLevel > 1)
                just2.applyLevel(1);
        }
    }
}
