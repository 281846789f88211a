/*
 * Builds a fixed default master slide for a presentation. createMasterSlide makes the slide and
 * resets its shape group, then adds a title shape and a five-paragraph text shape, and calls the
 * three bottom-row helpers. It then fills the title, body and other text styles for levels 0 to 8.
 * Every shape goes through the same steps: added empty to the group's ShapeCollection, given an
 * id, placed and sized, locked, its paragraphs cleared, frame defaults set, then its own
 * paragraphs added before notifyUpdate. The class holds no state; all results live in the
 * MasterSlide and its child group, and every position, size and style value is a literal.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;

/**
 * Has no fields, only static package-private helpers. The three placeholder builders are called by
 * createMasterSlide, but each works on any MasterSlide whose childList children are a
 * ShapeCollection.
 */
class MasterSlideBuilder2
{
	/**
	 * Adds the left box of the bottom row and returns it. The box spans x 36 to 204 (36 + 168) and
	 * y 500.5 to 529.25 (500.5 + 28.75), leaving a 42-unit gap before the footer box at 246. Its
	 * single paragraph holds a "datetimeFigureOut" field run followed by an empty run.
	 */
	static AutoShape createDatePlaceholder(MasterSlide slide, String name)
	{
		// The cast requires the group's children to be a ShapeCollection; otherwise
		// ClassCastException is thrown before any shape is added. The order in which the helpers
		// are called decides the order of the group's children.
		AutoShape shape = ((ShapeCollection) slide.childList.getChildren()).addEmptyShape();
		shape.createShapeId();
		shape.getShapeTransform().setOffset(new PointD(36.00000000000000, 500.5000000000000));
		shape.setExtent(168.0000000000000, 28.75000000000000);
		shape.getBodyProperties().setPointCount(5);
		shape.setAltText("");
		shape.setName(name);
		// The last argument rises by one per shape in creation order: 0 for the title, 1 for the
		// text shape, 2 here, 3 for the footer and 4 for the slide number. Each is one less than
		// the number at the end of the name createMasterSlide passes.
		shape.createLineFormat((byte) 0, (byte) 1, (byte) 4, 2L, false);
		shape.getLocks().setLocked(true);
		shape.createStyleBorder("");
		// Clearing after createStyleBorder means the shape ends with exactly the one paragraph
		// added below, whatever was there before.
		shape.getTextFrame().getParagraphs().clear();
		// The cast requires the frame format to be a TextFrameFormat2, or ClassCastException is
		// thrown with the shape already added but unfinished.
		TextFrameFormat2 defaultsBody = (TextFrameFormat2) shape.getTextFrame().getTextFrameFormat();
		defaultsBody.setRotation((byte) 0);
		// The margins stored are DEFAULT_MARGINS with each component divided by 12700. For
		// example, a component of 25400 is stored as 2.0. All five shapes in this class use the
		// same divided margins.
		defaultsBody.setEffectiveData(Vector4d.divide(MasterSlideBuilder.DEFAULT_MARGINS, 12700.0).copy());
		defaultsBody.setBulletChar((byte)0);
		defaultsBody.setAnchor((byte) 1);
		// Each of the next five settings goes through its own removeLevel(0) call and changes the
		// format that call returns: fill type 1, colour index 1 with transform slot 0 at 0.75,
		// size 12 and alignment 0. The footer sets alignment 1 and the slide number alignment 2;
		// that is the only difference among the three level-0 styles.
		defaultsBody.getTextStyleImpl().removeLevel(0).getFont().getFillFormat().setFillType((byte) 1);
		defaultsBody.getTextStyleImpl().removeLevel(0).getFont().getFillFormat().getColor().setColorIndex(1);
		defaultsBody.getTextStyleImpl().removeLevel(0).getFont().getFillFormat().getColor().getColorTransform().setTransformValue(0, 0.75F);
		defaultsBody.getTextStyleImpl().removeLevel(0).getFont().setFontSize(12.0000000000000F);
		defaultsBody.getTextStyleImpl().removeLevel(0).setAlignment(0);
		Paragraph2 defaultsPara = new Paragraph2();
		TextPortion defaultsTP = new TextPortion();
		// The field text must be set before getField is read. The cast below throws
		// ClassCastException if getField returns anything other than a HeaderFooter.
		defaultsTP.setFieldText("datetimeFigureOut");
		HeaderFooter defaultsField = (HeaderFooter) defaultsTP.getField();
		// The field's style GUID is fixed for this placeholder; the slide-number field passes a
		// different one.
		defaultsField.applyTextStyle(new StyleGuid("E8FD0B7A-F5DD-4F40-B4CB-3B2C354B893A"));
		defaultsTP.getEffectiveFormat().setLanguage("en-US");
		// Spell check is turned off on the field run only; the trailing run below sets just its
		// language.
		defaultsTP.getEffectiveFormat().setSpellCheck(false);
		// The run is given a fixed literal as its text; nothing here reads a clock.
		defaultsTP.assignText("11/7/2009");
		defaultsPara.getRuns().add(defaultsTP);
		// An empty second run with only the language set closes the paragraph. The title and the
		// fifth body paragraph end the same way.
		defaultsTP = new TextPortion();
		defaultsTP.getEffectiveFormat().setLanguage("en-US");
		defaultsPara.getRuns().add(defaultsTP);
		shape.getTextFrame().getParagraphs().add(defaultsPara);
		// notifyUpdate is the last call on each shape, made only once its paragraphs are in place.
		shape.notifyUpdate();
		return shape;
	}

	/**
	 * Adds the middle box of the bottom row. It spans x 246 to 474 (246 + 228), the widest of the
	 * three, with the same y and height as its neighbours. Its one paragraph has a single empty
	 * run and no field.
	 */
	static AutoShape createFooterPlaceholder(MasterSlide slide, String name)
	{
		AutoShape shape = ((ShapeCollection) slide.childList.getChildren()).addEmptyShape();
		shape.createShapeId();
		shape.getShapeTransform().setOffset(new PointD(246.0000000000000, 500.5000000000000));
		shape.setExtent(228.0000000000000, 28.75000000000000);
		shape.getBodyProperties().setPointCount(5);
		shape.setAltText("");
		shape.setName(name);
		shape.createLineFormat((byte) 0, (byte) 2, (byte) 6, 3L, false);
		shape.getLocks().setLocked(true);
		// Unlike the other two helpers, this one keeps the StyleBorder that createStyleBorder
		// returns, and clears, formats and fills paragraphs through it rather than through
		// shape.getTextFrame().
		StyleBorder styleBorder = shape.createStyleBorder("");
		styleBorder.getParagraphs().clear();
		// The cast requires the StyleBorder's frame format to be a TextFrameFormat2. The same
		// rotation, margins, bullet and anchor values as the date box follow.
		TextFrameFormat2 defaultsBody = (TextFrameFormat2) styleBorder.getTextFrameFormat();
		defaultsBody.setRotation((byte) 0);
		defaultsBody.setEffectiveData(Vector4d.divide(MasterSlideBuilder.DEFAULT_MARGINS, 12700.0).copy());
		defaultsBody.setBulletChar((byte)0);
		defaultsBody.setAnchor((byte) 1);
		// The level-0 format is fetched once and kept in textStyleTP, so all five settings below
		// change that one object. The cast requires the text style to be a TextStyle5.
		ParagraphFormat2 textStyleTP = ((TextStyle5) styleBorder.getTextFrameFormat().getTextStyle()).removeLevel(0);
		textStyleTP.getFont().getFillFormat().setFillType((byte) 1);
		textStyleTP.getFont().getFillFormat().getColor().setColorIndex(1);
		textStyleTP.getFont().getFillFormat().getColor().getColorTransform().setTransformValue(0, 0.75F);
		textStyleTP.getFont().setFontSize(12.0000000000000F);
		textStyleTP.setAlignment(1);
		Paragraph2 defaultsPara = new Paragraph2();
		TextPortion defaultsTP = new TextPortion();
		// The only run sets its language and leaves spell check untouched, unlike the field runs
		// in the other two boxes.
		defaultsTP.getEffectiveFormat().setLanguage("en-US");
		defaultsPara.getRuns().add(defaultsTP);
		styleBorder.getParagraphs().add(defaultsPara);
		shape.notifyUpdate();
		return shape;
	}

	/**
	 * Adds the right box of the bottom row. It spans x 516 to 684 (516 + 168), the same width as
	 * the date box. Its right edge lines up with the title and text shapes at 684, as the date
	 * box's left edge at 36 lines up with theirs.
	 */
	static AutoShape createSlideNumberPlaceholder(MasterSlide slide, String name)
	{
		AutoShape shape = ((ShapeCollection) slide.childList.getChildren()).addEmptyShape();
		shape.createShapeId();
		shape.getShapeTransform().setOffset(new PointD(516.0000000000000, 500.5000000000000));
		shape.setExtent(168.0000000000000, 28.75000000000000);
		shape.getBodyProperties().setPointCount(5);
		shape.setAltText("");
		shape.setName(name);
		shape.createLineFormat((byte) 0, (byte) 2, (byte) 5, 4L, false);
		shape.getLocks().setLocked(true);
		shape.createStyleBorder("");
		shape.getTextFrame().getParagraphs().clear();
		// After the frame defaults, the level-0 settings (fill, colour index with 0.75 transform,
		// size 12, alignment 2) each go through their own cast and removeLevel(0) call.
		TextFrameFormat2 defaultsBody = (TextFrameFormat2) shape.getTextFrame().getTextFrameFormat();
		defaultsBody.setRotation((byte) 0);
		defaultsBody.setEffectiveData(Vector4d.divide(MasterSlideBuilder.DEFAULT_MARGINS, 12700.0).copy());
		defaultsBody.setBulletChar((byte)0);
		defaultsBody.setAnchor((byte) 1);
		((TextStyle5) shape.getTextFrame().getTextFrameFormat().getTextStyle()).removeLevel(0).getFont().getFillFormat().setFillType((byte) 1);
		((TextStyle5) shape.getTextFrame().getTextFrameFormat().getTextStyle()).removeLevel(0).getFont().getFillFormat().getColor().setColorIndex(1);
		((TextStyle5) shape.getTextFrame().getTextFrameFormat().getTextStyle()).removeLevel(0).getFont().getFillFormat().getColor().getColorTransform().setTransformValue(0, 0.75F);
		((TextStyle5) shape.getTextFrame().getTextFrameFormat().getTextStyle()).removeLevel(0).getFont().setFontSize(12.0000000000000F);
		((TextStyle5) shape.getTextFrame().getTextFrameFormat().getTextStyle()).removeLevel(0).setAlignment(2);
		// The paragraph is built like the date box's: a field run with a fixed style GUID, spell
		// check off and preset text, then an empty run with only a language.
		Paragraph2 defaultsPara = new Paragraph2();
		TextPortion defaultsTP = new TextPortion();
		// The field text must be set first, so getField has a field to return for the HeaderFooter
		// cast below.
		defaultsTP.setFieldText("slidenum");
		HeaderFooter defaultsField = (HeaderFooter) defaultsTP.getField();
		defaultsField.applyTextStyle(new StyleGuid("93AE1883-0942-4AA3-9DB2-9C7C3A0314B1"));
		defaultsTP.getEffectiveFormat().setLanguage("en-US");
		defaultsTP.getEffectiveFormat().setSpellCheck(false);
		// The shown text is whatever StringUtil.surround returns for the pieces "‹", "#" and "›".
		defaultsTP.assignText(StringUtil.surround("‹", "#", "›"));
		defaultsPara.getRuns().add(defaultsTP);
		defaultsTP = new TextPortion();
		defaultsTP.getEffectiveFormat().setLanguage("en-US");
		defaultsPara.getRuns().add(defaultsTP);
		shape.getTextFrame().getParagraphs().add(defaultsPara);
		shape.notifyUpdate();
		return shape;
	}

	/**
	 * Creates and returns a populated master slide. The only values read from pres are the
	 * collection, which must be a MasterSlideCollection for the cast to pass, and the layout id.
	 * Everything else is literal.
	 */
	static MasterSlide createMasterSlide(Presentation2 pres)
	{
		MasterSlide slide = new MasterSlide((MasterSlideCollection) pres.getShapeCollection());
		// The layout marker comes from pres's render settings rather than from a literal.
		slide.getBackgroundInternal().setLayoutMarker(pres.getRenderSettings().getLayoutId());
		slide.getGeometry().setLevelByte((byte) 0);
		slide.getGeometry().setIndex(1);
		slide.getGeometry().getEffectFormat().setEffectIndex(0);
		GroupShape2 childList = slide.childList;
		// The group's offset, child offset, child extent and child scale are each given the result
		// of PointD.ZERO.copy(), not PointD.ZERO itself.
		childList.getShapeTransform().setOffset(PointD.ZERO.copy());
		childList.setChildOffset(PointD.ZERO.copy());
		childList.setChildExtent(PointD.ZERO.copy());
		childList.setChildScale(PointD.ZERO.copy());
		// The effect format is built around the same group it is assigned to.
		childList.setEffects(new EffectFormatImpl(slide.childList));
		childList.setAltText("");
		childList.setName("");
		
		// Title shape first. It spans x 36 to 684 (36 + 648) and y 21.625 to about 111.63 (21.625
		// + 90).
		AutoShape shape = ((ShapeCollection) childList.getChildren()).addEmptyShape();
		shape.createShapeId();
		shape.getShapeTransform().setOffset(new PointD(36.0000000000000, 21.62504005432129));
		shape.setExtent(648.0000000000000, 90.0000000000000);
		shape.getBodyProperties().setPointCount(5);
		shape.setAltText("");
		shape.setName("Title Placeholder 1");
		shape.createLineFormat((byte) 0, (byte) 0, (byte) 0, 0L, false);
		shape.getLocks().setLocked(true);
		shape.createStyleBorder("");
		shape.getTextFrame().getParagraphs().clear();
		TextFrameFormat2 defaultsBody = (TextFrameFormat2) shape.getTextFrame().getTextFrameFormat();
		// Only the title and text shapes call setVerticalAlignment(1); the bottom-row helpers
		// never do.
		defaultsBody.setVerticalAlignment((byte) 1);
		defaultsBody.setRotation((byte) 0);
		defaultsBody.setEffectiveData(Vector4d.divide(MasterSlideBuilder.DEFAULT_MARGINS, 12700.0).copy());
		defaultsBody.setBulletChar((byte)0);
		defaultsBody.setAnchor((byte) 1);
		Paragraph2 defaultsPara = new Paragraph2();
		TextPortion defaultsTP = new TextPortion();
		defaultsTP.getEffectiveFormat().setLanguage("en-US");
		defaultsTP.getEffectiveFormat().setSpellCheck(false);
		defaultsTP.assignText("Click to edit Master title style");
		defaultsPara.getRuns().add(defaultsTP);
		defaultsTP = new TextPortion();
		defaultsTP.getEffectiveFormat().setLanguage("en-US");
		defaultsPara.getRuns().add(defaultsTP);
		shape.getTextFrame().getParagraphs().add(defaultsPara);
		shape.notifyUpdate();
		// Text shape second. It spans y 126 to about 482.38 (126 + 356.375), leaving about 14.37
		// units below the title and about 18.12 above the bottom row at 500.5.
		AutoShape shape2 = ((ShapeCollection) childList.getChildren()).addEmptyShape();
		shape2.createShapeId();
		shape2.getShapeTransform().setOffset(new PointD(36.0000000000000, 126.0000000000000));
		shape2.setExtent(648.0000000000000, 356.3750305175781);
		shape2.getBodyProperties().setPointCount(5);
		shape2.setAltText("");
		shape2.setName("Text Placeholder 2");
		shape2.createLineFormat((byte) 0, (byte) 0, (byte) 1, 1L, false);
		shape2.getLocks().setLocked(true);
		shape2.createStyleBorder("");
		shape2.getTextFrame().getParagraphs().clear();
		// The text shape sets the same margins and bullet value as the others but has no setAnchor
		// call.
		TextFrameFormat2 defaultsBody2 = (TextFrameFormat2) shape2.getTextFrame().getTextFrameFormat();
		defaultsBody2.setVerticalAlignment((byte) 1);
		defaultsBody2.setRotation((byte) 0);
		defaultsBody2.setEffectiveData(Vector4d.divide(MasterSlideBuilder.DEFAULT_MARGINS, 12700.0).copy());
		defaultsBody2.setBulletChar((byte)0);
		Paragraph2 defaultsPara2 = new Paragraph2();
		// Five paragraphs follow, given tab stops 0 to 4 in order with matching outline texts.
		// Each run turns spell check off and sets its language.
		defaultsPara2.getParagraphFormat().setTabStops((short) 0);
		TextPortion defaultsTP2 = new TextPortion();
		defaultsTP2.getEffectiveFormat().setLanguage("en-US");
		defaultsTP2.getEffectiveFormat().setSpellCheck(false);
		defaultsTP2.assignText("Click to edit Master text styles");
		defaultsPara2.getRuns().add(defaultsTP2);
		shape2.getTextFrame().getParagraphs().add(defaultsPara2);
		// Reassigning defaultsPara2 and defaultsTP2 leaves the previous paragraph in the frame,
		// since it was added just before.
		defaultsPara2 = new Paragraph2();
		defaultsPara2.getParagraphFormat().setTabStops((short) 1);
		defaultsTP2 = new TextPortion();
		defaultsTP2.getEffectiveFormat().setLanguage("en-US");
		defaultsTP2.getEffectiveFormat().setSpellCheck(false);
		defaultsTP2.assignText("Second level");
		defaultsPara2.getRuns().add(defaultsTP2);
		shape2.getTextFrame().getParagraphs().add(defaultsPara2);
		defaultsPara2 = new Paragraph2();
		defaultsPara2.getParagraphFormat().setTabStops((short) 2);
		defaultsTP2 = new TextPortion();
		defaultsTP2.getEffectiveFormat().setLanguage("en-US");
		defaultsTP2.getEffectiveFormat().setSpellCheck(false);
		defaultsTP2.assignText("Third level");
		defaultsPara2.getRuns().add(defaultsTP2);
		shape2.getTextFrame().getParagraphs().add(defaultsPara2);
		defaultsPara2 = new Paragraph2();
		defaultsPara2.getParagraphFormat().setTabStops((short) 3);
		defaultsTP2 = new TextPortion();
		defaultsTP2.getEffectiveFormat().setLanguage("en-US");
		defaultsTP2.getEffectiveFormat().setSpellCheck(false);
		defaultsTP2.assignText("Fourth level");
		defaultsPara2.getRuns().add(defaultsTP2);
		shape2.getTextFrame().getParagraphs().add(defaultsPara2);
		defaultsPara2 = new Paragraph2();
		defaultsPara2.getParagraphFormat().setTabStops((short) 4);
		defaultsTP2 = new TextPortion();
		defaultsTP2.getEffectiveFormat().setLanguage("en-US");
		defaultsTP2.getEffectiveFormat().setSpellCheck(false);
		defaultsTP2.assignText("Fifth level");
		defaultsPara2.getRuns().add(defaultsTP2);
		// Only this fifth paragraph gets the extra empty trailing run; paragraphs one to four hold
		// a single run each.
		defaultsTP2 = new TextPortion();
		defaultsTP2.getEffectiveFormat().setLanguage("en-US");
		defaultsPara2.getRuns().add(defaultsTP2);
		shape2.getTextFrame().getParagraphs().add(defaultsPara2);
		shape2.notifyUpdate();
		// The three bottom-row boxes are added after the title and text shapes, so the creation
		// order is title, text, date, footer, slide number. That matches the numbers at the end of
		// their names.
		createDatePlaceholder(slide, "Date Placeholder 3");
		createFooterPlaceholder(slide, "Footer Placeholder 4");
		createSlideNumberPlaceholder(slide, "Slide Number Placeholder 5");
		// title text style
		ParagraphFormat2 defaultTP = ((TextStyle5) slide.getTitleShapes()).removeLevel(0);
		// Title style, level 0 only: size 44 with complex-script size 12, and fonts from the
		// "+mj-" specs rather than the "+mn-" specs used by the body and other styles. It also
		// sets alignment 1, right indent 0 and bullet type 0.
		defaultTP.setRightIndent(0.0000000000000F);
		defaultTP.getBorder().setBulletType((byte) 0);
		defaultTP.getFont().getFillFormat().setFillType((byte) 1);
		defaultTP.getFont().getFillFormat().getColor().setColorIndex(1);
		defaultTP.getFont().setFontSize(44.0000000000000F);
		defaultTP.getFont().setComplexFontSize(12.0000000000000F);
		defaultTP.getFont().setLatinFont(new FontSpec3("+mj-lt"));
		defaultTP.getFont().setEastAsiaFont(new FontSpec3("+mj-ea"));
		defaultTP.getFont().setComplexFont(new FontSpec3("+mj-cs"));
		defaultTP.setAlignment(1);
		// Every level of all three styles gets left spacing 72, space after 0, space before 1,
		// line spacing rule 0 and outline level 1. Only the settings made before these differ from
		// level to level.
		defaultTP.setSpacingLeft(72.0000000000000F);
		defaultTP.setSpaceAfter((byte)0);
		defaultTP.setSpaceBefore((byte)1);
		defaultTP.setLineSpacingRule((byte)0);
		defaultTP.setOutlineLevel((byte)1);
		// body text style, levels 1 to 9
		defaultTP = ((TextStyle5) slide.getBodyShapes()).removeLevel(0);
		// Body levels 0 to 8 all get right indent 20, a visible type-1 bullet in the same Arial
		// FontSpec3, fill type 1 and colour index 1. They differ only in bullet character, font
		// size, line spacing and spacing bottom.
		defaultTP.setRightIndent(20.0000000000000F);
		defaultTP.getBorder().setBulletVisible((byte) 1);
		defaultTP.getBorder().setBulletFont(new FontSpec3("Arial", (byte)0, (byte)34));
		defaultTP.getBorder().setBulletType((byte) 1);
		// Bullet characters by level run •, –, •, –, », then • for levels 5 to 8.
		defaultTP.getBorder().setBulletCharacter('•');
		defaultTP.getFont().getFillFormat().setFillType((byte) 1);
		defaultTP.getFont().getFillFormat().getColor().setColorIndex(1);
		// Font sizes step down 32, 28, 24, then stay at 20 from level 3 on.
		defaultTP.getFont().setFontSize(32.0000000000000F);
		defaultTP.getFont().setComplexFontSize(12.0000000000000F);
		defaultTP.getFont().setLatinFont(new FontSpec3("+mn-lt"));
		defaultTP.getFont().setEastAsiaFont(new FontSpec3("+mn-ea"));
		defaultTP.getFont().setComplexFont(new FontSpec3("+mn-cs"));
		defaultTP.setAlignment(0);
		// Line spacing grows by 31.5 for levels 1 and 2 (27, 58.5, 90) and by 36 after that (126,
		// 162 up to 306). Spacing bottom goes −27, −22.5, then −18 for levels 2 to 8.
		defaultTP.setLineSpacing(27.0000000000000F);
		defaultTP.setSpacingBottom(-27.0000000000000F);
		defaultTP.setSpacingLeft(72.0000000000000F);
		defaultTP.setSpaceAfter((byte)0);
		defaultTP.setSpaceBefore((byte)1);
		defaultTP.setLineSpacingRule((byte)0);
		defaultTP.setOutlineLevel((byte)1);
		// Level 1: dash bullet, size 28, line spacing 27 + 31.5 = 58.5, spacing bottom −22.5.
		defaultTP = ((TextStyle5) slide.getBodyShapes()).removeLevel(1);
		defaultTP.setRightIndent(20.0000000000000F);
		defaultTP.getBorder().setBulletVisible((byte) 1);
		defaultTP.getBorder().setBulletFont(new FontSpec3("Arial", (byte)0, (byte)34));
		defaultTP.getBorder().setBulletType((byte) 1);
		defaultTP.getBorder().setBulletCharacter('–');
		defaultTP.getFont().getFillFormat().setFillType((byte) 1);
		defaultTP.getFont().getFillFormat().getColor().setColorIndex(1);
		defaultTP.getFont().setFontSize(28.0000000000000F);
		defaultTP.getFont().setComplexFontSize(12.0000000000000F);
		defaultTP.getFont().setLatinFont(new FontSpec3("+mn-lt"));
		defaultTP.getFont().setEastAsiaFont(new FontSpec3("+mn-ea"));
		defaultTP.getFont().setComplexFont(new FontSpec3("+mn-cs"));
		defaultTP.setAlignment(0);
		defaultTP.setLineSpacing(58.5000000000000F);
		defaultTP.setSpacingBottom(-22.5000000000000F);
		defaultTP.setSpacingLeft(72.0000000000000F);
		defaultTP.setSpaceAfter((byte)0);
		defaultTP.setSpaceBefore((byte)1);
		defaultTP.setLineSpacingRule((byte)0);
		defaultTP.setOutlineLevel((byte)1);
		// Level 2: round bullet, size 24, line spacing 58.5 + 31.5 = 90. Spacing bottom settles at
		// −18 from here on.
		defaultTP = ((TextStyle5) slide.getBodyShapes()).removeLevel(2);
		defaultTP.setRightIndent(20.0000000000000F);
		defaultTP.getBorder().setBulletVisible((byte) 1);
		defaultTP.getBorder().setBulletFont(new FontSpec3("Arial", (byte)0, (byte)34));
		defaultTP.getBorder().setBulletType((byte) 1);
		defaultTP.getBorder().setBulletCharacter('•');
		defaultTP.getFont().getFillFormat().setFillType((byte) 1);
		defaultTP.getFont().getFillFormat().getColor().setColorIndex(1);
		defaultTP.getFont().setFontSize(24.0000000000000F);
		defaultTP.getFont().setComplexFontSize(12.0000000000000F);
		defaultTP.getFont().setLatinFont(new FontSpec3("+mn-lt"));
		defaultTP.getFont().setEastAsiaFont(new FontSpec3("+mn-ea"));
		defaultTP.getFont().setComplexFont(new FontSpec3("+mn-cs"));
		defaultTP.setAlignment(0);
		defaultTP.setLineSpacing(90.0000000000000F);
		defaultTP.setSpacingBottom(-18.0000000000000F);
		defaultTP.setSpacingLeft(72.0000000000000F);
		defaultTP.setSpaceAfter((byte)0);
		defaultTP.setSpaceBefore((byte)1);
		defaultTP.setLineSpacingRule((byte)0);
		defaultTP.setOutlineLevel((byte)1);
		// Level 3: dash bullet again, and the first level at size 20. Line spacing 90 + 36 = 126.
		defaultTP = ((TextStyle5) slide.getBodyShapes()).removeLevel(3);
		defaultTP.setRightIndent(20.0000000000000F);
		defaultTP.getBorder().setBulletVisible((byte) 1);
		defaultTP.getBorder().setBulletFont(new FontSpec3("Arial", (byte)0, (byte)34));
		defaultTP.getBorder().setBulletType((byte) 1);
		defaultTP.getBorder().setBulletCharacter('–');
		defaultTP.getFont().getFillFormat().setFillType((byte) 1);
		defaultTP.getFont().getFillFormat().getColor().setColorIndex(1);
		defaultTP.getFont().setFontSize(20.0000000000000F);
		defaultTP.getFont().setComplexFontSize(12.0000000000000F);
		defaultTP.getFont().setLatinFont(new FontSpec3("+mn-lt"));
		defaultTP.getFont().setEastAsiaFont(new FontSpec3("+mn-ea"));
		defaultTP.getFont().setComplexFont(new FontSpec3("+mn-cs"));
		defaultTP.setAlignment(0);
		defaultTP.setLineSpacing(126.000000000000F);
		defaultTP.setSpacingBottom(-18.0000000000000F);
		defaultTP.setSpacingLeft(72.0000000000000F);
		defaultTP.setSpaceAfter((byte)0);
		defaultTP.setSpaceBefore((byte)1);
		defaultTP.setLineSpacingRule((byte)0);
		defaultTP.setOutlineLevel((byte)1);
		// Level 4 is the only body level with the » bullet; line spacing 126 + 36 = 162.
		defaultTP = ((TextStyle5) slide.getBodyShapes()).removeLevel(4);
		defaultTP.setRightIndent(20.0000000000000F);
		defaultTP.getBorder().setBulletVisible((byte) 1);
		defaultTP.getBorder().setBulletFont(new FontSpec3("Arial", (byte)0, (byte)34));
		defaultTP.getBorder().setBulletType((byte) 1);
		defaultTP.getBorder().setBulletCharacter('»');
		defaultTP.getFont().getFillFormat().setFillType((byte) 1);
		defaultTP.getFont().getFillFormat().getColor().setColorIndex(1);
		defaultTP.getFont().setFontSize(20.0000000000000F);
		defaultTP.getFont().setComplexFontSize(12.0000000000000F);
		defaultTP.getFont().setLatinFont(new FontSpec3("+mn-lt"));
		defaultTP.getFont().setEastAsiaFont(new FontSpec3("+mn-ea"));
		defaultTP.getFont().setComplexFont(new FontSpec3("+mn-cs"));
		defaultTP.setAlignment(0);
		defaultTP.setLineSpacing(162.0000000000000F);
		defaultTP.setSpacingBottom(-18.0000000000000F);
		defaultTP.setSpacingLeft(72.0000000000000F);
		defaultTP.setSpaceAfter((byte)0);
		defaultTP.setSpaceBefore((byte)1);
		defaultTP.setLineSpacingRule((byte)0);
		defaultTP.setOutlineLevel((byte)1);
		// Level 5: round bullet, size 20, line spacing 162 + 36 = 198.
		defaultTP = ((TextStyle5) slide.getBodyShapes()).removeLevel(5);
		defaultTP.setRightIndent(20.0000000000000F);
		defaultTP.getBorder().setBulletVisible((byte) 1);
		defaultTP.getBorder().setBulletFont(new FontSpec3("Arial", (byte)0, (byte)34));
		defaultTP.getBorder().setBulletType((byte) 1);
		defaultTP.getBorder().setBulletCharacter('•');
		defaultTP.getFont().getFillFormat().setFillType((byte) 1);
		defaultTP.getFont().getFillFormat().getColor().setColorIndex(1);
		defaultTP.getFont().setFontSize(20.0000000000000F);
		defaultTP.getFont().setComplexFontSize(12.0000000000000F);
		defaultTP.getFont().setLatinFont(new FontSpec3("+mn-lt"));
		defaultTP.getFont().setEastAsiaFont(new FontSpec3("+mn-ea"));
		defaultTP.getFont().setComplexFont(new FontSpec3("+mn-cs"));
		defaultTP.setAlignment(0);
		defaultTP.setLineSpacing(198.000000000000F);
		defaultTP.setSpacingBottom(-18.0000000000000F);
		defaultTP.setSpacingLeft(72.0000000000000F);
		defaultTP.setSpaceAfter((byte)0);
		defaultTP.setSpaceBefore((byte)1);
		defaultTP.setLineSpacingRule((byte)0);
		defaultTP.setOutlineLevel((byte)1);
		// Level 6: same as level 5 except line spacing 198 + 36 = 234.
		defaultTP = ((TextStyle5) slide.getBodyShapes()).removeLevel(6);
		defaultTP.setRightIndent(20.0000000000000F);
		defaultTP.getBorder().setBulletVisible((byte) 1);
		defaultTP.getBorder().setBulletFont(new FontSpec3("Arial", (byte)0, (byte)34));
		defaultTP.getBorder().setBulletType((byte) 1);
		defaultTP.getBorder().setBulletCharacter('•');
		defaultTP.getFont().getFillFormat().setFillType((byte) 1);
		defaultTP.getFont().getFillFormat().getColor().setColorIndex(1);
		defaultTP.getFont().setFontSize(20.0000000000000F);
		defaultTP.getFont().setComplexFontSize(12.0000000000000F);
		defaultTP.getFont().setLatinFont(new FontSpec3("+mn-lt"));
		defaultTP.getFont().setEastAsiaFont(new FontSpec3("+mn-ea"));
		defaultTP.getFont().setComplexFont(new FontSpec3("+mn-cs"));
		defaultTP.setAlignment(0);
		defaultTP.setLineSpacing(234.0000000000000F);
		defaultTP.setSpacingBottom(-18.0000000000000F);
		defaultTP.setSpacingLeft(72.0000000000000F);
		defaultTP.setSpaceAfter((byte)0);
		defaultTP.setSpaceBefore((byte)1);
		defaultTP.setLineSpacingRule((byte)0);
		defaultTP.setOutlineLevel((byte)1);
		// Level 7: line spacing 234 + 36 = 270.
		defaultTP = ((TextStyle5) slide.getBodyShapes()).removeLevel(7);
		defaultTP.setRightIndent(20.0000000000000F);
		defaultTP.getBorder().setBulletVisible((byte) 1);
		defaultTP.getBorder().setBulletFont(new FontSpec3("Arial", (byte)0, (byte)34));
		defaultTP.getBorder().setBulletType((byte) 1);
		defaultTP.getBorder().setBulletCharacter('•');
		defaultTP.getFont().getFillFormat().setFillType((byte) 1);
		defaultTP.getFont().getFillFormat().getColor().setColorIndex(1);
		defaultTP.getFont().setFontSize(20.0000000000000F);
		defaultTP.getFont().setComplexFontSize(12.0000000000000F);
		defaultTP.getFont().setLatinFont(new FontSpec3("+mn-lt"));
		defaultTP.getFont().setEastAsiaFont(new FontSpec3("+mn-ea"));
		defaultTP.getFont().setComplexFont(new FontSpec3("+mn-cs"));
		defaultTP.setAlignment(0);
		defaultTP.setLineSpacing(270.000000000000F);
		defaultTP.setSpacingBottom(-18.0000000000000F);
		defaultTP.setSpacingLeft(72.0000000000000F);
		defaultTP.setSpaceAfter((byte)0);
		defaultTP.setSpaceBefore((byte)1);
		defaultTP.setLineSpacingRule((byte)0);
		defaultTP.setOutlineLevel((byte)1);
		// Level 8, the last body level: line spacing 270 + 36 = 306.
		defaultTP = ((TextStyle5) slide.getBodyShapes()).removeLevel(8);
		defaultTP.setRightIndent(20.0000000000000F);
		defaultTP.getBorder().setBulletVisible((byte) 1);
		defaultTP.getBorder().setBulletFont(new FontSpec3("Arial", (byte)0, (byte)34));
		defaultTP.getBorder().setBulletType((byte) 1);
		defaultTP.getBorder().setBulletCharacter('•');
		defaultTP.getFont().getFillFormat().setFillType((byte) 1);
		defaultTP.getFont().getFillFormat().getColor().setColorIndex(1);
		defaultTP.getFont().setFontSize(20.0000000000000F);
		defaultTP.getFont().setComplexFontSize(12.0000000000000F);
		defaultTP.getFont().setLatinFont(new FontSpec3("+mn-lt"));
		defaultTP.getFont().setEastAsiaFont(new FontSpec3("+mn-ea"));
		defaultTP.getFont().setComplexFont(new FontSpec3("+mn-cs"));
		defaultTP.setAlignment(0);
		defaultTP.setLineSpacing(306.000000000000F);
		defaultTP.setSpacingBottom(-18.0000000000000F);
		defaultTP.setSpacingLeft(72.0000000000000F);
		defaultTP.setSpaceAfter((byte)0);
		defaultTP.setSpaceBefore((byte)1);
		defaultTP.setLineSpacingRule((byte)0);
		defaultTP.setOutlineLevel((byte)1);
		// other text style, levels 1 to 9
		slide.getOtherShapes().getDefaultLevel().getFont().setLanguage("en-US");
		// Other-style levels all use size 18 with complex size 12, the "+mn-" fonts and alignment
		// 0. Only line spacing changes, rising by 36 per level from 0 at level 0.
		defaultTP = ((TextStyle5) slide.getOtherShapes()).removeLevel(0);
		defaultTP.getFont().getFillFormat().setFillType((byte) 1);
		defaultTP.getFont().getFillFormat().getColor().setColorIndex(1);
		defaultTP.getFont().setFontSize(18.0000000000000F);
		defaultTP.getFont().setComplexFontSize(12.0000000000000F);
		defaultTP.getFont().setLatinFont(new FontSpec3("+mn-lt"));
		defaultTP.getFont().setEastAsiaFont(new FontSpec3("+mn-ea"));
		defaultTP.getFont().setComplexFont(new FontSpec3("+mn-cs"));
		defaultTP.setAlignment(0);
		defaultTP.setLineSpacing(0.0000000000000F);
		defaultTP.setSpacingLeft(72.0000000000000F);
		defaultTP.setSpaceAfter((byte)0);
		defaultTP.setSpaceBefore((byte)1);
		defaultTP.setLineSpacingRule((byte)0);
		defaultTP.setOutlineLevel((byte)1);
		// Level 1: line spacing 36 × 1 = 36.
		defaultTP = ((TextStyle5) slide.getOtherShapes()).removeLevel(1);
		defaultTP.getFont().getFillFormat().setFillType((byte) 1);
		defaultTP.getFont().getFillFormat().getColor().setColorIndex(1);
		defaultTP.getFont().setFontSize(18.0000000000000F);
		defaultTP.getFont().setComplexFontSize(12.0000000000000F);
		defaultTP.getFont().setLatinFont(new FontSpec3("+mn-lt"));
		defaultTP.getFont().setEastAsiaFont(new FontSpec3("+mn-ea"));
		defaultTP.getFont().setComplexFont(new FontSpec3("+mn-cs"));
		defaultTP.setAlignment(0);
		defaultTP.setLineSpacing(36.0000000000000F);
		defaultTP.setSpacingLeft(72.0000000000000F);
		defaultTP.setSpaceAfter((byte)0);
		defaultTP.setSpaceBefore((byte)1);
		defaultTP.setLineSpacingRule((byte)0);
		defaultTP.setOutlineLevel((byte)1);
		// Level 2: line spacing 36 × 2 = 72.
		defaultTP = ((TextStyle5) slide.getOtherShapes()).removeLevel(2);
		defaultTP.getFont().getFillFormat().setFillType((byte) 1);
		defaultTP.getFont().getFillFormat().getColor().setColorIndex(1);
		defaultTP.getFont().setFontSize(18.0000000000000F);
		defaultTP.getFont().setComplexFontSize(12.0000000000000F);
		defaultTP.getFont().setLatinFont(new FontSpec3("+mn-lt"));
		defaultTP.getFont().setEastAsiaFont(new FontSpec3("+mn-ea"));
		defaultTP.getFont().setComplexFont(new FontSpec3("+mn-cs"));
		defaultTP.setAlignment(0);
		defaultTP.setLineSpacing(72.0000000000000F);
		defaultTP.setSpacingLeft(72.0000000000000F);
		defaultTP.setSpaceAfter((byte)0);
		defaultTP.setSpaceBefore((byte)1);
		defaultTP.setLineSpacingRule((byte)0);
		defaultTP.setOutlineLevel((byte)1);
		// Level 3: line spacing 36 × 3 = 108.
		defaultTP = ((TextStyle5) slide.getOtherShapes()).removeLevel(3);
		defaultTP.getFont().getFillFormat().setFillType((byte) 1);
		defaultTP.getFont().getFillFormat().getColor().setColorIndex(1);
		defaultTP.getFont().setFontSize(18.0000000000000F);
		defaultTP.getFont().setComplexFontSize(12.0000000000000F);
		defaultTP.getFont().setLatinFont(new FontSpec3("+mn-lt"));
		defaultTP.getFont().setEastAsiaFont(new FontSpec3("+mn-ea"));
		defaultTP.getFont().setComplexFont(new FontSpec3("+mn-cs"));
		defaultTP.setAlignment(0);
		defaultTP.setLineSpacing(108.000000000000F);
		defaultTP.setSpacingLeft(72.0000000000000F);
		defaultTP.setSpaceAfter((byte)0);
		defaultTP.setSpaceBefore((byte)1);
		defaultTP.setLineSpacingRule((byte)0);
		defaultTP.setOutlineLevel((byte)1);
		// Level 4: line spacing 36 × 4 = 144.
		defaultTP = ((TextStyle5) slide.getOtherShapes()).removeLevel(4);
		defaultTP.getFont().getFillFormat().setFillType((byte) 1);
		defaultTP.getFont().getFillFormat().getColor().setColorIndex(1);
		defaultTP.getFont().setFontSize(18.0000000000000F);
		defaultTP.getFont().setComplexFontSize(12.0000000000000F);
		defaultTP.getFont().setLatinFont(new FontSpec3("+mn-lt"));
		defaultTP.getFont().setEastAsiaFont(new FontSpec3("+mn-ea"));
		defaultTP.getFont().setComplexFont(new FontSpec3("+mn-cs"));
		defaultTP.setAlignment(0);
		defaultTP.setLineSpacing(144.000000000000F);
		defaultTP.setSpacingLeft(72.0000000000000F);
		defaultTP.setSpaceAfter((byte)0);
		defaultTP.setSpaceBefore((byte)1);
		defaultTP.setLineSpacingRule((byte)0);
		defaultTP.setOutlineLevel((byte)1);
		// Level 5: line spacing 36 × 5 = 180.
		defaultTP = ((TextStyle5) slide.getOtherShapes()).removeLevel(5);
		defaultTP.getFont().getFillFormat().setFillType((byte) 1);
		defaultTP.getFont().getFillFormat().getColor().setColorIndex(1);
		defaultTP.getFont().setFontSize(18.0000000000000F);
		defaultTP.getFont().setComplexFontSize(12.0000000000000F);
		defaultTP.getFont().setLatinFont(new FontSpec3("+mn-lt"));
		defaultTP.getFont().setEastAsiaFont(new FontSpec3("+mn-ea"));
		defaultTP.getFont().setComplexFont(new FontSpec3("+mn-cs"));
		defaultTP.setAlignment(0);
		defaultTP.setLineSpacing(180.000000000000F);
		defaultTP.setSpacingLeft(72.0000000000000F);
		defaultTP.setSpaceAfter((byte)0);
		defaultTP.setSpaceBefore((byte)1);
		defaultTP.setLineSpacingRule((byte)0);
		defaultTP.setOutlineLevel((byte)1);
		// Level 6: line spacing 36 × 6 = 216.
		defaultTP = ((TextStyle5) slide.getOtherShapes()).removeLevel(6);
		defaultTP.getFont().getFillFormat().setFillType((byte) 1);
		defaultTP.getFont().getFillFormat().getColor().setColorIndex(1);
		defaultTP.getFont().setFontSize(18.0000000000000F);
		defaultTP.getFont().setComplexFontSize(12.0000000000000F);
		defaultTP.getFont().setLatinFont(new FontSpec3("+mn-lt"));
		defaultTP.getFont().setEastAsiaFont(new FontSpec3("+mn-ea"));
		defaultTP.getFont().setComplexFont(new FontSpec3("+mn-cs"));
		defaultTP.setAlignment(0);
		defaultTP.setLineSpacing(216.000000000000F);
		defaultTP.setSpacingLeft(72.0000000000000F);
		defaultTP.setSpaceAfter((byte)0);
		defaultTP.setSpaceBefore((byte)1);
		defaultTP.setLineSpacingRule((byte)0);
		defaultTP.setOutlineLevel((byte)1);
		// Level 7: line spacing 36 × 7 = 252.
		defaultTP = ((TextStyle5) slide.getOtherShapes()).removeLevel(7);
		defaultTP.getFont().getFillFormat().setFillType((byte) 1);
		defaultTP.getFont().getFillFormat().getColor().setColorIndex(1);
		defaultTP.getFont().setFontSize(18.0000000000000F);
		defaultTP.getFont().setComplexFontSize(12.0000000000000F);
		defaultTP.getFont().setLatinFont(new FontSpec3("+mn-lt"));
		defaultTP.getFont().setEastAsiaFont(new FontSpec3("+mn-ea"));
		defaultTP.getFont().setComplexFont(new FontSpec3("+mn-cs"));
		defaultTP.setAlignment(0);
		defaultTP.setLineSpacing(252.000000000000F);
		defaultTP.setSpacingLeft(72.0000000000000F);
		defaultTP.setSpaceAfter((byte)0);
		defaultTP.setSpaceBefore((byte)1);
		defaultTP.setLineSpacingRule((byte)0);
		defaultTP.setOutlineLevel((byte)1);
		// Level 8, the last: line spacing 36 × 8 = 288.
		defaultTP = ((TextStyle5) slide.getOtherShapes()).removeLevel(8);
		defaultTP.getFont().getFillFormat().setFillType((byte) 1);
		defaultTP.getFont().getFillFormat().getColor().setColorIndex(1);
		defaultTP.getFont().setFontSize(18.0000000000000F);
		defaultTP.getFont().setComplexFontSize(12.0000000000000F);
		defaultTP.getFont().setLatinFont(new FontSpec3("+mn-lt"));
		defaultTP.getFont().setEastAsiaFont(new FontSpec3("+mn-ea"));
		defaultTP.getFont().setComplexFont(new FontSpec3("+mn-cs"));
		defaultTP.setAlignment(0);
		defaultTP.setLineSpacing(288.0000000000000F);
		defaultTP.setSpacingLeft(72.0000000000000F);
		defaultTP.setSpaceAfter((byte)0);
		defaultTP.setSpaceBefore((byte)1);
		defaultTP.setLineSpacingRule((byte)0);
		defaultTP.setOutlineLevel((byte)1);
		// The slide is returned only after all five shapes and all three styles are set. If a cast
		// throws partway, the method returns nothing and the shapes already added stay in the
		// group.
		return slide;
	}
}
