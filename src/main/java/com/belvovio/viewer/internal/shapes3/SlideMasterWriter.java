/*
 * Moves a master slide's text styles into slide shapes and writes it out as a record tree.
 * applyTheme and applyBackgroundStyles work on a slide descriptor. writeSlideTheme runs the export
 * steps in a fixed order: it sets the master on the context, builds the layout holders, writes the
 * master and its defaults, then appends theme and list-style records to the group record. Each
 * applyEffectStyle call adds a list-style record only when at least one level carries a bullet.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.c.a.s.c.records.AutoNumberScheme;
import com.belvovio.viewer.internal.c.a.s.c.records.EscherGroupRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.ListLevelRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.ListStyleRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.ShapeProperties;
import com.belvovio.viewer.internal.c.a.s.c.records.TextString3;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException2;

class SlideMasterWriter
{
	public static void applyTheme(SlideDescriptor container)
	{
		MasterSlide masterSlide = (MasterSlide)container.getSlideContent();
		if (masterSlide == null)
		{
			// A null slide content fails here with a message, while applyBackgroundStyles just
			// returns in the same case.
			throw new ArgumentNullException2("Can't create target DOM MasterSlide!");
		}

		if (container.isOwnBackground())
		{
			SlideLayoutHelper.resetHiddenFlags(container);
		}

		SlideProcessor.process(container);
	}

	static void applyBackgroundStyles(SlideDescriptor container)
	{
		MasterSlide masterSlide = TypeUtil.<MasterSlide>cast(container.getSlideContent(), MasterSlide.class);
		if (masterSlide == null)
		{
			return;
		}

		// Title, body and other styles go to shape slots 0, 1 and 4; a null slot is skipped.
		applyStyle(container.getShapes()[0], masterSlide.titleShapes);
		applyStyle(container.getShapes()[1], masterSlide.bodyShapes);
		applyStyle(container.getShapes()[4], masterSlide.otherShapes);
	}

	private static void applyStyle(StyleLevel shape, TextStyle5 style)
	{
		if (shape == null)
		{
			return;
		}

		shape.setCache(style);
	}

	static void writeSlideTheme(SlideContext context)
	{
		MasterSlide masterSlide = (MasterSlide)context.getSource();
		EscherGroupRecord escherGroup = (EscherGroupRecord)context.getSlideData();
		// The master must be set on the context before the later steps, which read it from there.
		context.getContext().setMaster(masterSlide);
		applyLayoutStyles(context);
		SlideExporter.writeSlideMaster(context);
		SlideProcessor.processSlide(context);
		writeThemeDefaults(context);
		TextString3 textString3 = new TextString3("Office Theme", (short)(2));
		textString3.getHeader().setFlag((byte)(0));
		escherGroup.getChildren().addItem(textString3);
		escherGroup.setThemeName(masterSlide.getThemeManager().getTheme().getName());
		ShapeAnimationConverter.exportEffect(context);
		applyEffectStyle(context, (TextStyle5)masterSlide.getTitleShapes());
		applyEffectStyle(context, (TextStyle5)masterSlide.getBodyShapes());
		applyEffectStyle(context, (TextStyle5)masterSlide.getOtherShapes());
		applyEffectStyle(context, (TextStyle5)masterSlide.getFooterShapes());
		applyEffectStyle(context, (TextStyle5)masterSlide.getNumberShapes());
		applyEffectStyle(context, (TextStyle5)masterSlide.getDateShapes());
	}

	static void applyLayoutStyles(SlideContext context)
	{
		ShapeGeometry5 shapeGeometry5 = context.getContext();
		MasterSlide masterSlide = TypeUtil.<MasterSlide>cast(context.getSource(), MasterSlide.class);
		// For slide type 2 the source is a slide, so its master supplies the styles.
		if (context.getSlideType() == 2)
		{
			masterSlide = TypeUtil.<MasterSlide>cast(((Slide2)context.getSource()).getMasterSlide(), MasterSlide.class);
		}

		EscherGroupRecord escherGroup = (EscherGroupRecord)context.getSlideData();
		AnimationTimingHolder[] visuals = context.getRenderTargets();
		// Creates and registers a holder for slots 0 to 8 except 3, which is left as it was in the
		// array.
		for (int num = 0; num < 9; num++)
		{
			if (num != 3)
			{
				visuals[num] = new AnimationTimingHolder(num, context);
				escherGroup.addRecord(visuals[num].getTiming());
			}
		}

		StyleConverter.mergeTable(visuals[0].getTiming(), masterSlide.getTitleShapes(), shapeGeometry5);
		StyleConverter.mergeTable(visuals[1].getTiming(), masterSlide.getBodyShapes(), shapeGeometry5);
		// The body holder is chained only after its styles are merged.
		visuals[1].linkChain();
		StyleConverter.mergeTable(visuals[4].getTiming(), masterSlide.getOtherShapes(), shapeGeometry5);
		StyleConverter.mergeTable(visuals[6].getTiming(), masterSlide.getFooterShapes(), shapeGeometry5);
		StyleConverter.mergeTable(visuals[5].getTiming(), masterSlide.getNumberShapes(), shapeGeometry5);
	}

	private static void applyEffectStyle(SlideContext context, TextStyle5 masterStyle)
	{
		// Styles without a level order are skipped, since the level count comes from it.
		if (masterStyle == null || !masterStyle.getLevelsOrder().hasValue())
		{
			return;
		}

		EscherGroupRecord escherGroup = (EscherGroupRecord)context.getSlideData();
		boolean hasBulletLevels = false;
		ListStyleRecord listStyleRecord = new ListStyleRecord();
		listStyleRecord.getHeader().setLevelCount((short)((Integer)masterStyle.getLevelsOrder().getValue()).intValue());
		// At most five levels are read. Every non-null level adds a record, even one without a
		// bullet.
		for (int i = 0; i < 5; i++)
		{
			ParagraphFormat2 par = masterStyle.getLevel(i);
			if (par != null)
			{
				TextBulletFormat bullet = (TextBulletFormat)par.getBorder();
				ListLevelRecord listLevelRecord = new ListLevelRecord();
				if (bullet.getStyle3() == 2)
				{
					listLevelRecord.getBulletSettings().setBulletType((byte)(1));
					listLevelRecord.getBulletSettings().setAutoNumber(new AutoNumberScheme(bullet.getBulletIndex(), bullet.getLevel()));
					hasBulletLevels = true;
				}

				if (bullet.getStyle3() == 3)
				{
					listLevelRecord.getBulletSettings().setBulletType((byte)(0));
					// The font index is looked up from the bullet's font reference in the context.
					listLevelRecord.getBulletSettings().setFontIndex(new Nullable<Short>((Short)(short)(context.getContext().findIndex(bullet.getParagraphFormat().getFontRef())
							.getIndex())));
					hasBulletLevels = true;
				}

				listStyleRecord.getLevels().addItem(listLevelRecord);
			}
		}

		// The record is attached only when some level has a bullet.
		if (hasBulletLevels)
		{
			escherGroup.getBounds().getTextProperties().addRecord(listStyleRecord);
		}
	}

	static void writeThemeDefaults(SlideContext context)
	{
		ShapeProperties shapeProperties = context.getShapeProperties();
		shapeProperties.setLeft((long)(0));
		shapeProperties.setTop((long)(0));
		shapeProperties.setHidden(false);
		shapeProperties.setLocked(false);
		shapeProperties.setSelected(false);
		// Flag 16 is set only when the context finds no adjust values; flag 1 is always set.
		if (!context.getContext().hasAdjustValues(shapeProperties))
		{
			shapeProperties.setFlagBits(16);
		}

		shapeProperties.setFlagBits(1);
		shapeProperties.getIndexes()[0] = (short)(1);
		shapeProperties.getIndexes()[1] = (short)(2);
		shapeProperties.getIndexes()[2] = (short)(7);
		shapeProperties.getIndexes()[3] = (short)(9);
		shapeProperties.getIndexes()[4] = (short)(8);
	}
}
