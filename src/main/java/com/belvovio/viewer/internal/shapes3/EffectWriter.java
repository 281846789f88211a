/*
 * Converts animation effect data between TransitionElement elements and EffectRecord records.
 * writeEffect reads a record's timing conditions, transition code and filter text into the
 * element. writeEffects appends a new EffectRecord to a container and fills it in a fixed order:
 * behavior record, optional filter text, optional float progress value, then a time node built
 * from the element's behavior. Unsupported transition or progress values are reported through the
 * ShapeLookup context instead of being thrown.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.core.office.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.office.shapes3.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.elements.FloatValElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.TransitionElement;
import com.belvovio.viewer.internal.core.office.shapes3.model.records.EffectRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.FloatValueRecord;
import com.belvovio.viewer.internal.core.office.shapes3.model.records.TimeBehaviorRecord;
import com.belvovio.viewer.internal.core.office.shapes3.model.records.TimeNodeRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.TimingContainer;
import com.belvovio.viewer.internal.c.a.s.c.records.UnicodeTextRecord;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.office.shapes3.model.records.AnimationRecord;

class EffectWriter {
    public static void writeEffect(TransitionElement semantics, AnimationRecord timeBd, SlideDescriptor docTree) {
        if (timeBd == null || timeBd.getEffectRecord() == null) {
            throw new ImageFormatException();
        }

        TimeNodeBuilder.writeTimingConditionsFromBd(semantics.getBehavior(), timeBd,
                timeBd.getEffectRecord().getTimeNodeRecord(), docTree);

        semantics.setTransition(getTransitionType(timeBd.getEffectRecord()));
        semantics.setFilter(getFilterValue(timeBd.getEffectRecord()));

    }

    private static byte getTransitionType(EffectRecord action) {
        byte b = -1;

        if (action.getBehavior() == null || !action.getBehavior().hasTransition()) {
            return b;
        }

        // Record code 0 maps to transition 1 and code 1 to transition 2; any other code keeps -1,
        // the value writeBehavior treats as no transition.
        switch ((int) action.getBehavior().getTransitionCode()) {
            case 0:
                b = 1;
                break;
            case 1:
                b = 2;
                break;
        }

        return b;
    }

    private static long getTransitionValue(byte transition, ShapeLookup context) {
        long l = 0;

        // Reverses getTransitionType: transition 1 becomes code 0 and 2 becomes code 1; any other
        // value logs a level 1 warning and writes 0.
        switch (transition) {

            case 2:
                l = 1;
                break;
            case 1:
                l = 0;
                break;
            default:
                context.addTextStyle("Writing of the animation effect behavior transition failed.", 1);
        }

        return l;
    }

    private static String getFilterValue(EffectRecord action) {
        String s = null;

        if (action.getBehavior() == null || !action.getBehavior().hasFilter()) {
            return s;
        }

        // A filter child that is missing or not a UnicodeTextRecord gives null, as does a behavior
        // without the filter flag.
        UnicodeTextRecord atom = TypeUtil.cast(action.getFilterTextRecord(), UnicodeTextRecord.class);
        if (atom == null) {
            return s;
        }

        s = atom.getText();

        return s;
    }

    public static void writeEffects(TransitionElement semantics, TimingContainer container, ShapeLookup context) {
        // A null element writes nothing, while a missing container is a format error.
        if (semantics == null) {
            return;
        }

        if (container == null) {
            throw new ImageFormatException();
        }

        EffectRecord action = new EffectRecord();
        container.getChildren().addItem(action);

        writeBehavior(semantics, action, context);

        // Uses the same emptiness test as writeBehavior, so the text record is added exactly when
        // hasFilter is set.
        if (!StringUtil.isEmpty(semantics.getFilter())) {
            UnicodeTextRecord atom = new UnicodeTextRecord(semantics.getFilter());
            atom.getHeader().setShortField((short) 1);
            action.getChildren().addItem(atom);
        }

        // Only a progress property named fltVal is written, as a float value record, matching the
        // hasProgressValue flag set in writeBehavior.
        if (semantics.getProgress() != null && semantics.getProgress().getProperty() != null && "fltVal".equals(semantics.getProgress().getProperty().getName())) {
            FloatValElement fltVal = (FloatValElement) semantics.getProgress().getProperty().getValueElement();

            FloatValueRecord fltValAtom = new FloatValueRecord(fltVal.getVal());

            action.getChildren().addItem(fltValAtom);
        }

        TimeNodeRecord timeNode = new TimeNodeRecord();
        action.getChildren().addItem(timeNode);

        TimeNodeConverter.applyTimingContainer(semantics.getBehavior(), timeNode, context);
    }

    private static void writeBehavior(TransitionElement a, EffectRecord act, ShapeLookup context) {
        if (a == null) {
            throw new ArgumentNullException3();
        }

        if (act == null) {
            throw new ArgumentNullException3();
        }

        TimeBehaviorRecord bhv = new TimeBehaviorRecord();
        act.getChildren().addItem(bhv);

        // -1 marks an element without a transition; the flag is then cleared and the value zeroed.
        if (a.getTransition() != -1) {
            bhv.setHasTransition(true);
            bhv.setTransitionValue(getTransitionValue(a.getTransition(), context));
        } else {
            bhv.setHasTransition(false);
            bhv.setTransitionValue(0);
        }

        if (!StringUtil.isEmpty(a.getFilter())) {
            bhv.setHasFilter(true);
        } else {
            bhv.setHasFilter(false);
        }
        if (a.getProgress() != null && a.getProgress().getProperty() != null) {
            // It is the only value that is currently supported.
            if ("fltVal".equals(a.getProgress().getProperty().getName())) {
                bhv.setHasProgressValue(true);
            } else {
                bhv.setHasProgressValue(false);
                // Other property names are marked absent and reported as a level 1 warning instead
                // of failing the write.
                context.addTextStyle("Writing of the animation effect behavior failed.", 1);
            }
        } else {
            bhv.setHasProgressValue(false);
        }
        // Repeat is not supported here, so its flag is always cleared.
        bhv.setHasRepeat(false);
    }
}
