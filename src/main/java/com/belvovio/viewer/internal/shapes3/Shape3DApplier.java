package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Delegate;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.CoverPageBackground;
import com.belvovio.viewer.internal.c.a.s.c.elements.Shape3D;
import com.belvovio.viewer.internal.c.a.s.c.elements.OffsetElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeAnchorElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeExtent;
import com.belvovio.viewer.internal.c.a.s.c.elements.ColorChoice5;

/**
 * Transfers 3D scene, 3D shape and shadow offset properties between an
 * {@link EffectFormat2} instance and the corresponding serialized elements.
 */
class Shape3DApplier
{
	/**
	 * Abstracts access to an {@link EffectFormat2}.
	 */
	abstract static class ShapeSource extends Delegate
	{
		/**
		 * @return The shape which receives the properties.
		 */
		public abstract EffectFormat2 getShape();
	}

	/**
	 * Applies 3D scene, 3D shape and shadow offset properties to the specified shape.
	 * @param shape            The shape to apply properties to.
	 * @param scene3D          The 3D scene element to read properties from.
	 * @param shapeProperties3D        The 3D shape element to read properties from.
	 * @param offsetShadow     The shadow offset element to read properties from.
	 */
	public static void applyShape3DProperties(final EffectFormat2 shape, CoverPageBackground scene3D, Shape3D shapeProperties3D, OffsetElement offsetShadow)
	{
		// Wraps the shape in a ShapeSource so the lazy variant below can do the work.
		applyShape3DPropertiesFrom(new ShapeSource()
		{
			@Override
			public EffectFormat2 getShape()
			{
				return shape;
			}
		}, scene3D, shapeProperties3D, offsetShadow);
	}

	/**
	 * Each element is optional, and a null one is skipped. getShape is called only for non-null
	 * elements, so when all three are null the source is never asked for a shape.
	 */
	public static void applyShape3DPropertiesFrom(ShapeSource source, CoverPageBackground scene3D, Shape3D shapeProperties3D, OffsetElement offsetShadow2)
	{
		if (shapeProperties3D != null) 
		{
			EffectFormat2 s = source.getShape();
			s.setBlurRadius(shapeProperties3D.getContourWidth());
			s.setDistance(shapeProperties3D.getExtrusionHeight());
			s.setDirection(shapeProperties3D.getDepth());
			s.setAlpha(shapeProperties3D.getPresetMaterial());
			ShapeSizeHelper.applyDimensions(s.getStartColor(), shapeProperties3D.getBevelTop());
			ShapeSizeHelper.applyDimensions(s.getEndColor(), shapeProperties3D.getBevelBottom());
			ColorTransforms.applyColorReference(s.getStartColorFormat(), shapeProperties3D.getContourColor());
			ColorTransforms.applyColorReference(s.getEndColorFormat() , shapeProperties3D.getExtrusionColor());
		}
		if (scene3D != null) 
		{
			EffectFormat2 s = source.getShape();
			FormatCopier.writeFormat(s.getBlendMode(), scene3D.getCamera());
			LineStyleUtil.writeLineStyle(s.getSizeUnit(), scene3D.getLightRig());
			Vector3Converter.copyVectorsTo(((ThreeDFormat)s).getMaterialSettings().getFillFormat(), scene3D.getBackdrop());
		}
		if (offsetShadow2 != null) 
		{
			// A shadow element turns on the material settings and stores its offset as a float
			// weight.
			ShapeFormatState shapeOptions = ((ThreeDFormat)source.getShape()).getMaterialSettings();
			shapeOptions.setEnabled(true);
			shapeOptions.setWeight((float) offsetShadow2.getOffset());
		}
	}

	/**
	 * Writes the 3D properties of the specified shape to the elements created
	 * by the given factories.
	 */
	public static void applyShape3DDelegates(EffectFormat2 e,
			final NullaryFunction<CoverPageBackground> scene3DResult,
			final NullaryFunction<Shape3D> shapeProperties3DResult,
			NullaryFunction<OffsetElement> offsetShadowResult)
	{
		// A null shape writes nothing and invokes none of the factories.
		if (e == null) 
		{
			return;
		}
		ShapeFormatState shapeOptions = ((ThreeDFormat)e).getMaterialSettings();
		boolean scene3D = false;
		// -1 marks an unset lighting direction or camera type. The scene element is created only
		// when one of them is set, so no empty element is produced.
		if (((ThreeDFormat)e).getLightingDirection() != -1 || ((ThreeDFormat)e).getCameraType() != -1) 
		{
			final CoverPageBackground s = scene3DResult.invoke();
			FormatCopier.readFormat(e.getBlendMode(), s.getCamera());
			LineStyleUtil.readLineStyle(e.getSizeUnit(), s.getLightRig());
			Vector3Converter.copyVectorsFrom(shapeOptions.getFillFormat(), new NullaryFunction()
			{
				@Override
				public String getDelegateId()
				{
					// The identity hash of s makes the id differ between delegates created for
					// different scene elements.
					return System.identityHashCode(s) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_Scene3DElementData.AddBackdrop()";
				}

				public ShapeAnchorElement createBackdrop()
				{
					return s.createBackdrop();
				}

				@Override
				public Object invoke()
				{
					return createBackdrop();
				}
			});
			scene3D = true;
		}
		// A null factory skips only the shape properties; the shadow is still handled below.
		if (shapeProperties3DResult != null) 
		{
			// && binds tighter than ||. With alpha 14 and every other value at its default, the
			// element is skipped when no scene was written and created when one was. Any other set
			// alpha creates it either way.
			if (scene3D && e.getAlpha() != -1 || (e.getAlpha() != -1 && e.getAlpha() != 14) ||
				e.getBlurRadius() != 0 || e.getDistance() != 0 || ((ThreeDFormat)e).getTopBevelType() != -1 ||
				((ThreeDFormat)e).getBottomBevelType() != -1)
			{
				final Shape3D s = shapeProperties3DResult.invoke();
				s.setContourWidth(e.getBlurRadius());
				s.setExtrusionHeight(e.getDistance());
				s.setDepth(e.getDirection());
				// An unset alpha (-1) is written as 14.
				s.setPresetMaterial((e.getAlpha() == -1) ? 14 : e.getAlpha());
				ShapeSizeHelper.extractDimensions(e.getStartColor(), new NullaryFunction()
				{
					@Override
					public String getDelegateId()
					{
						return System.identityHashCode(s) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_Shape3DElementData.AddBevelT()";
					}

					public ShapeExtent createBevel()
					{
						return s.addBevelTop();
					}

					@Override
					public Object invoke()
					{
						return createBevel();
					}
				});
				ShapeSizeHelper.extractDimensions(e.getEndColor(), new NullaryFunction()
				{
					@Override
					public String getDelegateId()
					{
						return System.identityHashCode(s) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_Shape3DElementData.AddBevelB()";
					}

					public ShapeExtent createBevel()
					{
						return s.addBevelBottom();
					}

					@Override
					public Object invoke()
					{
						return createBevel();
					}
				});
				ColorTransforms.applyDeferredColor(e.getEndColorFormat(), new NullaryFunction()
				{
					@Override
					public String getDelegateId()
					{
						return System.identityHashCode(s) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_Shape3DElementData.AddExtrusionClr()";
					}

					public ColorChoice5 createColor()
					{
						return s.addExtrusionColor();
					}

					@Override
					public Object invoke()
					{
						return createColor();
					}
				});
				ColorTransforms.applyDeferredColor(e.getStartColorFormat(), new NullaryFunction()
				{
					@Override
					public String getDelegateId()
					{
						return System.identityHashCode(s) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_Shape3DElementData.AddContourClr()";
					}

					public ColorChoice5 createColor()
					{
						return s.addContourColor();
					}

					@Override
					public Object invoke()
					{
						return createColor();
					}
				});
			}
		}
		// The shadow offset is written only when it is enabled.
		if (shapeOptions.isEnabled())
		{
			  // offsetShadowResult must not be null whenever the material settings are enabled.
			  offsetShadowResult.invoke().setOffset(shapeOptions.getWeight());
		}
	}

	/**
	 * Checks whether the specified element has 3D properties to write.
	 * @param elem The element to check.
	 * @param checkScene3D The flag passed to {@link ThreeDFormat#applyChanges}.
	 * @return <c>true</c> if the element has 3D properties to write;
	 *         otherwise, <c>false</c>.
	 */
	static boolean hasShape3DEffects(EffectFormat2 elem, boolean checkScene3D)
	{
		ThreeDFormat e = (ThreeDFormat)elem;
		// True when applyChanges reports changes or the shadow offset is enabled.
		return e.applyChanges(checkScene3D) || e.getMaterialSettings().isEnabled();
	}
}
