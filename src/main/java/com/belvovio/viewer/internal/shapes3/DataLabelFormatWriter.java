/*
 * Converts the zoom settings of a ZoomBehavior to and from a DataLabelTiming record.
 * writeDataLabel appends a new timing record to a container, fills its border record from the
 * behavior through writeLabelLayout, then adds a time node for the behavior's timing.
 * applyLabelFormat works the other way: it copies the timing conditions, then each border-record
 * value group whose option flag is set. Option flags one to four mark the by, from, to and
 * zoom-contents values, and both directions must keep this pairing.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.b.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.elements.Position2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ZoomBehavior;
import com.belvovio.viewer.internal.c.a.s.c.records.BorderRecord2;
import com.belvovio.viewer.internal.c.a.s.c.records.DataLabelRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.DataLabelTiming;
import com.belvovio.viewer.internal.c.a.s.c.records.TimeNode;
import com.belvovio.viewer.internal.c.a.s.c.records.TimingContainer;

class DataLabelFormatWriter {
    /**
     * Throws ImageFormatException when the record or its timing is missing. A group whose flag is
     * clear leaves the behavior untouched, except zoom contents, which then becomes -1.
     */
    public static void applyLabelFormat(ZoomBehavior zoomBehavior, DataLabelRecord dataLabelRecord, SlideDescriptor slideDescriptor) {
        if (dataLabelRecord == null || dataLabelRecord.getTiming() == null) throw new ImageFormatException();
        DataLabelTiming dataLabelTiming = dataLabelRecord.getTiming();
        TimeNodeBuilder.writeTimingConditionsFromBd(zoomBehavior.getBehavior(), dataLabelRecord, dataLabelTiming.getTimeNode(), slideDescriptor);
        if (dataLabelTiming.getBorderRecord().isOption1()) {
            Position2 scaleByValues = zoomBehavior.addBy();
            scaleByValues.setX(dataLabelTiming.getBorderRecord().getStartX());
            scaleByValues.setY(dataLabelTiming.getBorderRecord().getStartY());
        }
        if (dataLabelTiming.getBorderRecord().isOption2()) {
            Position2 position2 = zoomBehavior.addFrom();
            position2.setX(dataLabelTiming.getBorderRecord().getEndX());
            position2.setY(dataLabelTiming.getBorderRecord().getEndY());
        }
        if (dataLabelTiming.getBorderRecord().isOption3()) {
            Position2 position2 = zoomBehavior.addTo();
            position2.setX(dataLabelTiming.getBorderRecord().getWidth());
            position2.setY(dataLabelTiming.getBorderRecord().getHeight());
        }
        if (dataLabelTiming.getBorderRecord().isOption4()) {
            // Only the low eight bits of the mode are compared, so mode 1 gives zoom contents 1
            // and any other value gives 0; -1 marks the value as unset.
            zoomBehavior.setZoomContents(((dataLabelTiming.getBorderRecord().getMode() & 255) == 1) ? (byte) 1 : 0);
        } else zoomBehavior.setZoomContents((byte) -1);
    }

    /**
     * A null behavior writes nothing, while a null container is an error. The border record is
     * added to the new timing record before the time node, so it precedes the time node among its
     * children.
     */
    public static void writeDataLabel(ZoomBehavior zoomBehavior, TimingContainer timingContainer, ShapeLookup shapeLookup) {
        if (zoomBehavior == null) return;
        if (timingContainer == null) throw new ImageFormatException();
        DataLabelTiming dataLabelTiming = new DataLabelTiming();
        timingContainer.getChildren().addItem(dataLabelTiming);
        writeLabelLayout(zoomBehavior, dataLabelTiming);
        TimeNode timeNode = new TimeNode();
        dataLabelTiming.getChildren().addItem(timeNode);
        TimeNodeConverter.applyTimingContainer(zoomBehavior.getBehavior(), timeNode, shapeLookup);
    }

    private static void writeLabelLayout(ZoomBehavior zoomBehavior, DataLabelTiming dataLabelTiming) {
        if (zoomBehavior == null) throw new ArgumentNullException3();
        if (dataLabelTiming == null) throw new ArgumentNullException3();

        BorderRecord2 borderRecord2 = new BorderRecord2();
        dataLabelTiming.getChildren().addItem(borderRecord2);
        // Each position that is present sets its option flag and copies x and y; an absent one
        // only clears the flag.
        if (zoomBehavior.getBy() != null) {
            borderRecord2.setOption1(true);
            borderRecord2.setStartX(zoomBehavior.getBy().getX());
            borderRecord2.setStartY(zoomBehavior.getBy().getY());
        } else borderRecord2.setOption1(false);
        if (zoomBehavior.getFrom() != null) {
            borderRecord2.setOption2(true);
            borderRecord2.setEndX(zoomBehavior.getFrom().getX());
            borderRecord2.setEndY(zoomBehavior.getFrom().getY());
        } else borderRecord2.setOption2(false);
        if (zoomBehavior.getTo() != null) {
            borderRecord2.setOption3(true);
            borderRecord2.setWidth(zoomBehavior.getTo().getX());
            borderRecord2.setHeight(zoomBehavior.getTo().getY());
        } else borderRecord2.setOption3(false);
        // -1 means unset and clears option four; 1 is stored as mode 1 and any other value as mode
        // 0, e.g. zoom contents 5 writes mode 0.
        if (zoomBehavior.getZoomContents() != -1) {
            borderRecord2.setOption4(true);
            borderRecord2.setMode((byte) ((zoomBehavior.getZoomContents() == 1) ? 1 : 0));
        } else borderRecord2.setOption4(false);
    }
}
