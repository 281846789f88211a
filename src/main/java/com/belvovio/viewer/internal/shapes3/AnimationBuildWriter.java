/*
 * Converts slide animation builds between two forms. writeSlideBuilds walks the child records of a
 * slide's shape tree and adds one entry to a new build list on the slide's timing for each
 * matching record. Table records become paragraph builds, style containers become diagram builds
 * and macro containers become chart builds, with numeric codes remapped by three private helpers.
 * writeBuildList goes the other way: it appends one new child container to a record container and
 * passes each build entry to TreeNodeWriter, chosen by the entry's name through buildKeys. Both
 * methods return early, changing nothing, when their input is absent or empty.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationTiming2;
import com.belvovio.viewer.internal.c.a.s.c.elements.BuildList;
import com.belvovio.viewer.internal.c.a.s.c.elements.BuildParagraph;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeAnimation;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeBuild;
import com.belvovio.viewer.internal.c.a.s.c.elements.Slide;
import com.belvovio.viewer.internal.c.a.s.c.records.AbstractContainerRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.BrushRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.ChildRecordsContainer;
import com.belvovio.viewer.internal.c.a.s.c.records.MacroContainerRecord;
import com.belvovio.viewer.internal.core.api.shapes.common.records.SlideRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.StyleContainer2;
import com.belvovio.viewer.internal.c.a.s.c.records.StyleRecordBase;
import com.belvovio.viewer.internal.c.a.s.c.records.TableRecord;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.ValueConverter;

import java.util.Iterator;

class AnimationBuildWriter {

    /**
     * Returns before creating anything when the slide properties are missing, when the shape
     * tree's child list is null or empty, or when its first child is a BrushRecord. Once these
     * checks pass, createBuildList is called, so the slide gets a build list even if no child
     * matches.
     */
    public static void writeSlideBuilds(Slide slide, SlideDescriptor slideDescription) {
        if (slideDescription.getSlideProperties() == null) {
            return;
        }
        // The cast throws ClassCastException if the properties object is not a SlideRecord.
        SlideRecord slideProperties = (SlideRecord) slideDescription.getSlideProperties();
        if (slideProperties.getShapeTree() == null || slideProperties.getShapeTree().getChildContainer() == null ||
                slideProperties.getShapeTree().getChildContainer().getChildren() == null ||
                slideProperties.getShapeTree().getChildContainer().getChildren().size() == 0 ||
                TypeUtil.isInstance(slideProperties.getShapeTree().getChildContainer().getChildren().get_Item(0), BrushRecord.class)) {
            return;
        }
        BuildList buildList = slide.getTiming().createBuildList();
        // The three type checks below are separate ifs, not else-if, so a record that matched more
        // than one type would add one build per match.
        for (StyleRecordBase si : slideProperties.getShapeTree().getChildContainer().getChildren4()) {
            TableRecord mt = TypeUtil.cast(si, TableRecord.class);
            // A table record becomes a paragraph build only when the shape map already holds its
            // getRight() id; any other table record adds nothing.
            if (mt != null && slideDescription.getShapeMap().containsKey(mt.getDocumentStyle().getRight())) {
                BuildParagraph bldP = (BuildParagraph) buildList.createBuild("bldP").getElement();
                bldP.setBuild(toDirectionIndex(mt.getLookupTable().getBuild()));
                bldP.setSpid(ValueConverter.toText(mt.getDocumentStyle().getRight()));
                // Only the low byte is tested, so animBg is true exactly when that byte is 1:
                // 0x101 gives true and 2 gives false. The same rule applies to rev two lines
                // below.
                bldP.setAnimBg((mt.getLookupTable().getAnimBg() & 0xFF) == 0x01);
                bldP.setBldLvl(mt.getLookupTable().getBldLvl());
                bldP.setRev((mt.getLookupTable().getRev() & 0xFF) == 0x01);
                bldP.setGrpId(mt.getDocumentStyle().getTop());
            }
            StyleContainer2 stc = TypeUtil.cast(si, StyleContainer2.class);
            if (stc != null) {
                ShapeBuild bldDgm = (ShapeBuild) buildList.createBuild("bldDgm").getElement();
                bldDgm.setShapeId(ValueConverter.toText(stc.getDocumentStyle().getRight()));
                bldDgm.setBuildType(toEffectIndex(stc.getStyle().getEffectValue()));
            }
            MacroContainerRecord chart = TypeUtil.cast(si, MacroContainerRecord.class);
            if (chart != null) {
                ShapeAnimation shapeAnimation = (ShapeAnimation) buildList.createBuild("bldOleChart").getElement();
                shapeAnimation.setSpid(ValueConverter.toText(chart.getDocumentStyle().getRight()));
                shapeAnimation.setBuild(toChartBuildIndex(chart.getMacro().getChartValue()));
            }
        }
    }

    /**
     * Shifts codes 0..3 up by one to 1..4, and any other value, negatives included, gives 0. The
     * (int) cast keeps only the low 32 bits, so 0x100000001L is read as 1 and returns 2.
     */
    private static int toDirectionIndex(long direction) {
        switch ((int) direction) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * Uses the same shift-by-one scheme over 0..16, giving 1..17, with every other value mapped to
     * 0; for example 16 gives 17 and 17 gives 0.
     */
    private static int toEffectIndex(long effect) {
        switch ((int) effect) {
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
            case 9:
                return 10;
            case 10:
                return 11;
            case 11:
                return 12;
            case 12:
                return 13;
            case 13:
                return 14;
            case 14:
                return 15;
            case 15:
                return 16;
            case 16:
                return 17;
            default:
                return 0;
        }
    }

    /**
     * Maps chart build codes 0..4 to 1..5 and anything else to 0, after the same 32-bit
     * truncation.
     */
    private static int toChartBuildIndex(long chartBuild) {
        switch ((int) chartBuild) {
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
            default:
                return 0;
        }
    }

    /**
     * Does nothing when the timing is null or its build list is null or empty. Otherwise the new
     * group container is attached to container before any item is written, so it stays attached
     * even if a later write throws.
     */
    public static void writeBuildList(AnimationTiming2 animationTiming, AbstractContainerRecord container, ShapeLookup presentation) {
        if (animationTiming == null) {
            return;
        }
        if (animationTiming.getBuildList() == null || animationTiming.getBuildList().getBuilds().size() == 0) {
            return;
        }
        ChildRecordsContainer groupContainer = new ChildRecordsContainer();
        container.getChildren().addItem(groupContainer);
        // Running node counter shared by all paragraph builds in this call; it starts at 0 on
        // every call.
        long id = 0;
        Iterator iterator = animationTiming.getBuildList().getBuilds().getItemIterator();
        try {
            while (iterator.hasNext()) {
                ElementHolder item = (ElementHolder) iterator.next();
                // The buildKeys position picks the writer: 0 is "bldP", 1 is "bldDgm" and 2 is
                // "bldOleChart", the same names writeSlideBuilds passes to createBuild. Any name
                // not at one of those positions reaches the default case, which records a message
                // and moves on to the next item.
                switch (AnimationBuildWriter.buildKeys.indexOf(item.getName())) {
                    case 0:
                        BuildParagraph bp = (BuildParagraph) item.getElement();
                        // the node id is passed by reference and advanced by the writer
                        long[] idRef = {id};
                        TreeNodeWriter.addTextNode(bp, groupContainer, idRef, presentation);
                        // Copies the advanced value back so the next paragraph build continues
                        // from it instead of reusing the old id.
                        id = idRef[0];
                        break;
                    case 1:
                        ShapeBuild db = (ShapeBuild) item.getElement();
                        TreeNodeWriter.addShapeNode(db, groupContainer, presentation);
                        break;
                    case 2:
                        ShapeAnimation mb = (ShapeAnimation) item.getElement();
                        TreeNodeWriter.addGroupNode(mb, groupContainer, presentation);
                        break;
                    default:
                        presentation.addTextStyle("Writing of the animation build list failed.", 1);
                        break;
                }
            }
        } finally {
            // Runs in finally, so a disposable iterator is released even when a cast or a writer
            // throws.
            if (TypeUtil.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * The order of the keys defines the switch cases in writeBuildList, so reordering them changes
     * which writer each build reaches.
     */
    private static final StringIndexMap buildKeys = new StringIndexMap("bldP", "bldDgm", "bldOleChart");
}
