/*
 * Registers the named layout values as an EnumHelper type with an Integer base. Each name is
 * paired with a number, from 0 for "AccentProcess" up to 135 for "PictureOrganizationChart". The
 * class itself holds no state.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Serves only as the key type for the registered values, because the private constructor blocks
 * instances.
 */
public final class SmartArtLayoutKind extends EnumHelper {
    static {
        // The static block runs once, when the class is first initialized, so the values are
        // present only after something has touched this class. The anonymous subclass of
        // SimpleEnumInfo fills its table in its instance initializer before being passed to
        // EnumHelper.register.
        EnumHelper.register(new SimpleEnumInfo(SmartArtLayoutKind.class, Integer.class) {
            {
                // From here the names run in alphabetical order with consecutive numbers. The
                // number of each entry is its position in this list, starting at 0.
                this.addValue("AccentProcess", 0L);
                this.addValue("AccentedPicture", 1L);
                this.addValue("AlternatingFlow", 2L);
                this.addValue("AlternatingHexagons", 3L);
                this.addValue("AlternatingPictureBlocks", 4L);
                this.addValue("AlternatingPictureCircles", 5L);
                this.addValue("ArrowRibbon", 6L);
                this.addValue("AscendingPictureAccentProcess", 7L);
                this.addValue("Balance", 8L);
                this.addValue("BasicBendingProcess", 9L);
                this.addValue("BasicBlockList", 10L);
                this.addValue("BasicChevronProcess", 11L);
                this.addValue("BasicCycle", 12L);
                this.addValue("BasicMatrix", 13L);
                this.addValue("BasicPie", 14L);
                this.addValue("BasicProcess", 15L);
                this.addValue("BasicPyramid", 16L);
                this.addValue("BasicRadial", 17L);
                this.addValue("BasicTarget", 18L);
                this.addValue("BasicTimeline", 19L);
                this.addValue("BasicVenn", 20L);
                this.addValue("BendingPictureAccentList", 21L);
                this.addValue("BendingPictureBlocks", 22L);
                this.addValue("BendingPictureCaption", 23L);
                this.addValue("BendingPictureCaptionList", 24L);
                this.addValue("BendingPictureSemiTransparentText", 25L);
                this.addValue("BlockCycle", 26L);
                this.addValue("BubblePictureList", 27L);
                this.addValue("CaptionedPictures", 28L);
                this.addValue("ChevronList", 29L);
                this.addValue("CircleAccentTimeline", 30L);
                this.addValue("CircleArrowProcess", 31L);
                this.addValue("CirclePictureHierarchy", 32L);
                this.addValue("CircleRelationship", 33L);
                this.addValue("CircularBendingProcess", 34L);
                this.addValue("CircularPictureCallout", 35L);
                this.addValue("ClosedChevronProcess", 36L);
                this.addValue("ContinuousArrowProcess", 37L);
                this.addValue("ContinuousBlockProcess", 38L);
                this.addValue("ContinuousCycle", 39L);
                this.addValue("ContinuousPictureList", 40L);
                this.addValue("ConvergingArrows", 41L);
                this.addValue("ConvergingRadial", 42L);
                this.addValue("CounterbalanceArrows", 43L);
                this.addValue("CycleMatrix", 44L);
                this.addValue("DescendingBlockList", 45L);
                this.addValue("DescendingProcess", 46L);
                this.addValue("DetailedProcess", 47L);
                this.addValue("DivergingArrows", 48L);
                this.addValue("DivergingRadial", 49L);
                this.addValue("Equation", 50L);
                this.addValue("FramedTextPicture", 51L);
                this.addValue("Funnel", 52L);
                this.addValue("Gear", 53L);
                this.addValue("GridMatrix", 54L);
                this.addValue("GroupedList", 55L);
                this.addValue("HalfCircleOrganizationChart", 56L);
                this.addValue("HexagonCluster", 57L);
                this.addValue("Hierarchy", 58L);
                this.addValue("HierarchyList", 59L);
                this.addValue("HorizontalBulletList", 60L);
                this.addValue("HorizontalHierarchy", 61L);
                this.addValue("HorizontalLabeledHierarchy", 62L);
                this.addValue("HorizontalMultiLevelHierarchy", 63L);
                this.addValue("HorizontalOrganizationChart", 64L);
                this.addValue("HorizontalPictureList", 65L);
                this.addValue("IncreasingArrowsProcess", 66L);
                this.addValue("IncreasingCircleProcess", 67L);
                this.addValue("InvertedPyramid", 68L);
                this.addValue("LabeledHierarchy", 69L);
                this.addValue("LinearVenn", 70L);
                this.addValue("LinedList", 71L);
                this.addValue("MultidirectionalCycle", 72L);
                // The spelling "NameandTitleOrganizationChart", with a lowercase "and", is what
                // gets registered, and "PlusandMinus" below is spelled the same way.
                this.addValue("NameandTitleOrganizationChart", 73L);
                this.addValue("NestedTarget", 74L);
                this.addValue("NondirectionalCycle", 75L);
                this.addValue("OpposingArrows", 76L);
                this.addValue("OpposingIdeas", 77L);
                this.addValue("OrganizationChart", 78L);
                this.addValue("PhasedProcess", 79L);
                this.addValue("PictureAccentBlocks", 80L);
                this.addValue("PictureAccentList", 81L);
                this.addValue("PictureAccentProcess", 82L);
                this.addValue("PictureCaptionList", 83L);
                this.addValue("PictureGrid", 84L);
                this.addValue("PictureLineup", 85L);
                this.addValue("PictureStrips", 86L);
                this.addValue("PieProcess", 87L);
                this.addValue("PlusandMinus", 88L);
                this.addValue("ProcessArrows", 89L);
                this.addValue("ProcessList", 90L);
                this.addValue("PyramidList", 91L);
                this.addValue("RadialCluster", 92L);
                this.addValue("RadialCycle", 93L);
                this.addValue("RadialList", 94L);
                this.addValue("RadialVenn", 95L);
                this.addValue("RandomToResultProcess", 96L);
                this.addValue("RepeatingBendingProcess", 97L);
                this.addValue("ReverseList", 98L);
                this.addValue("SegmentedCycle", 99L);
                this.addValue("SegmentedProcess", 100L);
                this.addValue("SegmentedPyramid", 101L);
                this.addValue("SnapshotPictureList", 102L);
                this.addValue("SpiralPicture", 103L);
                this.addValue("SquareAccentList", 104L);
                this.addValue("StackedList", 105L);
                this.addValue("StackedVenn", 106L);
                this.addValue("StaggeredProcess", 107L);
                this.addValue("StepDownProcess", 108L);
                this.addValue("StepUpProcess", 109L);
                this.addValue("SubStepProcess", 110L);
                this.addValue("TableHierarchy", 111L);
                this.addValue("TableList", 112L);
                this.addValue("TargetList", 113L);
                this.addValue("TextCycle", 114L);
                this.addValue("TitlePictureLineup", 115L);
                this.addValue("TitledMatrix", 116L);
                this.addValue("TitledPictureAccentList", 117L);
                this.addValue("TitledPictureBlocks", 118L);
                this.addValue("TrapezoidList", 119L);
                this.addValue("UpwardArrow", 120L);
                this.addValue("VerticalAccentList", 121L);
                this.addValue("VerticalArrowList", 122L);
                this.addValue("VerticalBendingProcess", 123L);
                this.addValue("VerticalBlockList", 124L);
                this.addValue("VerticalBoxList", 125L);
                this.addValue("VerticalBulletList", 126L);
                this.addValue("VerticalChevronList", 127L);
                this.addValue("VerticalCircleList", 128L);
                this.addValue("VerticalCurvedList", 129L);
                this.addValue("VerticalEquation", 130L);
                this.addValue("VerticalPictureAccentList", 131L);
                this.addValue("VerticalPictureList", 132L);
                // "VerticalProcess" at 133 is the last entry in the alphabetical run.
                this.addValue("VerticalProcess", 133L);
                // "Custom" at 134 and "PictureOrganizationChart" at 135 come after the
                // alphabetical run rather than in their sorted places. Inserting a new name
                // earlier in the list would mean renumbering every entry after it.
                this.addValue("Custom", 134L);
                this.addValue("PictureOrganizationChart", 135L);
            }
        });
    }

    /**
     * The private constructor blocks instances, since the class only carries the registration
     * above.
     */
    private SmartArtLayoutKind() {}
}
