/*
 * Fills a theme format scheme with a fixed set of styles, built mostly from scheme color 12 with
 * color transforms: three fill formats, three line formats, three effect styles and three
 * background fills. Each of the four collections is cleared before its items are added, and the
 * items are added in a fixed order.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;

class ChartStyler
{
	/**
	 * Works on v in place and returns nothing; a null v throws NullPointerException at the first
	 * call.
	 */
	static void applyChartStyle(ThemeFormatScheme v)
	{
		v.setName("Office");
		// //首先第一个是填充效果-主题效果
		FillFormatCollection fillStyles = (FillFormatCollection) v.getFontScheme();
		// The collection from getFontScheme is cast to FillFormatCollection, so a different
		// runtime type throws ClassCastException before anything is cleared.
		fillStyles.clearAll();
		// //填充1-实线
		FillFormat3 fillFormat = (FillFormat3) fillStyles.addFillFormat();
		// The first fill takes 1 here and gets only a scheme color; the two gradient fills below
		// take 2 and also set a back opacity and gradient settings.
		fillFormat.setOpacity((byte) 1);
		fillFormat.getImageFill().setSchemeColor(12);
		// //填充2-渐变填充
		FillFormat3 fillFormat2 = (FillFormat3) fillStyles.addFillFormat();
		fillFormat2.setOpacity((byte) 2);
		fillFormat2.setBackOpacity((byte) 1);
		// Fill 2 uses gradient shape 0 at a linear angle of 270 with scaling set to 1; fill 3
		// repeats this with scaling 0, which is the only difference in their gradient settings.
		fillFormat2.getGradientFill().setGradientShape((byte) 0);
		fillFormat2.getGradientFill().setLinearAngle(270);
		fillFormat2.getGradientFill().setLinearScaled((byte) 1);
		// //渐变光圈1
		GradientStop3 gradientStop = fillFormat2.getGradientFill().getGradientStops().addStop(0, 12);
		gradientStop.getColor().getColorTransforms().add(0, (float) 0.5);
		gradientStop.getColor().getColorTransforms().add(13, 3);
		// //渐变光圈2
		GradientStop3 gradientStop2 = fillFormat2.getGradientFill().getGradientStops().addStop((float) 0.35, 12);
		gradientStop2.getColor().getColorTransforms().add(0, 0.37f);
		gradientStop2.getColor().getColorTransforms().add(13, 3);
		// //渐变光圈3
		GradientStop3 gradientStop3 = fillFormat2.getGradientFill().getGradientStops().addStop(1, 12);
		gradientStop3.getColor().getColorTransforms().add(0, (float) 0.15);
		gradientStop3.getColor().getColorTransforms().add(13, 3.5f);
		// //填充3-渐变填充
		FillFormat3 fillFormat3 = (FillFormat3) fillStyles.addFillFormat();
		fillFormat3.setOpacity((byte) 2);
		fillFormat3.setBackOpacity((byte) 1);
		fillFormat3.getGradientFill().setGradientShape((byte) 0);
		fillFormat3.getGradientFill().setLinearAngle(270);
		fillFormat3.getGradientFill().setLinearScaled((byte) 0);
		// //渐变光圈1
		GradientStop3 gradientStop4 = fillFormat3.getGradientFill().getGradientStops().addStop(0, 12);
		gradientStop4.getColor().getColorTransforms().add(1, 0.51f);
		gradientStop4.getColor().getColorTransforms().add(13, 1.3f);
		// //渐变光圈2
		GradientStop3 gradientStop5 = fillFormat3.getGradientFill().getGradientStops().addStop((float) 0.8, 12);
		gradientStop5.getColor().getColorTransforms().add(1, 0.93f);
		gradientStop5.getColor().getColorTransforms().add(13, 1.3f);
		// //渐变光圈3
		GradientStop3 gradientStop6 = fillFormat3.getGradientFill().getGradientStops().addStop(1, 12);
		gradientStop6.getColor().getColorTransforms().add(1, 0.940f);
		gradientStop6.getColor().getColorTransforms().add(13, 1.35f);
		// //线条-实线
		LineFormatCollection fillStylesCollection = (LineFormatCollection) v.getFillStyles();
		// The line formats come from getFillStyles cast to LineFormatCollection, and that
		// collection is emptied before the three lines are added.
		fillStylesCollection.clearItems();
		// //线条1
		ILineFormat lineFormat = fillStylesCollection.addNewItem();
		lineFormat.getFill().setOpacity((byte) 1);
		Color4 solidFill = lineFormat.getFill().getImageFill();
		solidFill.setSchemeColor(12);
		// Only the first line carries color transforms (key 1 at 0.95, key 13 at 1.05); the other
		// two use plain scheme color 12.
		solidFill.getColorTransforms().add(1, 0.95f);
		solidFill.getColorTransforms().add(13, 1.05f);
		lineFormat.setCapStyle((byte) 0);
		// The three lines differ only in width, 0.75, 2 and 3, and share cap, compound, alignment
		// and join values.
		lineFormat.setWidth(0.75);
		lineFormat.setCompoundStyle((byte) 2);
		lineFormat.setAlignment((byte) 0);
		lineFormat.setJoinStyle((byte) 0);
		// //线条2
		ILineFormat lineFormat2 = fillStylesCollection.addNewItem();
		lineFormat2.getFill().setOpacity((byte) 1);
		lineFormat2.getFill().getImageFill().setSchemeColor(12);
		lineFormat2.setCapStyle((byte) 0);
		lineFormat2.setWidth(2);
		lineFormat2.setCompoundStyle((byte) 2);
		lineFormat2.setAlignment((byte) 0);
		lineFormat2.setJoinStyle((byte) 0);
		// //线条3
		ILineFormat lineFormat3 = fillStylesCollection.addNewItem();
		lineFormat3.getFill().setOpacity((byte) 1);
		lineFormat3.getFill().getImageFill().setSchemeColor(12);
		lineFormat3.setCapStyle((byte) 0);
		lineFormat3.setWidth(3);
		lineFormat3.setCompoundStyle((byte) 2);
		lineFormat3.setAlignment((byte) 0);
		lineFormat3.setJoinStyle((byte) 0);
		// //效果
		EffectStyleCollection effectStyles = (EffectStyleCollection) v.getEffectStyles();
		// Each of the three effect styles clears its text body's effects before adding a single
		// effect, so each style ends up with exactly one effect.
		effectStyles.clearEffectStyles();
		// //效果1
		Slide slide = effectStyles.addEffectStyle();
		slide.getTextBody().clearEffects();
		NumericStyleEditor styles = slide.getTextBody().addEffect();
		styles.setOpacity(3.1496062992125986);
		styles.setScale(90);
		// Effects 2 and 3 share the same opacity, scale and rotation; effect 1 differs only in a
		// smaller rotation and a transform value of 0.38 instead of 0.35.
		styles.setRotation(1.5748031496062993);
		styles.setVisible(false);
		((ColorFormat) styles.getFillStyle()).setColorValue(new ArgbColor());
		// The transforms are cleared after the color is set, so the key-5 transform added next is
		// the only one on this fill.
		styles.getFillStyle().getColorTransforms().clear();
		styles.getFillStyle().getColorTransforms().add(5, 0.38F);
		// //效果2
		Slide slide2 = effectStyles.addEffectStyle();
		slide2.getTextBody().clearEffects();
		NumericStyleEditor styles2 = slide2.getTextBody().addEffect();
		styles2.setOpacity(3.1496062992125986);
		styles2.setScale(90);
		styles2.setRotation(1.811023622047244);
		styles2.setVisible(false);
		((ColorFormat) styles2.getFillStyle()).setColorValue(new ArgbColor());
		styles2.getFillStyle().getColorTransforms().clear();
		styles2.getFillStyle().getColorTransforms().add(5, 0.35F);
		// //效果3
		Slide slide3 = effectStyles.addEffectStyle();
		slide3.getTextBody().clearEffects();
		NumericStyleEditor styles3 = slide3.getTextBody().addEffect();
		styles3.setOpacity(3.1496062992125986);
		styles3.setScale(90);
		styles3.setRotation(1.811023622047244);
		styles3.setVisible(false);
		((ColorFormat) styles3.getFillStyle()).setColorValue(new ArgbColor());
		styles3.getFillStyle().getColorTransforms().clear();
		styles3.getFillStyle().getColorTransforms().add(5, 0.35F);
		// Only the third effect style gets 3D settings: a camera preset, a light rig with a
		// rotation of (0, 0, 20), and a bevel of type 2 sized 5 by 2.
		slide3.getThreeDFormat().getBlendMode().setPresetCamera(46);
		slide3.getThreeDFormat().getBlendMode().setRotation(0, 0, 0);
		slide3.getThreeDFormat().getSizeUnit().setDirection(1);
		slide3.getThreeDFormat().getSizeUnit().setRigType(25);
		slide3.getThreeDFormat().getSizeUnit().setRotation(0, 0, 20);
		slide3.getThreeDFormat().getStartColor().setBevelType(2);
		slide3.getThreeDFormat().getStartColor().setWidth(5);
		slide3.getThreeDFormat().getStartColor().setHeight(2);
		// //背景填充样式
		FillFormatCollection bgStyles = (FillFormatCollection) v.getExtraScheme();
		// The background fills come from getExtraScheme, are cast to FillFormatCollection and are
		// cleared before three entries are added.
		bgStyles.clearAll();
		// //背景填充1
		FillFormat3 fillFormat3_1 = (FillFormat3) bgStyles.addFillFormat();
		fillFormat3_1.setOpacity((byte) 1);
		fillFormat3_1.getImageFill().setSchemeColor(12);
		// //背景填充2
		FillFormat3 fillFormat3_2 = (FillFormat3) bgStyles.addFillFormat();
		fillFormat3_2.setOpacity((byte) 2);
		fillFormat3_2.setBackOpacity((byte) 1);
		// The background gradients use shape 2 with a fill-to rectangle, reached through a cast to
		// FillContext, instead of an angle; the second fill uses (0.5, -0.8, 0, 0).
		fillFormat3_2.getGradientFill().setGradientShape((byte) 2);
		((FillContext) (fillFormat3_2.getGradientFill())).setFillToRect(0.5F, -0.8F, 0.0F, 0.0F);
		// //渐变光圈1
		GradientStop3 gradientStop7 = fillFormat3_2.getGradientFill().getGradientStops().addStop(0, 12);
		gradientStop7.getColor().getColorTransforms().add(0, 0.40F);
		gradientStop7.getColor().getColorTransforms().add(13, 3.5F);
		// //渐变光圈2
		GradientStop3 gradientStop8 = fillFormat3_2.getGradientFill().getGradientStops().addStop(0.40F, 12);
		gradientStop8.getColor().getColorTransforms().add(0, 0.45F);
		gradientStop8.getColor().getColorTransforms().add(1, 0.99F);
		gradientStop8.getColor().getColorTransforms().add(13, 3.5F);
		// //渐变光圈3
		GradientStop3 gradientStop9 = fillFormat3_2.getGradientFill().getGradientStops().addStop(1.0F, 12);
		gradientStop9.getColor().getColorTransforms().add(1, 0.20F);
		gradientStop9.getColor().getColorTransforms().add(13, 2.55F);
		//背景填充3
		FillFormat3 fillFormat3_3 = (FillFormat3) bgStyles.addFillFormat();
		fillFormat3_3.setOpacity((byte) 2);
		fillFormat3_3.setBackOpacity((byte) 1);
		// The third background matches the second except for its fill-to rectangle (0.5, 0.5, 0,
		// 0) and its stops.
		fillFormat3_3.getGradientFill().setGradientShape((byte) 2);
		((FillContext) (fillFormat3_3.getGradientFill())).setFillToRect(0.5F, 0.50F, 0.00F, 0.00F);
		//渐变光圈1
		GradientStop3 gradientStop10 = fillFormat3_3.getGradientFill().getGradientStops().addStop(0, 12);
		gradientStop10.getColor().getColorTransforms().add(0, 0.80F);
		gradientStop10.getColor().getColorTransforms().add(13, 3.0F);
		//渐变光圈2
		GradientStop3 gradientStop11 = fillFormat3_3.getGradientFill().getGradientStops().addStop(1.0F, 12);
		gradientStop11.getColor().getColorTransforms().add(1, 0.3F);
		gradientStop11.getColor().getColorTransforms().add(13, 2.0F);
	}
}
