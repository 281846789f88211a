/*
 * Moves shape effect styling between an Effects object and a shape's property list, using a
 * StyleFlags property under id 0x023F as the switch. applyStyleFromContext reads: it stops unless
 * that flag is present and enabled, then loads each effect kind from the holder. It then either
 * clears the effects or reads geometry or an outer shadow. applyStyleReference takes effects from
 * the theme for shapes not visible in source, and applyStyleDirect takes them from the shape's own
 * format for visible ones. Both then set the flags, write the effect kinds and add IntProperty
 * 0x0200 = 2 when any of 0x0209 to 0x020C is present.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.records.IntProperty;
import com.belvovio.viewer.internal.c.a.s.c.records.PresentationContext;
import com.belvovio.viewer.internal.c.a.s.c.records.PropertyHolder;
import com.belvovio.viewer.internal.c.a.s.c.records.PropertyList;
import com.belvovio.viewer.internal.c.a.s.core.records.StyleFlags;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class ShapeStyleApplier2
{
	static void applyStyleFromContext(Effects shapeEffects, ShapeContext2 context)
	{
		PresentationContext presentationContext = context.getShapeData();
		PropertyHolder styleHolder = presentationContext.getPropertyHolder();
		// A missing holder is replaced by an empty list, so the flag lookup runs on a list and not
		// on a null holder.
		PropertyList styleList = styleHolder != null ? styleHolder.getPropertyList() : new PropertyList();
		StyleFlags flags = TypeUtil.cast(styleList.getProperty(0x023f), StyleFlags.class);

		// Without an enabled flag, none of the effect kinds are read.
		if (flags == null || !flags.isEnabled())
			return;

		BlurSerializer.serialize(shapeEffects.getBlurEffect(), styleHolder, context);
		FillOverlaySerializer.writeFillOverlay(shapeEffects.getFillOverlayEffect(), styleHolder, context);
		GlowEffectSerializer.writeGlowEffect(shapeEffects.getGlowEffect(), styleHolder, context);
		EffectSerializer.writeInnerShadowWithContext(shapeEffects.getInnerShadowEffect(), styleHolder, context);
		TextStyleWriter.apply(shapeEffects.getTextEffect(), styleHolder, context);
		SoftEdgeSerializer.writeSoftEdgeLegacy(shapeEffects.getSoftEdgeEffect(), styleHolder, context);

		// Depends on style flags.
		if (flags.isEnabled() && !flags.isOverridden() && shapeEffects.hasNoEffects())
		{
			((EffectFormatImpl) shapeEffects).clearEffects();
		}
		else
		{
			// Reached when effects remain or the flag is overridden. Preset geometry in the holder
			// takes precedence, and the outer shadow is read only when there is none.
			if (ShapeGeometry2.hasPresetGeometry(styleHolder))
			{
				ShapeGeometry2.applyConnectorStyle(shapeEffects, presentationContext);
			}
			else
			{
				OuterShadowConverter.readOuterShadow(shapeEffects, context);
			}
		}
	}

	static void applyStyleReference(ShapeFormatBase shape)
	{
		// Visible shapes are handled by applyStyleDirect; this method only handles the others.
		if (shape.isVisibleInSource())
			return;

		PathShape presentationShape = TypeUtil.cast(shape.findShape(), PathShape.class);
		if (presentationShape == null)
			return;

		SlideContext slideContext = shape.getParent().getDocument();
		ShapeRef styleRef = presentationShape.getFormat();
		if (styleRef == null)
			return;

		ThemeResolver theme = ((ThemeResolver)slideContext.getSource().getTheme());

		FormatSet style = null;
		// The index is compared as unsigned, so only a non-zero index looks up a theme style. An
		// index of 0 returns without writing any flags, while -1 counts as 4294967295 and is
		// looked up.
		if ((styleRef.getStyleIndex() & 0xFFFFFFFFL) > 0)
			style = theme.getFillStyle(styleRef.getStyleIndex());
		if (style == null) return;

		PropertyHolder holder = shape.getContainer().getPropertyHolder();
		PropertyList shapeList = holder.getPropertyList();
		StyleFlags flags = TypeUtil.cast(shapeList.getProperty(0x023F),  StyleFlags.class);
		// A missing flag property is created and added, so the settings below end up in the list.
		if (flags == null)
		{
			flags = new StyleFlags();
			shapeList.add(flags);
		}

		// A style with no effects gets enabled but not overridden flags, and no shadow or geometry
		// is written for it.
		if (style.hasNoEffects())
		{
			flags.setEnabled(true);
			flags.setOverridden(false);
			flags.setOverrideUsed(false);
		}
		else
		{
			flags.setEnabled(true);
			flags.setOverridden(true);
			flags.setOverrideUsed(true);
			EffectSerializer.writeInnerShadow(style.getInnerShadowEffect(), shape);
			OuterShadowConverter.writeOuterShadow(style.getOuterShadowEffect(), shape);
			ShapeGeometry2.applyShape(style.getGeometryEffect(), shape);
		}

		// These five effect kinds are written whichever branch was taken.
		BlurSerializer.serialize(style.getBlurEffect(), shape);
		FillOverlaySerializer.reportUnsupportedFillOverlay(style.getFillOverlayEffect(), shape);
		GlowEffectSerializer.writeGlowEffect(style.getGlowEffect(), shape);
		TextStyleWriter.apply(style.getTextEffect(), shape);
		SoftEdgeSerializer.writeSoftEdge(style.getSoftEdgeEffect(), shape);

		// The four ids may have been written by the steps above or been present already; either
		// way 0x0200 = 2 is added.
		if (shapeList.hasProperty(0x0209) ||
			shapeList.hasProperty(0x020C) ||
			shapeList.hasProperty(0x020A) ||
			shapeList.hasProperty(0x020B))
		{
			shapeList.add(new IntProperty(0x0200, 2L));
		}
	}

	static void applyStyleDirect(ShapeFormatBase shape)
	{
		if (!shape.isVisibleInSource())
			return;

		Effects shapeEffects = shape.getSourceFormat();

		PropertyHolder holder = shape.getContainer().getPropertyHolder();
		PropertyList shapeList = holder.getPropertyList();

		// Unlike the reference path, a new flag is created and added even when the list already
		// holds one.
		StyleFlags flags = new StyleFlags();

		// Overrides are written when there is no effect data or when some effect exists. Only
		// effect data that reports no effects gets the non-overridden flag.
		if (!((EffectFormatImpl)shapeEffects).hasEffectData() || !shapeEffects.hasNoEffects())
		{
			flags.setEnabled(true);
			flags.setOverridden(true);
			flags.setOverrideUsed(true);
			EffectSerializer.writeInnerShadow(shapeEffects.getInnerShadowEffect(), shape);
			OuterShadowConverter.writeOuterShadow(shapeEffects.getOuterShadowEffect(), shape);
			ShapeGeometry2.applyShape(shapeEffects.getGeometryEffect(), shape);
		}
		else
		{
			flags.setEnabled(true);
			flags.setOverridden(false);
			flags.setOverrideUsed(false);
		}

		shapeList.add(flags);

		BlurSerializer.serialize(shapeEffects.getBlurEffect(), shape);
		FillOverlaySerializer.reportUnsupportedFillOverlay(shapeEffects.getFillOverlayEffect(), shape);
		GlowEffectSerializer.writeGlowEffect(shapeEffects.getGlowEffect(), shape);
		TextStyleWriter.apply(shapeEffects.getTextEffect(), shape);
		SoftEdgeSerializer.writeSoftEdge(shapeEffects.getSoftEdgeEffect(), shape);

		if (shapeList.hasProperty(0x0209) ||
			shapeList.hasProperty(0x020C) ||
			shapeList.hasProperty(0x020A) ||
			shapeList.hasProperty(0x020B))
		{
			shapeList.add(new IntProperty(0x0200, 2L));
		}
	}
}
