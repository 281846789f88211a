/*
 * Builds record trees for three kinds of animation build entries (paragraph, shape and group) and
 * appends them under a slide's child container. Each method returns quietly on null input or when
 * AnimationWriter.containsName cannot find the referenced id. It throws ImageFormatException when
 * no container is given. It then appends a container holding a BrushRecord header followed by one
 * kind-specific record. The header's left value marks the kind (1 paragraph, 3 shape, 2 group),
 * and right holds the id from getNamedId when one is present. The private switches map 1-based
 * build values to 0-based indices.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.BuildParagraph;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeAnimation;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeBuild;
import com.belvovio.viewer.internal.c.a.s.c.records.BrushRecord;
import com.belvovio.viewer.internal.shapes3.core.records.BuildRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.ChildRecordsContainer;
import com.belvovio.viewer.internal.c.a.s.c.records.ColorSchemeEntry;
import com.belvovio.viewer.internal.c.a.s.c.records.MacroContainerRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.SlideIdAtom;
import com.belvovio.viewer.internal.c.a.s.c.records.StyleContainer2;
import com.belvovio.viewer.internal.c.a.s.c.records.TableRecord;
import com.belvovio.viewer.internal.shapes3.exceptions.ImageFormatException;

class TreeNodeWriter {
    public static void addTextNode(BuildParagraph paragraph, ChildRecordsContainer slide, long[] hostId, ShapeLookup slideId) {
        if (paragraph == null)
            return;
        // The id is checked only when present; without one the record is written and right stays
        // unset.
        if (paragraph.getSpid() != null)
            if (!AnimationWriter.containsName(paragraph.getSpid(), slideId))
                return;
        // This check comes after the early returns, so null or unmatched input with no container
        // does not throw.
        if (slide == null)
            throw new ImageFormatException();
        TableRecord prog = new TableRecord();
        // The container is added to the slide first, and its children are appended header first.
        slide.getChildren().addItem(prog);
        BrushRecord bld = new BrushRecord();
        prog.getChildren().addItem(bld);
        bld.setTop(paragraph.getGrpId());
        bld.setLeft(1);

        if (paragraph.getSpid() != null)
            bld.setRight(AnimationWriter.getNamedId(paragraph.getSpid(), slideId));

        bld.setRed((byte)1);
        // Green is 1 when the paragraph expands in the UI.
        bld.setGreen((byte)(paragraph.isUiExpand() ? 1 : 0));
        ColorSchemeEntry clr = new ColorSchemeEntry();
        prog.getChildren().addItem(clr);
        clr.getHeader().setVersion((byte)1);

        // Build 0 and build 1 both give 0; build 3 gives 2.
        if (paragraph.getBuild() != 0)
            clr.setColorBackground(buildToColorIndex(paragraph.getBuild()));
        else
            clr.setColorBackground(0);
        clr.setColorText(paragraph.getBldLvl());
        // Red and blue are inverted flags: each is 0 when its flag is true.
        clr.setRed((byte)(paragraph.isAnimBg() ? 0 : 1));
        clr.setGreen((byte)(paragraph.isRev() ? 1 : 0));
        clr.setBlue((byte)(paragraph.isAutoUpdateAnimBg() ? 0 : 1));
        clr.setAlpha((byte)0);
    }

    public static void addShapeNode(ShapeBuild shapeBuild, ChildRecordsContainer slide, ShapeLookup slideId) {
        if (shapeBuild == null)
            return;
        if (shapeBuild.getShapeId() != null)
            if (!AnimationWriter.containsName(shapeBuild.getShapeId(), slideId))
                return;
        if (slide == null)
            throw new ImageFormatException();
        StyleContainer2 cont = new StyleContainer2();
        slide.getChildren().addItem(cont);
        BrushRecord bld = new BrushRecord();
        cont.getChildren().addItem(bld);
        bld.setLeft(3);
        bld.setRed((byte)1);

        if (shapeBuild.getShapeId() != null)
            bld.setRight(AnimationWriter.getNamedId(shapeBuild.getShapeId(), slideId));

        SlideIdAtom atom = new SlideIdAtom();
        cont.getChildren().addItem(atom);
        // Build type 5 gives 4; values outside 1 to 17 give 0, the same as 1.
        atom.setSlideId(buildTypeToSlideId(shapeBuild.getBuildType()));
    }

    public static void addGroupNode(ShapeAnimation groupBld, ChildRecordsContainer slide, ShapeLookup slideId) {
        if (groupBld == null)
            return;
        if (groupBld.getSpid() != null)
            if (!AnimationWriter.containsName(groupBld.getSpid(), slideId))
                return;
        if (slide == null)
            throw new ImageFormatException();
        MacroContainerRecord mcr = new MacroContainerRecord();
        slide.getChildren().addItem(mcr);
        BrushRecord bld = new BrushRecord();
        mcr.getChildren().addItem(bld);
        bld.setLeft(2);
        bld.setRed((byte)1);

        if (groupBld.getSpid() != null)
            bld.setRight(AnimationWriter.getNamedId(groupBld.getSpid(), slideId));

        BuildRecord anm = new BuildRecord();
        mcr.getChildren().addItem(anm);
        // Build 1 to 5 gives 0 to 4, and anything else gives 0.
        anm.setBuild(buildToIndex(groupBld.getBuild()));
    }

    /**
     * Maps 1 to 4 onto 0 to 3; every other value becomes 0.
     */
    private static long buildToColorIndex(int value) {
        switch (value) {
            case 1: return 0;
            case 2: return 1;
            case 3: return 2;
            case 4: return 3;
            default: return 0;
        }
    }

    private static long buildTypeToSlideId(int buildType) {
        switch (buildType) {
            case 1: return 0;
            case 2: return 1;
            case 3: return 2;
            case 4: return 3;
            case 5: return 4;
            case 6: return 5;
            case 7: return 6;
            case 8: return 7;
            case 9: return 8;
            case 10: return 9;
            case 11: return 10;
            case 12: return 11;
            case 13: return 12;
            case 14: return 13;
            case 15: return 14;
            case 16: return 15;
            case 17: return 16;
            default: return 0;
        }
    }

    private static long buildToIndex(int build) {
        switch (build) {
            case 1: return 0;
            case 2: return 1;
            case 3: return 2;
            case 4: return 3;
            case 5: return 4;
            default: return 0;
        }
    }
}
