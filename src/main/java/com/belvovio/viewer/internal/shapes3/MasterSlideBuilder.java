/*
 * Builds the default notes master of a presentation. createMasterShape must run first, because
 * buildMasterSlide works on the MasterNotesSlide it stores. buildMasterSlide attaches a theme and
 * zeroes the child frame. It then adds six placeholder shapes, named Header 1 through SlideNumber
 * 6 in creation order, and fills a nine-level notes text style. Finally it sets the header and
 * footer flags so that only the slide number shows. The static create helpers add the four corner
 * placeholders, and every text frame passes through applyDefaultFormat for rotation, insets and
 * bullet character.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.SlideHeaderFooter;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.Nullable;

final class MasterSlideBuilder extends ChildObject<Presentation2> implements BinaryBase {
    /**
     * Default text insets in EMU; applyDefaultFormat divides them by 12700 EMU per point, giving
     * 7.2, 3.6, 7.2 and 3.6 points.
     */
    static final Vector4d DEFAULT_MARGINS = new Vector4d(91440.0D, 45720.0D, 91440.0D, 45720.0D);
    /**
     * Stays null until createMasterShape runs; buildMasterSlide dereferences it without a check.
     */
    private MasterNotesSlide masterShape;

    @Override
    public final MailMessageConverter getMasterShape() {
        return masterShape;
    }

    @Override
    public final MailMessageConverter createMasterShape() {
        // Each call replaces the previous master with a fresh, empty one.
        masterShape = new MasterNotesSlide(this);
        return masterShape;
    }

    MasterSlideBuilder(Presentation2 presentation) {
        super(presentation);
    }

    final void buildMasterSlide() {
        masterShape.getThemeManager().setMasterTheme(new MasterTheme(masterShape));
        DocumentElement master = (DocumentElement) masterShape.getGeometry();
        master.setLevelByte((byte) 0);
        master.getStyleStore().setLayoutMarker(1001L);
        master.getEffectFormat().setThemeColor(0);
        masterShape.childList.getShapeTransform().setOffset(PointD.ZERO.copy());
        masterShape.childList.setSize(PointD.ZERO.copy());
        masterShape.childList.setPosition(PointD.ZERO.copy());
        masterShape.childList.setOrigin(PointD.ZERO.copy());
        // Header and date placeholders come before the slide image and notes body, and footer and
        // slide number come after them. This keeps the numeric suffixes in the names in creation
        // order.
        createHeader(masterShape, "Header 1");
        createDateTime(masterShape, "DateTime 2");
        // Slide image placeholder at (108, 90), spanning 324 by 243. It is locked against
        // grouping, rotation and selection. Its text body has no fill, and its outline is one unit
        // wide, solid, in preset color 7.
        AutoShape slideImage = ((ShapeCollection6) masterShape.childList.getChildren()).addEmptyShape();
        slideImage.createShapeId();
        slideImage.getShapeTransform().setOffset(new PointD(108.0D, 90.0D));
        slideImage.setSize(324.0D, 243.0D);
        slideImage.getPresetGeometry().setPresetType(5);
        slideImage.setAlternativeText("");
        slideImage.setName("SlideImage 3");
        slideImage.createLineFormat((byte) 0, (byte) 0, (byte) 14, 2L, false);
        slideImage.getLocks().setNoGrouping(true);
        slideImage.getLocks().setNoRotation(true);
        slideImage.getLocks().setNoSelect(true);
        slideImage.getTextBody().setFillType((byte) 0);
        slideImage.getGroupFrameOfShape().setWidth(1.0D);
        slideImage.getGroupFrameOfShape().getLineStyle().setFillType((byte) 1);
        slideImage.getGroupFrameOfShape().getLineStyle().getSolidFill().setPresetColor(7);
        slideImage.setTitle("");
        slideImage.getTextFrame().getParagraphs().clear();
        TextFrameFormat frameFormat = (TextFrameFormat) slideImage.getTextFrame().getFrameFormat();
        applyDefaultFormat(frameFormat);
        frameFormat.setAnchor((byte) 1);
        // Notes body placeholder at (54, 346.5), spanning 432 by 283.5; its default level font is
        // set to 12 before the shared insets are applied.
        AutoShape notesShape = ((ShapeCollection6) masterShape.childList.getChildren()).addEmptyShape();
        notesShape.createShapeId();
        notesShape.getShapeTransform().setOffset(new PointD(54.0D, 346.5D));
        notesShape.setSize(432.0D, 283.5D);
        notesShape.getPresetGeometry().setPresetType(5);
        notesShape.setAlternativeText("");
        notesShape.setName("Notes 4");
        notesShape.createLineFormat((byte) 0, (byte) 2, (byte) 1, 3L, false);
        notesShape.getLocks().setNoGrouping(true);
        notesShape.setTitle("");
        notesShape.getTextFrame().getParagraphs().clear();
        TextFrameFormat notesFormat = (TextFrameFormat) notesShape.getTextFrame().getFrameFormat();
        notesFormat.getTextStyleImpl().getDefaultLevel().getFont().setFontSize(12.0F);
        applyDefaultFormat(notesFormat);
        // Five sample paragraphs are added at outline levels 0 to 4. Each is added to the frame
        // before its level is set, and getRunAt(0) relies on setText having created a first run.
        Paragraph2 paragraph1 = new Paragraph2();
        paragraph1.setText("First Level");
        notesShape.getTextFrame().getParagraphs().add(paragraph1);
        paragraph1.getParagraphFormat().setLevel((short) 0);
        paragraph1.getRuns().getRunAt(0).getRunFont().setUnderlined(false);
        Paragraph2 paragraph2 = new Paragraph2();
        paragraph2.setText("Second Level");
        notesShape.getTextFrame().getParagraphs().add(paragraph2);
        paragraph2.getParagraphFormat().setLevel((short) 1);
        paragraph2.getRuns().getRunAt(0).getRunFont().setUnderlined(false);
        Paragraph2 paragraph3 = new Paragraph2();
        paragraph3.setText("Third level");
        notesShape.getTextFrame().getParagraphs().add(paragraph3);
        paragraph3.getParagraphFormat().setLevel((short) 2);
        paragraph3.getRuns().getRunAt(0).getRunFont().setUnderlined(false);
        Paragraph2 paragraph4 = new Paragraph2();
        paragraph4.setText("Fourth level");
        notesShape.getTextFrame().getParagraphs().add(paragraph4);
        paragraph4.getParagraphFormat().setLevel((short) 3);
        paragraph4.getRuns().getRunAt(0).getRunFont().setUnderlined(false);
        Paragraph2 paragraph5 = new Paragraph2();
        paragraph5.setText("Fifth level");
        notesShape.getTextFrame().getParagraphs().add(paragraph5);
        paragraph5.getParagraphFormat().setLevel((short) 4);
        paragraph5.getRuns().getRunAt(0).getRunFont().setUnderlined(false);
        notesFormat.getTextStyleImpl().setLevelsOrder(new Nullable<Integer>(2));
        notesFormat.getBulletFormatImpl().setStartValue(new Nullable<>(2));
        createFooter(masterShape, "Footer 5");
        createSlideNumber(masterShape, "SlideNumber 6");
        // Rebuilds the notes text style from scratch: flushLevels empties it, and only level 0
        // exists until the loop below grows the count.
        TextStyle5 style = (TextStyle5) masterShape.getNotesShapes();
        style.flushLevels();
        style.setLevelCount(1);
        ParagraphFormat3 lvl = (ParagraphFormat3) style.getLevel(0);
        // Level 0 becomes the template for all later levels. Its font is 12 points, filled with
        // theme color 1, and uses the theme minor font references for Latin, East Asian and
        // complex script text.
        lvl.setSpaceBefore(0.0F);
        lvl.setAlignment(0);
        lvl.setSpacingRatio(72.0F);
        lvl.setNumberingType((byte) 0);
        lvl.setBulletType((byte) 1);
        lvl.setOutlineMode((byte) 0);
        lvl.setAnchorMode((byte) 1);
        PortionFormat font = lvl.getSpacingFormat();
        font.setFontSize(12.0F);
        font.setFontSizeCs(12.0F);
        font.getTextBody().setFillType((byte) 1);
        font.getTextBody().getSolidFill().setThemeColor(1);
        font.setLatinFont(new FontSpec3("+mn-lt"));
        font.setEastAsianFont(new FontSpec3("+mn-ea"));
        font.setComplexScriptFont(new FontSpec3("+mn-cs"));
        int indent = 0;

        // Each further level copies the previous one and is indented by another 457200 EMU.
        for (int i = 1; i < 9; ++i) {
            indent += 457200;
            ParagraphFormat3 prevLvl = lvl;
            // The count must grow to i + 1 before getLevel(i) can return the new slot. copyFrom
            // runs before setSpaceBefore, so only that value differs from the previous level.
            // Example: at i = 3 the indent is 1371600 EMU, stored as 108; level 8 ends at 288.
            style.setLevelCount(i + 1);
            lvl = (ParagraphFormat3) style.getLevel(i);
            lvl.copyFrom(prevLvl);
            lvl.setSpaceBefore((float) (indent / 12700.0D));
        }

        masterShape.getDocument().getSettings().getPrintOptions().setPrintHidden(true);
        // A fresh header/footer record is attached, then only the slide number flag is switched
        // on; header, footer and date stay hidden.
        masterShape.getBackgroundInternal().setHeaderFooter(new SlideHeaderFooter());
        masterShape.getBackgroundInternal().getHeaderFooter().setHdr(false);
        masterShape.getBackgroundInternal().getHeaderFooter().setFtr(false);
        masterShape.getBackgroundInternal().getHeaderFooter().setDt(false);
        masterShape.getBackgroundInternal().getHeaderFooter().setSldNum(true);
    }

    /**
     * Shared by every placeholder: rotation 0, the DEFAULT_MARGINS insets converted from EMU to
     * points, and bullet character 0.
     */
    static void applyDefaultFormat(TextFrameFormat format) {
        format.setRotation((byte) 0);
        format.setEffectiveData(Vector4d.divide(DEFAULT_MARGINS, 12700.0D).copy());
        format.setBulletChar((byte) 0);
    }

    /**
     * Header placeholder at the top-left origin, 234 wide and about 36.1 high. Unlike the footer
     * and slide number, it keeps the default anchor.
     */
    static AutoShape createHeader(MasterNotesSlide master, String name) {
        AutoShape autoShape = ((ShapeCollection6) master.childList.getChildren()).addEmptyShape();
        autoShape.createShapeId();
        autoShape.getShapeTransform().setOffset(PointD.ZERO.copy());
        autoShape.setSize(234.0D, 36.12503937007874D);
        autoShape.getPresetGeometry().setPresetType(5);
        autoShape.setAlternativeText("");
        autoShape.setName(name);
        autoShape.createLineFormat((byte) 0, (byte) 2, (byte) 7, 0L, false);
        autoShape.getLocks().setNoGrouping(true);
        autoShape.setTitle("");
        autoShape.getTextFrame().getParagraphs().clear();
        TextFrameFormat frameFormat = (TextFrameFormat) autoShape.getTextFrame().getFrameFormat();
        applyDefaultFormat(frameFormat);
        ParagraphFormat2 paragraphFormat = frameFormat.getTextStyleImpl().removeLevel(0);
        paragraphFormat.setAlignment(0);
        paragraphFormat.getFont().setFontSize(12.0F);
        return autoShape;
    }

    /**
     * Footer placeholder in the bottom-left corner: its top at 683.875 plus its height of 36.125
     * ends at 720, and it is anchored with 2.
     */
    static AutoShape createFooter(MasterNotesSlide master, String name) {
        AutoShape autoShape = ((ShapeCollection6) master.childList.getChildren()).addEmptyShape();
        autoShape.createShapeId();
        autoShape.getShapeTransform().setOffset(new PointD(0.0D, 683.8750393700788D));
        autoShape.setSize(234.0D, 36.12496062992126D);
        autoShape.getPresetGeometry().setPresetType(5);
        autoShape.setAlternativeText("");
        autoShape.setName(name);
        autoShape.createLineFormat((byte) 0, (byte) 2, (byte) 6, 4L, false);
        autoShape.getLocks().setNoGrouping(true);
        autoShape.setTitle("");
        autoShape.getTextFrame().getParagraphs().clear();
        TextFrameFormat frameFormat = (TextFrameFormat) autoShape.getTextFrame().getFrameFormat();
        applyDefaultFormat(frameFormat);
        frameFormat.setAnchor((byte) 2);
        ParagraphFormat2 paragraphFormat = frameFormat.getTextStyleImpl().removeLevel(0);
        paragraphFormat.setAlignment(0);
        paragraphFormat.getFont().setFontSize(12.0F);
        return autoShape;
    }

    /**
     * Date placeholder in the top-right corner: its left edge at 305.875 plus the shared width 234
     * reaches 539.875. Its text is the current date, formatted at build time, and its first run is
     * tagged as a datetimeFigureOut field. setText must leave a first paragraph with a run for
     * that lookup to work.
     */
    static AutoShape createDateTime(MasterNotesSlide master, String name) {
        AutoShape autoShape = ((ShapeCollection6) master.childList.getChildren()).addEmptyShape();
        autoShape.createShapeId();
        autoShape.getShapeTransform().setOffset(new PointD(305.87503937007875D, 0.0D));
        autoShape.setSize(234.0D, 36.12503937007874D);
        autoShape.getPresetGeometry().setPresetType(5);
        autoShape.setAlternativeText("");
        autoShape.setName(name);
        autoShape.createLineFormat((byte) 0, (byte) 0, (byte) 4, 1L, false);
        autoShape.getLocks().setNoGrouping(true);
        autoShape.setTitle("");
        autoShape.getTextFrame().getParagraphs().clear();
        TextFrameFormat frameFormat = (TextFrameFormat) autoShape.getTextFrame().getFrameFormat();
        applyDefaultFormat(frameFormat);
        ParagraphFormat2 paragraphFormat = frameFormat.getTextStyleImpl().removeLevel(0);
        paragraphFormat.setAlignment(2);
        paragraphFormat.getFont().setFontSize(12.0F);
        autoShape.getTextFrame().setText(DateTimeValue.now().formatDefault());
        autoShape.getTextFrame().getParagraphs().getParagraphAt(0).getRuns().getRunAt(0).setFieldType("datetimeFigureOut");
        return autoShape;
    }

    /**
     * Slide number placeholder in the bottom-right corner, anchored with 2 and aligned with 2 like
     * the date. Its text is a single token whose first run is tagged as a slidenum field and set
     * not underlined.
     */
    static AutoShape createSlideNumber(MasterNotesSlide master, String name) {
        AutoShape autoShape = ((ShapeCollection6) master.childList.getChildren()).addEmptyShape();
        autoShape.createShapeId();
        autoShape.getShapeTransform().setOffset(new PointD(305.87503937007875D, 683.8750393700788D));
        autoShape.setSize(234.0D, 36.12496062992126D);
        autoShape.getPresetGeometry().setPresetType(5);
        autoShape.setAlternativeText("");
        autoShape.setName(name);
        autoShape.createLineFormat((byte) 0, (byte) 2, (byte) 5, 5L, false);
        autoShape.getLocks().setNoGrouping(true);
        autoShape.setTitle("");
        autoShape.getTextFrame().getParagraphs().clear();
        TextFrameFormat frameFormat = (TextFrameFormat) autoShape.getTextFrame().getFrameFormat();
        applyDefaultFormat(frameFormat);
        frameFormat.setAnchor((byte) 2);
        ParagraphFormat2 paragraphFormat = frameFormat.getTextStyleImpl().removeLevel(0);
        paragraphFormat.setAlignment(2);
        paragraphFormat.getFont().setFontSize(12.0F);
        autoShape.getTextFrame().setText("‹#›");
        autoShape.getTextFrame().getParagraphs().getParagraphAt(0).getRuns().getRunAt(0).getRunFont().setUnderlined(false);
        autoShape.getTextFrame().getParagraphs().getParagraphAt(0).getRuns().getRunAt(0).setFieldType("slidenum");
        return autoShape;
    }
}
