/*
 * Converts animation behavior timing between a parsed behavior element and time-node records, in
 * both directions. The two writeTimingConditions methods fill the behavior's common time node
 * through TimeNodeConverter and then copy target, attribute names and additive mode via
 * writeTimeNodeChildren. appendTimeNode and appendNamedTimeNode go the other way and append an
 * atom record and a name region to a TimeNodeData. The two converters map additive values between
 * the record and behavior forms.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationBehavior;
import com.belvovio.viewer.internal.c.a.s.c.elements.AttributeNameListElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ConditionList;
import com.belvovio.viewer.internal.c.a.s.c.records.Record;
import com.belvovio.viewer.internal.c.a.s.c.records.RegionRecord;
import com.belvovio.viewer.internal.shapes3.common.records.TimeNodeAtom;
import com.belvovio.viewer.internal.shapes3.common.records.TimeNodeData;
import com.belvovio.viewer.internal.shapes3.common.records.TimingConditions;
import com.belvovio.viewer.internal.shapes3.common.records.TimingConditionsData;
import com.belvovio.viewer.internal.c.a.s.c.records.UnicodeTextRecord;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.shapes3.exceptions.ImageFormatException;
import java.util.Iterator;

class TimeNodeBuilder {


    /**
     * Does nothing if either the conditions or the time node data is null. behavior is used only
     * after that check.
     */
    public static void writeTimingConditions(final AnimationBehavior behavior, TimingConditions timingCondData, TimeNodeData timeNodeData, SlideDescriptor slideDescr) {
        if (timingCondData == null || timeNodeData == null) return;

        // The two suppliers read the start and end condition lists from the behavior when invoked,
        // not when they are built.
        TimeNodeConverter.applyTimeNodeProperties(behavior.getCommonTimeNode(),
                new NullaryFunction() {
                    @Override
                    public String getDelegateId() {
                        // Combines the identity hash of the common time node with a fixed text.
                        // Suppliers for the same node therefore share an id prefix, and the start
                        // and end ids differ only in their last part.
                        return System.identityHashCode(behavior.getCommonTimeNode()) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser" + ".p_CT_TLCommonTimeNodeDataElementData" + ".AddStCondLst()";
                    }

                    public ConditionList getStartConditionList() {
                        return behavior.getCommonTimeNode().getStartConditions();
                    }

                    @Override
                    public Object invoke() {
                        return getStartConditionList();
                    }
                },
                new NullaryFunction() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(behavior.getCommonTimeNode()) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser" + ".p_CT_TLCommonTimeNodeDataElementData" + ".AddEndCondLst()";
                    }

                    public ConditionList getEndConditionList() {
                        return behavior.getCommonTimeNode().getEndConditions();
                    }

                    @Override
                    public Object invoke() {
                        return getEndConditionList();
                    }
                },
                timingCondData, slideDescr);

        // Runs only after the common time node properties have been applied.
        writeTimeNodeChildren(behavior, timeNodeData, slideDescr);


    }


    /**
     * Same steps as writeTimingConditions, for a TimingConditionsData source.
     */
    public static void writeTimingConditionsData(final AnimationBehavior behavior, TimingConditionsData timingCondData, TimeNodeData timeNodeData, SlideDescriptor slideDescr) {
        if (timingCondData == null || timeNodeData == null) {
            return;
        }
        TimeNodeConverter.applyTimeNodeProperties
                (behavior.getCommonTimeNode(),
                        new NullaryFunction() {
                            @Override
                            public String getDelegateId() {
                                return System.identityHashCode(behavior.getCommonTimeNode()) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser" + ".p_CT_TLCommonTimeNodeDataElementData" + ".AddStCondLst()";
                            }

                            public ConditionList getStartConditionList() {
                                return behavior.getCommonTimeNode().getStartConditions();
                            }

                            @Override
                            public Object invoke() {
                                return getStartConditionList();
                            }
                        },
                        new NullaryFunction() {
                            @Override
                            public String getDelegateId() {
                                return System.identityHashCode(behavior.getCommonTimeNode()) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser" + ".p_CT_TLCommonTimeNodeDataElementData" + ".AddEndCondLst()";
                            }

                            public ConditionList getEndConditionList() {
                                return behavior.getCommonTimeNode().getEndConditions();
                            }

                            @Override
                            public Object invoke() {
                                return getEndConditionList();
                            }
                        },
                        timingCondData, slideDescr);

        writeTimeNodeChildren(behavior, timeNodeData, slideDescr);
    }


    /**
     * Copies the target first, then the attribute names, then the additive mode. It always ends by
     * setting the accumulate, transform and override types to -1.
     */
    private static void writeTimeNodeChildren(AnimationBehavior behavior, TimeNodeData timeNodeData, SlideDescriptor slideDescr) {
        if (timeNodeData == null)
            return;

        if (timeNodeData.getTarget() != null)
            AnimationWriter.writeTarget(behavior.getTargetElement(), timeNodeData.getTarget().getTargetSpec(), slideDescr);

        // The name list element is created on the behavior only when the name record reports a
        // positive length.
        if (timeNodeData.getNameRecord() != null && timeNodeData.getNameRecord().getLength11() > 0) {
            AttributeNameListElement nameListElm = behavior.createAttrNameList();

            Iterator iterator = timeNodeData.getNameRecord().getChildren().iterator();
            try {
                while (iterator.hasNext()) {
                    UnicodeTextRecord uRecord = TypeUtil.cast((Record) iterator.next(), UnicodeTextRecord.class);
                    // Children that do not come back as a UnicodeTextRecord are skipped, so the
                    // list keeps the order of the text records only.
                    if (uRecord != null)
                        nameListElm.addAttrName(uRecord.getText());
                }
            } finally {
                if (TypeUtil.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        // When the additive value is not set, the behavior's additive type is left as it was.
        if (timeNodeData.getAdditive().isSet()) {
            behavior.setAdditiveType(convertLongToByte(timeNodeData.getAdditive().getValue()));
        }


        // These three are set to -1 whatever the record holds.
        behavior.setAccumulateType((byte) -1);
        behavior.setXfrmType((byte) -1);
        behavior.setOverrideType((byte) -1);
    }


    /**
     * Maps record value 0 to 1 and 1 to 2; any other value gives 0.
     */
    private static byte convertLongToByte(long val) {
        switch ((int) val) {
            case 0:
                return 1;
            case 1:
                return 2;
        }
        return 0;
    }


    /**
     * Inverse of convertLongToByte for 1 and 2, which give 0 and 1. Any other byte, including 0,
     * gives 0.
     */
    private static long convertByteToLong(byte val) {
        switch ((int) val) {
            case 1:
                return 0;
            case 2:
                return 1;
        }
        return 0;
    }


    public static void appendTimeNode(AnimationBehavior behavior, TimeNodeData timeNodeData) {
        // Both arguments must be non-null; a null one raises ImageFormatException before any
        // record is added.
        if (behavior == null) throw new ImageFormatException();
        if (timeNodeData == null) throw new ImageFormatException();


        TimeNodeAtom timeNodeAtomRecord = new TimeNodeAtom();
        // The atom is added before its fields are set. Later setters still affect the stored
        // record because the collection holds this same object.
        timeNodeData.getChildren().addItem(timeNodeAtomRecord);

        // A type of -1 means no additive mode: the flag is cleared and the value is 0. For
        // example, a type of 2 enables the flag with value 1.
        if (behavior.getAdditiveType() != -1) {
            timeNodeAtomRecord.setAdditiveEnabled(true);
            timeNodeAtomRecord.setAdditiveValue(convertByteToLong(behavior.getAdditiveType()));
        } else {
            timeNodeAtomRecord.setAdditiveEnabled(false);
            timeNodeAtomRecord.setAdditiveValue(0);
        }

        // Enabled only when a name list exists and has at least one name; an empty list counts as
        // absent.
        if (behavior.getAttrNameList() != null
                && behavior.getAttrNameList().getAttrNames().length > 0) {
            timeNodeAtomRecord.setAttrNamesEnabled(true);
        } else timeNodeAtomRecord.setAttrNamesEnabled(false);


        timeNodeAtomRecord.setOffsetStart(0);
        timeNodeAtomRecord.setOffsetEnd(0);
    }


    public static void appendNamedTimeNode(AnimationBehavior behavior, TimeNodeData timeNodeData) {
        // The region record is created before the null check and is added even when there are no
        // names, leaving an empty region.
        RegionRecord regionRecord = new RegionRecord();
        if (timeNodeData == null)
            throw new ArgumentNullException2("TimeNode couldn't be empty.");
        timeNodeData.getChildren().addItem(regionRecord);
        if (behavior != null && behavior.getAttrNameList() != null
                && behavior.getAttrNameList().getAttrNames().length != 0) {
            // Appends one UnicodeTextRecord per attribute name, in list order.
            for (String attr : behavior.getAttrNameList().getAttrNames()) {
                UnicodeTextRecord tb3 = new UnicodeTextRecord(attr);
                regionRecord.getChildren().addItem(tb3);
            }
        }
    }
}
