/*
 * Fills a new Presentation2 with default content in one fixed sequence. The sequence sets document
 * properties, applies a theme, builds one master slide with eleven layouts and adds one slide. It
 * then sets a 720 by 540 slide size and nine paragraph levels of default text style. Layouts are
 * created on the master before the master is added to its collection and laid out. Each text level
 * is added by growing the level count before it is configured. The layout passes for all
 * master-collection slides, and then for the new slide, run only after rendering is enabled.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.TimeSpan2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.SizeF2;

import java.util.Iterator;

class StyleOwner {
    /**
     * Several owner accessors are cast to concrete types: DocumentProperties,
     * MasterSlideCollection, SlideCollection3, SlideSize and TextStyle5. If owner returns any
     * other implementation, the cast throws ClassCastException.
     */
    static void initDefaults(Presentation2 owner) {
        owner.getCoreProperties().setRevisionNumber("On-screen Show (4:3)");
        owner.getCoreProperties().setModified(false);
        ((DocumentProperties) owner.getCoreProperties()).setTotalTime(TimeSpan2.fromDouble(1.0).getTicks());
        owner.getCoreProperties().setTitle("");
        owner.getCoreProperties().setAuthor("");
        ((DocumentProperties) owner.getCoreProperties()).setCreated(DateTimeValue.defaultValue().toNative());
        owner.getCoreProperties().setLastSavedBy("");
        ((DocumentProperties) owner.getCoreProperties()).setModifiedDate(DateTimeValue.DEFAULT.toNative());
        // The company field gets a fixed string copied through StringUtil.copyString.
        owner.getCoreProperties().setCompany(StringUtil.copyString("Aspose.Slides for Java"));
        owner.getCoreProperties().setVersion(1);
        // Splitting the two-part literal on '.' yields two elements, so the third number falls
        // back to 0. Each number is padded to two digits, giving text of the form NN.NN00.
        String[] array = StringUtil.split("23.3", '.');
        ((DocumentProperties) owner.getCoreProperties()).setDocumentSecurity(
                StringUtil.format("{0:00}.{1:00}{2:00}", 23, 3, array.length > 2 ? IntUtils.parseDefault(array[2]) : 0));
        // The theme is applied to the view properties before the master is built.
        OfficeThemeBuilder.applyOfficeTheme(owner.getViewProperties());
        // Every createLayout call below attaches a layout to this master. Only the layout made
        // with code 11 is kept, in blank, so it can be attached to the new slide at the end.
        MasterSlide master = MasterSlideBuilder2.createMasterSlide(owner);
        SlideLayouts.createLayout(master, (byte) 0);
        SlideLayouts.createLayout(master, (byte) 15);
        SlideLayouts.createLayout(master, (byte) 31);
        SlideLayouts.createLayout(master, (byte) 28);
        SlideLayouts.createLayout(master, (byte) 32);
        SlideLayouts.createLayout(master, (byte) 10);
        Slide2 blank = SlideLayouts.createLayout(master, (byte) 11);
        SlideLayouts.createLayout(master, (byte) 33);
        SlideLayouts.createLayout(master, (byte) 34);
        SlideLayouts.createLayout(master, (byte) 24);
        SlideLayouts.createLayout(master, (byte) 26);
        ((MasterSlideCollection) owner.getShapeCollection()).addSlide(master);
        master.layoutSelf();
        // One slide is created and appended here, but its own layout pass waits until the end,
        // after rendering is enabled.
        Slide3 slide = Degrees.createSlide(owner);
        ((SlideCollection3) owner.getSlideCollection()).addSlideItem(slide);
        owner.getPropertyCollection().addDefault(0, 0);
        ((SlideSize) owner.getFontRegistry()).setSize(new SizeF2(720.0F, 540.0F));
        int defaultLevelIndex = 0 - 1;
        // Sets the language on the default level's font; the numbered levels below are configured
        // separately.
        owner.getBackgroundCollection().getDefaultLevel().getFont().setLanguage("en-US");
        // Levels 1 to 9 follow the same pattern. setLevelCount(n) first grows the style to n
        // levels, so that getLevel(n - 1) returns the level just added. Every level gets the same
        // style and bullet type, sizes 18 and 12, the +mn-lt, +mn-ea and +mn-cs fonts, alignment 0
        // and spacing-left 72.
        int levelCount1 = 1;
        int levelIndex1 = levelCount1 - 1;
        ((TextStyle5) owner.getBackgroundCollection()).setLevelCount(levelCount1);
        ParagraphFormat2 paragraph = owner.getBackgroundCollection().getLevel(levelIndex1);
        paragraph.getFont().getTextStyle().setStyle((byte) 1);
        paragraph.getFont().getTextStyle().getBulletStyle().setBulletType(1);
        paragraph.getFont().setMajorSize(18.0F);
        paragraph.getFont().setMinorSize(12.0F);
        paragraph.getFont().setLatinFont(new FontSpec3("+mn-lt"));
        paragraph.getFont().setEastAsianFont(new FontSpec3("+mn-ea"));
        paragraph.getFont().setComplexScriptFont(new FontSpec3("+mn-cs"));
        paragraph.setAlignment(0);
        // Line spacing is the only value that differs between levels, and it equals 36 × (level −
        // 1). Level 1 therefore gets 0.
        paragraph.setLineSpacing(0.0F);
        paragraph.setSpacingLeft(72.0F);
        paragraph.setSpaceAfter((byte) 0);
        paragraph.setSpaceBefore((byte) 1);
        paragraph.setLineSpacingRule((byte) 0);
        paragraph.setOutlineLevel((byte) 1);
        int levelCount2 = 2;
        int levelIndex2 = levelCount2 - 1;
        ((TextStyle5) owner.getBackgroundCollection()).setLevelCount(levelCount2);
        ParagraphFormat2 paragraph2 = owner.getBackgroundCollection().getLevel(levelIndex2);
        paragraph2.getFont().getTextStyle().setStyle((byte) 1);
        paragraph2.getFont().getTextStyle().getBulletStyle().setBulletType(1);
        paragraph2.getFont().setMajorSize(18.0F);
        paragraph2.getFont().setMinorSize(12.0F);
        paragraph2.getFont().setLatinFont(new FontSpec3("+mn-lt"));
        paragraph2.getFont().setEastAsianFont(new FontSpec3("+mn-ea"));
        paragraph2.getFont().setComplexScriptFont(new FontSpec3("+mn-cs"));
        paragraph2.setAlignment(0);
        // Level 2 gets 36 = 36 × 1.
        paragraph2.setLineSpacing(36.0F);
        paragraph2.setSpacingLeft(72.0F);
        paragraph2.setSpaceAfter((byte) 0);
        paragraph2.setSpaceBefore((byte) 1);
        paragraph2.setLineSpacingRule((byte) 0);
        paragraph2.setOutlineLevel((byte) 1);
        int levelCount3 = 3;
        int levelIndex3 = levelCount3 - 1;
        ((TextStyle5) owner.getBackgroundCollection()).setLevelCount(levelCount3);
        ParagraphFormat2 paragraph3 = owner.getBackgroundCollection().getLevel(levelIndex3);
        paragraph3.getFont().getTextStyle().setStyle((byte) 1);
        paragraph3.getFont().getTextStyle().getBulletStyle().setBulletType(1);
        paragraph3.getFont().setMajorSize(18.0F);
        paragraph3.getFont().setMinorSize(12.0F);
        paragraph3.getFont().setLatinFont(new FontSpec3("+mn-lt"));
        paragraph3.getFont().setEastAsianFont(new FontSpec3("+mn-ea"));
        paragraph3.getFont().setComplexScriptFont(new FontSpec3("+mn-cs"));
        paragraph3.setAlignment(0);
        // Level 3 gets 72 = 36 × 2.
        paragraph3.setLineSpacing(72.0F);
        paragraph3.setSpacingLeft(72.0F);
        paragraph3.setSpaceAfter((byte) 0);
        paragraph3.setSpaceBefore((byte) 1);
        paragraph3.setLineSpacingRule((byte) 0);
        paragraph3.setOutlineLevel((byte) 1);
        int levelCount4 = 4;
        int levelIndex4 = levelCount4 - 1;
        ((TextStyle5) owner.getBackgroundCollection()).setLevelCount(levelCount4);
        ParagraphFormat2 paragraph4 = owner.getBackgroundCollection().getLevel(levelIndex4);
        paragraph4.getFont().getTextStyle().setStyle((byte) 1);
        paragraph4.getFont().getTextStyle().getBulletStyle().setBulletType(1);
        paragraph4.getFont().setMajorSize(18.0F);
        paragraph4.getFont().setMinorSize(12.0F);
        paragraph4.getFont().setLatinFont(new FontSpec3("+mn-lt"));
        paragraph4.getFont().setEastAsianFont(new FontSpec3("+mn-ea"));
        paragraph4.getFont().setComplexScriptFont(new FontSpec3("+mn-cs"));
        paragraph4.setAlignment(0);
        paragraph4.setLineSpacing(108.0F);
        paragraph4.setSpacingLeft(72.0F);
        paragraph4.setSpaceAfter((byte) 0);
        paragraph4.setSpaceBefore((byte) 1);
        paragraph4.setLineSpacingRule((byte) 0);
        paragraph4.setOutlineLevel((byte) 1);
        int levelCount5 = 5;
        int levelIndex5 = levelCount5 - 1;
        ((TextStyle5) owner.getBackgroundCollection()).setLevelCount(levelCount5);
        ParagraphFormat2 paragraph5 = owner.getBackgroundCollection().getLevel(levelIndex5);
        paragraph5.getFont().getTextStyle().setStyle((byte) 1);
        paragraph5.getFont().getTextStyle().getBulletStyle().setBulletType(1);
        paragraph5.getFont().setMajorSize(18.0F);
        paragraph5.getFont().setMinorSize(12.0F);
        paragraph5.getFont().setLatinFont(new FontSpec3("+mn-lt"));
        paragraph5.getFont().setEastAsianFont(new FontSpec3("+mn-ea"));
        paragraph5.getFont().setComplexScriptFont(new FontSpec3("+mn-cs"));
        paragraph5.setAlignment(0);
        // Level 5 gets 144 = 36 × 4.
        paragraph5.setLineSpacing(144.0F);
        paragraph5.setSpacingLeft(72.0F);
        paragraph5.setSpaceAfter((byte) 0);
        paragraph5.setSpaceBefore((byte) 1);
        paragraph5.setLineSpacingRule((byte) 0);
        paragraph5.setOutlineLevel((byte) 1);
        int levelCount6 = 6;
        int levelIndex6 = levelCount6 - 1;
        ((TextStyle5) owner.getBackgroundCollection()).setLevelCount(levelCount6);
        ParagraphFormat2 paragraph6 = owner.getBackgroundCollection().getLevel(levelIndex6);
        paragraph6.getFont().getTextStyle().setStyle((byte) 1);
        paragraph6.getFont().getTextStyle().getBulletStyle().setBulletType(1);
        paragraph6.getFont().setMajorSize(18.0F);
        paragraph6.getFont().setMinorSize(12.0F);
        paragraph6.getFont().setLatinFont(new FontSpec3("+mn-lt"));
        paragraph6.getFont().setEastAsianFont(new FontSpec3("+mn-ea"));
        paragraph6.getFont().setComplexScriptFont(new FontSpec3("+mn-cs"));
        paragraph6.setAlignment(0);
        paragraph6.setLineSpacing(180.0F);
        paragraph6.setSpacingLeft(72.0F);
        paragraph6.setSpaceAfter((byte) 0);
        paragraph6.setSpaceBefore((byte) 1);
        paragraph6.setLineSpacingRule((byte) 0);
        paragraph6.setOutlineLevel((byte) 1);
        int levelCount7 = 7;
        int levelIndex7 = levelCount7 - 1;
        ((TextStyle5) owner.getBackgroundCollection()).setLevelCount(levelCount7);
        ParagraphFormat2 paragraph7 = owner.getBackgroundCollection().getLevel(levelIndex7);
        paragraph7.getFont().getTextStyle().setStyle((byte) 1);
        paragraph7.getFont().getTextStyle().getBulletStyle().setBulletType(1);
        paragraph7.getFont().setMajorSize(18.0F);
        paragraph7.getFont().setMinorSize(12.0F);
        paragraph7.getFont().setLatinFont(new FontSpec3("+mn-lt"));
        paragraph7.getFont().setEastAsianFont(new FontSpec3("+mn-ea"));
        paragraph7.getFont().setComplexScriptFont(new FontSpec3("+mn-cs"));
        paragraph7.setAlignment(0);
        // Level 7 gets 216 = 36 × 6.
        paragraph7.setLineSpacing(216.0F);
        paragraph7.setSpacingLeft(72.0F);
        paragraph7.setSpaceAfter((byte) 0);
        paragraph7.setSpaceBefore((byte) 1);
        paragraph7.setLineSpacingRule((byte) 0);
        paragraph7.setOutlineLevel((byte) 1);
        int levelCount8 = 8;
        int levelIndex8 = levelCount8 - 1;
        ((TextStyle5) owner.getBackgroundCollection()).setLevelCount(levelCount8);
        ParagraphFormat2 paragraph8 = owner.getBackgroundCollection().getLevel(levelIndex8);
        paragraph8.getFont().getTextStyle().setStyle((byte) 1);
        paragraph8.getFont().getTextStyle().getBulletStyle().setBulletType(1);
        paragraph8.getFont().setMajorSize(18.0F);
        paragraph8.getFont().setMinorSize(12.0F);
        paragraph8.getFont().setLatinFont(new FontSpec3("+mn-lt"));
        paragraph8.getFont().setEastAsianFont(new FontSpec3("+mn-ea"));
        paragraph8.getFont().setComplexScriptFont(new FontSpec3("+mn-cs"));
        paragraph8.setAlignment(0);
        paragraph8.setLineSpacing(252.0F);
        paragraph8.setSpacingLeft(72.0F);
        paragraph8.setSpaceAfter((byte) 0);
        paragraph8.setSpaceBefore((byte) 1);
        paragraph8.setLineSpacingRule((byte) 0);
        paragraph8.setOutlineLevel((byte) 1);
        // Level 9 is the last one grown, so the style ends with nine levels.
        int levelCount9 = 9;
        int levelIndex9 = levelCount9 - 1;
        ((TextStyle5) owner.getBackgroundCollection()).setLevelCount(levelCount9);
        ParagraphFormat2 paragraph9 = owner.getBackgroundCollection().getLevel(levelIndex9);
        paragraph9.getFont().getTextStyle().setStyle((byte) 1);
        paragraph9.getFont().getTextStyle().getBulletStyle().setBulletType(1);
        paragraph9.getFont().setMajorSize(18.0F);
        paragraph9.getFont().setMinorSize(12.0F);
        paragraph9.getFont().setLatinFont(new FontSpec3("+mn-lt"));
        paragraph9.getFont().setEastAsianFont(new FontSpec3("+mn-ea"));
        paragraph9.getFont().setComplexScriptFont(new FontSpec3("+mn-cs"));
        paragraph9.setAlignment(0);
        // Level 9 gets 288 = 36 × 8.
        paragraph9.setLineSpacing(288.0F);
        paragraph9.setSpacingLeft(72.0F);
        paragraph9.setSpaceAfter((byte) 0);
        paragraph9.setSpaceBefore((byte) 1);
        paragraph9.setLineSpacingRule((byte) 0);
        paragraph9.setOutlineLevel((byte) 1);
        // Rendering is enabled before any layout pass below runs.
        owner.getRenderSettings().setEnabled(true);
        // Lays out every slide from the master collection's enumerator. The finally block disposes
        // the enumerator only if it implements Disposable, and it runs even when a layout pass
        // throws.
        Iterator enumerator = owner.getMasterCollection().getSlideEnumerator();
        try {
            while (enumerator.hasNext()) {
                ((Slide2) enumerator.next()).layoutSelf();
            }
        } finally {
            if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
        // The new slide is laid out last, then the layout kept in blank is attached to it as a
        // child.
        slide.layoutSelf();
        slide.attachChild((BaseSlide) blank);
    }
}
