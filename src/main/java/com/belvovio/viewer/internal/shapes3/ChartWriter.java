/*
 * Copies animation command data between CommandBehavior objects and record trees in both
 * directions. writeRun and writeParagraph read the RunProperties of a text run or paragraph
 * record, pass its time node to TimeNodeBuilder, then copy the flagged type code and the text into
 * the command. writeChart builds the reverse structure: it appends a RunProperties under the
 * timing container, fills it with a FlagRecord, an optional UnicodeTextRecord and a TimeNodeRecord
 * in that order, and lets TimeNodeConverter fill the time node. The first flag marks that a type
 * code is present and the second marks that command text is present.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.CommandBehavior;
import com.belvovio.viewer.internal.c.a.s.c.records.FlagRecord;
import com.belvovio.viewer.internal.shapes3.core.records.ParagraphRecord;
import com.belvovio.viewer.internal.shapes3.core.records.RunProperties;
import com.belvovio.viewer.internal.shapes3.core.records.TextRun;
import com.belvovio.viewer.internal.shapes3.core.records.TimeNodeRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.TimingContainer;
import com.belvovio.viewer.internal.c.a.s.c.records.UnicodeTextRecord;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.shapes3.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.shapes3.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class ChartWriter {

    public static void writeRun(CommandBehavior container, TextRun source, SlideDescriptor context) {
        // A missing run or missing properties fails before any timing or property is written.
        if (source == null || source.getRunProperties() == null) throw new ImageFormatException();

        RunProperties runProperties = source.getRunProperties();
        // Timing conditions are written before the type and command are set on the container.
        TimeNodeBuilder.writeTimingConditions(container.getBehavior(), source, runProperties.getTimeNode(), context);
        writeProperties(container, runProperties);
    }

    public static void writeParagraph(CommandBehavior container, ParagraphRecord source, SlideDescriptor context) {
        if (source == null || source.getRunProperties() == null) throw new ImageFormatException();

        RunProperties runProperties = source.getRunProperties();
        TimeNodeBuilder.writeParagraphTimingConditions(container.getBehavior(), source, runProperties.getTimeNode(), context);
        writeProperties(container, runProperties);
    }

    private static void writeProperties(CommandBehavior timingRun, RunProperties runProperties) {
        if (runProperties == null) throw new ImageFormatException();

        // The type is set only when the first flag is on; otherwise the container keeps its
        // current type.
        if (runProperties.getFlags().isFirstFlag()) {
            timingRun.setType(toAlignmentCode(runProperties.getFlags().getValue()));
        }

        // A missing text record clears the command to null rather than leaving it unchanged.
        timingRun.setCommand(runProperties.getTextRecord() == null ? null : runProperties.getTextRecord().getText());
    }

    /**
     * Codes 0, 1 and 2 map to themselves and any other value maps to -1, which writeFlags reads as
     * "no type".
     */
    private static byte toAlignmentCode(long alignment) {
        switch ((int) alignment) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return -1;
        }
    }

    /**
     * Inverse of toAlignmentCode for 0 to 2; any other code, e.g. 3, throws
     * NotSupportedException2, and -1 never reaches here because writeFlags checks it first.
     */
    private static int fromAlignmentCode(byte alignmentCode) {
        switch (alignmentCode) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                throw new NotSupportedException2();
        }
    }

    public static void writeChart(CommandBehavior command, TimingContainer timingContainer, ShapeLookup context) {
        // A null command writes nothing at all, while a null container is an error.
        if (command == null) return;
        if (timingContainer == null) throw new ImageFormatException();

        RunProperties records = new RunProperties();
        // The properties record is attached to the container before it is filled, so its children
        // appear in the order they are added below.
        timingContainer.getChildren().addItem(records);

        writeFlags(command, records);
        // A text record is added only when writeFlags saw a non-empty command, and its header
        // instance is set to 1.
        if (records.getFlags().isSecondFlag()) {
            UnicodeTextRecord text = new UnicodeTextRecord(command.getCommand());
            text.getHeader().setInstance((short) 1);
            records.getChildren().addItem(text);
        }

        // The time node is always the last child, after the flags and any text.
        TimeNodeRecord timeNode = new TimeNodeRecord();
        records.getChildren().addItem(timeNode);
        TimeNodeConverter.applyTimingContainer(command.getBehavior(), timeNode, context);
    }

    private static void writeFlags(CommandBehavior animation, RunProperties behavior) {
        if (animation == null) throw new ArgumentNullException3();
        if (behavior == null) throw new ArgumentNullException3();

        FlagRecord flags = new FlagRecord();
        behavior.getChildren().addItem(flags);
        // A type of -1 leaves the first flag off; any other type is converted back and masked to
        // its low 16 bits.
        if (animation.getType() != -1) {
            flags.setFirstFlag(true);
            flags.setValue(fromAlignmentCode(animation.getType()) & 0xffff);
        } else flags.setFirstFlag(false);

        // The second flag records whether the command text is non-empty, which decides if
        // writeChart adds a text record.
        if (!StringUtil.isEmpty(animation.getCommand())) {
            flags.setSecondFlag(true);
        } else flags.setSecondFlag(false);


    }
}
