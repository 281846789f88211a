/*
 * Moves angle animation data between AnimateElement2 elements and record trees. readAngles fills
 * an element from an animation record's document record, taking timing conditions and the by, from
 * and to values from it. writeAngles does the reverse: it appends a new DocumentRecord3 to a
 * timing container, adds a TimeAngleRecord with presence flags, then adds a TimeNodeRecord filled
 * from the element's common behavior.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.office.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.office.shapes3.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimateElement2;
import com.belvovio.viewer.internal.core.office.shapes3.model.records.AnimationRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.DocumentRecord3;
import com.belvovio.viewer.internal.core.office.shapes3.model.records.TimeAngleRecord;
import com.belvovio.viewer.internal.core.office.shapes3.model.records.TimeNodeRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.TimingContainer;

class AngleWriter {
    public static void readAngles(AnimateElement2 a, AnimationRecord bd, SlideDescriptor docTree) {
        if (bd == null || bd.getDocumentRecord() == null) {
            throw new ImageFormatException();
        }

        DocumentRecord3 dtaDir = bd.getDocumentRecord();

        // Timing conditions are read from the directory's second child and the by, from and to
        // values from its first child.
        TimeNodeBuilder.writeTimingConditionsFromBd(a.getCommonBehavior(), bd, dtaDir.getSecondChild(), docTree);

        a.setBy(dtaDir.getFirstChild().getByValue());
        a.setFrom(dtaDir.getFirstChild().getFromValue());
        a.setTo(dtaDir.getFirstChild().getToValue());

    }

    public static void writeAngles(AnimateElement2 a, TimingContainer container, ShapeLookup context) {
        // A null element writes nothing, while a missing container is treated as a format error.
        if (a == null) {
            return;
        }

        if (container == null) {
            throw new ImageFormatException();
        }

        DocumentRecord3 dtaDir = new DocumentRecord3();
        container.getChildren().addItem(dtaDir);

        // The angle record is added before the time node record, so it becomes the first child and
        // the time node the second, the positions readAngles reads them from.
        writeAngleDefaults(a, dtaDir);

        TimeNodeRecord tmNode = new TimeNodeRecord();
        dtaDir.getChildren().addItem(tmNode);

        TimeNodeConverter.applyTimingContainer(a.getCommonBehavior(), tmNode, context);
    }

    private static void writeAngleDefaults(AnimateElement2 a, DocumentRecord3 dtaDir) {
        if (a == null) {
            throw new ArgumentNullException3();
        }

        if (dtaDir == null) {
            throw new ArgumentNullException3();
        }

        TimeAngleRecord angle = new TimeAngleRecord();
        dtaDir.getChildren().addItem(angle);

        // NaN marks a missing value: its has-flag is cleared and a default is stored, 0 for from
        // and 360 for to, while by keeps its existing value. Example: from NaN and to 90 give
        // hasFrom false, from 0, hasTo true, to 90.
        if (!Float.isNaN(a.getBy())) {
            angle.setHasBy(true);
            angle.setBy(a.getBy());
        } else {
            angle.setHasBy(false);
        }
        if (!Float.isNaN(a.getFrom())) {
            angle.setHasFrom(true);
            angle.setFrom(a.getFrom());
        } else {
            angle.setHasFrom(false);
            angle.setFrom(0f);
        }
        if (!Float.isNaN(a.getTo())) {
            angle.setHasTo(true);
            angle.setTo(a.getTo());
        } else {
            angle.setHasTo(false);
            angle.setTo(360);
        }
    }
}
