/*
 * Converts an animation behavior element to and from timing records. writeSeries reads a
 * TimingElement: its timing conditions go through TimeNodeBuilder, the transform flags decide
 * which of the by, from and to points are created, and normalizeNumberText cleans the path text.
 * addSeries does the reverse. It appends a TimingNode holding a transform record filled by
 * writeSeriesFlags, an optional path text record and a TimeNode filled by TimeNodeConverter. Both
 * directions pair transform fields with points the same way, and toByteFlag and toLongFlag
 * translate the origin.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Transfers animation behavior data between the element model and the timing records.
 */
class ChartSeriesWriter {
    /**
     * Writes data from the timing record into the specified animation behavior element.
     *
     * @param animationBehavior The animation behavior element to populate.
     * @param timingElement     The timing record to read from.
     * @param map               The descriptor passed on to the time node conversion.
     */
    public static void writeSeries(com.belvovio.viewer.internal.c.a.s.c.elements.AnimationBehavior2 animationBehavior,
                                   com.belvovio.viewer.internal.vendor.office.shapes3.core.records.TimingElement timingElement, SlideDescriptor map) {
        // A missing element or missing timing data throws ImageFormatException before the behavior
        // is touched.
        if (timingElement == null || timingElement.getTimingData() == null) {
            throw new com.belvovio.viewer.internal.vendor.office.shapes3.exceptions.ImageFormatException();
        }

        com.belvovio.viewer.internal.vendor.office.shapes3.core.records.TimingNode node = timingElement.getTimingData();
        TimeNodeBuilder.writeTimingConditionsFromBd(animationBehavior.getCBhvr(), timingElement,
                node.getTimeNode(), map
        );

        // Field pairing, matching writeSeriesFlags: by takes scaleX and shearY, from takes shearX
        // and scaleY, to takes translateX and translateY. Each point is created only when its flag
        // is set.
        if (node.getTransform().isFlag0()) {
            com.belvovio.viewer.internal.c.a.s.c.elements.Position2 byElement = animationBehavior.addBy();
            byElement.setX(node.getTransform().getScaleX());
            byElement.setY(node.getTransform().getShearY());
        }

        if (node.getTransform().isFlag1()) {
            com.belvovio.viewer.internal.c.a.s.c.elements.Position2 fromElement = animationBehavior.addFrom();
            fromElement.setX(node.getTransform().getShearX());
            fromElement.setY(node.getTransform().getScaleY());
        }

        if (node.getTransform().isFlag2()) {
            com.belvovio.viewer.internal.c.a.s.c.elements.Position2 toElement = animationBehavior.addTo();
            toElement.setX(node.getTransform().getTranslateX());
            toElement.setY(node.getTransform().getTranslateY());
        }

        // The origin is read from extra without checking flag3. A value outside 0 to 2 becomes -1,
        // which writeSeriesFlags treats as no origin.
        animationBehavior.setOrigin(toByteFlag(node.getTransform().getExtra()));
        animationBehavior.setPath(node.getPathRecord() == null ? null : normalizeNumberText(
                node.getPathRecord().getText()
        ));
    }

    /**
     * Keeps the M, L, C, Z and exponent letters with the values that follow them, drops other
     * commands together with their values and separates the tokens with spaces.
     */
    private static String normalizeNumberText(String text) {
        // The sequence " -7 " is collapsed to a single space before scanning.
        text = com.belvovio.viewer.internal.arrays2.StringUtil.replace(text, " -7 ", " ");
        com.belvovio.viewer.internal.encoding6.MutableString sb = new com.belvovio.viewer.internal.encoding6.MutableString();
        String startNumberChars = "MLCZEmlcze";
        char lastChar = ' ';
        // State 0 copies characters. State 1 drops every non-letter until the next letter, so a
        // command outside startNumberChars is removed with its values. Example: "M0 0A5 5L1 1"
        // gives "M0 0 L1 1".
        int state = 0;
        for (int i = 0; i < text.length(); i++) {
            if (state == 0 || com.belvovio.viewer.internal.arrays2.CharUtils.isLetter(text.charAt(i))) {
                if (com.belvovio.viewer.internal.arrays2.CharUtils.isLetter(text.charAt(i))) {
                    if (com.belvovio.viewer.internal.arrays2.StringUtil.indexOfChar(startNumberChars, text.charAt(i)) == -1) {
                        state = 1;
                        continue;
                    } else {
                        state = 0;
                        // A kept command letter gets a space before it unless the output already
                        // ends in a space. E and e never get one, so an exponent stays joined to
                        // its number.
                        if (lastChar != ' ' && text.charAt(i) != 'E' && text.charAt(i) != 'e') {
                            sb.appendChar(' ');
                        }
                    }
                } else if (text.charAt(i) == '-' && lastChar != ' ' && lastChar != 'E' && lastChar != 'e') {
                    // A minus sign is split from a preceding number unless it follows a space or
                    // an exponent letter. Example: "M0 0L1-2e-3" becomes "M0 0 L1 -2e-3".
                    sb.appendChar(' ');
                }
                sb.appendChar(text.charAt(i));
                lastChar = text.charAt(i);
            }
        }

        return sb.toString();
    }

    /**
     * Extra values 0 and 1 map to origin 0, and 2 maps to origin 1; anything else gives -1. So
     * reading extra 1 and writing it back yields extra 0.
     */
    private static byte toByteFlag(long value) {
        switch ((int) value) {
            case 0:
            case 1:
                return 0;
            case 2:
                return 1;
        }

        return -1;
    }

    /**
     * Inverse mapping used when writing: origin 0 gives extra 0 and origin 1 gives extra 2; other
     * values throw. The only caller here skips -1 before calling.
     */
    private static long toLongFlag(byte value) {
        switch (value) {
            case 0:
                return 0;
            case 1:
                return 2;
        }

        throw new com.belvovio.viewer.internal.vendor.office.shapes3.exceptions.NotSupportedException2();
    }

    /**
     * Creates and adds a timing node for the animation behavior into the timing container.
     *
     * @param animationBehavior The animation behavior containing the data.
     * @param node              The timing container to add the node to.
     * @param slideDescriptor   The lookup passed on to the time node conversion.
     */
    public static void addSeries(com.belvovio.viewer.internal.c.a.s.c.elements.AnimationBehavior2 animationBehavior,
                                 com.belvovio.viewer.internal.c.a.s.c.records.TimingContainer node, ShapeLookup slideDescriptor) {
        // A null behavior adds nothing, while a null container throws ImageFormatException.
        if (animationBehavior == null) {
            return;
        }

        if (node == null) {
            throw new com.belvovio.viewer.internal.vendor.office.shapes3.exceptions.ImageFormatException();
        }

        // The node joins the container before it is filled. Its children are appended in this
        // order: transform record, optional path text record, time node.
        com.belvovio.viewer.internal.vendor.office.shapes3.core.records.TimingNode seriesNode = new com.belvovio.viewer.internal.vendor.office.shapes3.core.records.TimingNode();
        node.getChildren().addItem(seriesNode);
        writeSeriesFlags(animationBehavior, seriesNode);
        // The path record, with record type 1, is added only for a non-empty path, the same test
        // that sets flag4 in writeSeriesFlags.
        if (!com.belvovio.viewer.internal.arrays2.StringUtil.isEmpty(animationBehavior.getPath())) {
            com.belvovio.viewer.internal.c.a.s.c.records.UnicodeTextRecord path = new com.belvovio.viewer.internal.c.a.s.c.records.UnicodeTextRecord(
                    animationBehavior.getPath());
            path.setRecordType((short) 1);
            seriesNode.getChildren().addItem(path);
        }

        com.belvovio.viewer.internal.vendor.office.shapes3.core.records.TimeNode series = new com.belvovio.viewer.internal.vendor.office.shapes3.core.records.TimeNode();
        seriesNode.getChildren().addItem(series);
        TimeNodeConverter.applyTimingContainer(animationBehavior.getCBhvr(), series, slideDescriptor);
    }

    /**
     * Writes flag properties from the animation behavior into the timing node transform record.
     *
     * @param animationBehavior The animation behavior element providing flag data.
     * @param node              The timing node to write the transform data to.
     */
    private static void writeSeriesFlags(com.belvovio.viewer.internal.c.a.s.c.elements.AnimationBehavior2 animationBehavior,
                                         com.belvovio.viewer.internal.vendor.office.shapes3.core.records.TimingNode node) {
        if (animationBehavior == null) {
            throw new com.belvovio.viewer.internal.vendor.office.shapes3.exceptions.ArgumentNullException3();
        }

        if (node == null) {
            throw new com.belvovio.viewer.internal.vendor.office.shapes3.exceptions.ArgumentNullException3();
        }

        // A new transform record is appended on each call, and every flag is set explicitly to
        // true or false from the behavior's state.
        com.belvovio.viewer.internal.c.a.s.c.records.TransformRecord transform = new com.belvovio.viewer.internal.c.a.s.c.records.TransformRecord();
        node.getChildren().addItem(transform);

        if (animationBehavior.getBy() != null) {
            transform.setFlag0(true);
            transform.setScaleX(animationBehavior.getBy().getX());
            transform.setShearY(animationBehavior.getBy().getY());
        } else {
            transform.setFlag0(false);
        }

        if (animationBehavior.getFrom() != null) {
            transform.setFlag1(true);
            transform.setShearX(animationBehavior.getFrom().getX());
            transform.setScaleY(animationBehavior.getFrom().getY());
        } else {
            transform.setFlag1(false);
        }

        if (animationBehavior.getTo() != null) {
            transform.setFlag2(true);
            transform.setTranslateX(animationBehavior.getTo().getX());
            transform.setTranslateY(animationBehavior.getTo().getY());
        } else {
            transform.setFlag2(false);
        }

        // -1 marks an unset origin. Any other value must be 0 or 1, or toLongFlag throws.
        if (animationBehavior.getOrigin() != -1) {
            transform.setFlag3(true);
            transform.setExtra(toLongFlag(animationBehavior.getOrigin()));
        } else {
            transform.setFlag3(false);
        }

        if (!com.belvovio.viewer.internal.arrays2.StringUtil.isEmpty(animationBehavior.getPath())) {
            transform.setFlag4(true);
        } else {
            transform.setFlag4(false);
        }

        // For path edit mode and point types, only presence flags are recorded; their values are
        // not stored in the transform.
        if (animationBehavior.getPathEditMode() != -1) {
            transform.setFlag6(true);
        } else {
            transform.setFlag6(false);
        }

        if (!com.belvovio.viewer.internal.arrays2.StringUtil.isEmpty(animationBehavior.getPtsTypes())) {
            transform.setFlag7(true);
        } else {
            transform.setFlag7(false);
        }
    }
}
