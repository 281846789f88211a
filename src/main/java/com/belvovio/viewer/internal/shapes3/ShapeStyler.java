/*
 * Moves shape properties between an in-memory shape and its serialized element in both directions:
 * applyAutoShape reads the element into the shape, and applyShapeProperties writes the shape back
 * into an element. Both branch on the element type (SlideShape, SpreadsheetShape or DiagramShape),
 * copy a few type-specific values through the shape's TextStyleOptions, then run shared converters
 * for formatting, layout, locks, style and text body. The type-specific pairs mirror each other:
 * for example, the element's locked value lands in TextStyleOptions.visible on read and is taken
 * back from there on write.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.b.InvalidCastException;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartElementBase2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartSpaceBase;
import com.belvovio.viewer.internal.c.a.s.c.elements.DiagramShape;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeLocks5;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeStyle3;
import com.belvovio.viewer.internal.c.a.s.c.elements.SlideShape;
import com.belvovio.viewer.internal.c.a.s.c.elements.SpreadsheetShape;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextBoxProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextProperties;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class ShapeStyler
{
	// Copies the properties of the serialized element onto the shape.
	public static void applyAutoShape(LevelOwner autoShape, ChartElementBase2 ole, ObjectRegistry cache)
	{
		// A null element is ignored before autoShape is checked, so a null shape with a null
		// element does not throw.
		if (ole == null)
			return;

		if (autoShape == null) throw new ArgumentNullException3("autoShape");

		// The shape must be a Shape5 whose id holder is a TextStyleOptions; a null from either
		// cast is reported as InvalidCastException before anything is changed.
		Shape5 asShape = (Shape5)TypeUtil.cast(autoShape, Shape5.class);
		if (asShape == null)
			throw new InvalidCastException("Cannot cast the parameter 'autoShape' to the type 'Shape'.");

		TextStyleOptions oleUP = (TextStyleOptions)TypeUtil.cast(asShape.getShapeIdHolder(), TextStyleOptions.class);
		if (oleUP == null)
			throw new InvalidCastException("Cannot cast asShape.PPTUnsupportedProps to the type 'AutoShapePPTXUnsupportedProps'.");

		if (TypeUtil.isInstance(ole, SlideShape.class))
		{
			autoShape.setEnabled(ole.isEnabled());
		}
		else if (TypeUtil.isInstance(ole, SpreadsheetShape.class))
		{
			// Besides copying values, reading a spreadsheet shape resets the fill id of the source
			// element to 0.
			ole.getLayout().getFill().setId(0L);
			oleUP.setFontName(ole.getName());
			oleUP.setFontFamily(ole.getAlias());
			oleUP.setVisible(ole.isLocked());
			oleUP.setItalic(ole.isVisible());
		}
		else if (TypeUtil.isInstance(ole, DiagramShape.class))
		{
			oleUP.setAltText(ole.getTitle());
			oleUP.setStyle(ole.getTextProperties());
		}

		ShapeFormattingConverter.apply(autoShape, ole.getFormatting(), cache.getOptions());

		ChartSpaceBase cSpace = ole.getLayout();
		ShapePropertiesConverter.read(autoShape, cSpace.getExtension(), cache);
		ShapePropertiesConverter.read(autoShape, cSpace.getFill(), cache);
		TextBoxProperties tBox = cSpace.getTextProperties();
		ShapeLocksConverter.applyFormat(autoShape.getShapeLock(), tBox.getSpLocks());
		ShapeStyleConverter.read(autoShape, ole.getMajorGridlines());
		oleUP.setExtLst(tBox.getExtLst());
		// The name is cleared after the converters have run.
		autoShape.setName("");

		TextBodyConverter.writeTextBody(autoShape.getTextFrame(), ole.getMajorTickMarks(), cache.getOptions());
		((AutoShape2)autoShape).setTextBox(tBox.getTxBox());
		oleUP.setTextFormat(ole.getExtensionList());
		// Raised last, once every property has been applied.
		asShape.notifyUpdate();
	}

	// Writes the properties of the shape into the serialized element.
	public static void applyShapeProperties(LevelOwner shape, ChartElementBase2 shapeOleObject, RenderContext3 cache,
			ShapeIdCache ids)
	{
		// Requires a non-null AutoShape2; a shape of any other type fails on this cast.
		final TextStyleOptions asShapeUP = ((AutoShape2)shape).getTextStyleOptions();
		SlideExportContext rCache = cache.getViewport();

		if (TypeUtil.isInstance(shapeOleObject, SlideShape.class))
		{
			shapeOleObject.setEnabled(shape.isEnabled());
			shapeOleObject.setExtensionList(asShapeUP.getTextFormat());
		}
		else if (TypeUtil.isInstance(shapeOleObject, SpreadsheetShape.class))
		{
			// A fresh id is drawn from ids on every call, so writing the same spreadsheet shape
			// twice gives it two ids.
			asShapeUP.setShapeId(ids.allocateId());
			shapeOleObject.setName(asShapeUP.getFontName());
			shapeOleObject.setAlias(asShapeUP.getFontFamily());
			shapeOleObject.setLocked(asShapeUP.isVisible());
			shapeOleObject.setVisible(asShapeUP.isItalic());
		}
		else if (TypeUtil.isInstance(shapeOleObject, DiagramShape.class))
		{
			shapeOleObject.setTitle(asShapeUP.getAltText());
			shapeOleObject.setTextProperties(asShapeUP.getStyle());
			shapeOleObject.setExtensionList(asShapeUP.getTextFormat());
		}

		// When a page is present and the text frame's format mode is 1, the frame's text bounds
		// are reset before the layout is written.
		if (cache.getPage() != null && shape.getTextFrame() != null
				&& shape.getTextFrame().getFormat().getMode() == 1)
		{
			TextFrameHelper.resetBounds(((TextFrame)shape.getTextFrame()).textProvider);
		}

		ChartSpaceBase cSpace = shapeOleObject.getLayout();
		ShapePropertiesConverter.write(shape, cSpace.getExtension(), rCache);
		ShapePropertiesConverter.write(shape, cSpace.getFill(), rCache);
		final TextBoxProperties tBox = cSpace.getTextProperties();
		// The locks element is passed as a NullaryFunction instead of being created here: it is
		// built from tBox only when the converter invokes it, and getDelegateId joins the identity
		// hash of tBox with a fixed suffix to tie the delegate to that instance.
		ShapeLocksConverter.applyFormatList(shape.getShapeLock(), new NullaryFunction()
		{
			@Override
			public String getDelegateId() {
				return System.identityHashCode(tBox)
						+ "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_NonVisualDrawingShapePropsElementData.AddSpLocks()";
			}

			public ShapeLocks5 createSpLocks() {
				return tBox.createSpLocks();
			}

			@Override
			public Object invoke() {
				return createSpLocks();
			}
		});

		tBox.setExtLst(asShapeUP.getExtLst());
		// Same delegate pattern for the style element, keyed here on the identity hash of the
		// serialized element.
		ShapeStyleConverter.write(shape.getStyleContainer(), new NullaryFunction()
		{
			@Override
			public String getDelegateId() {
				return System.identityHashCode(shapeOleObject)
						+ "Aspose.Slides.PptxSerialization.PartParser.XmlParser.BaseCT_ShapeElementData.AddStyle()";
			}

			public ShapeStyle3 getShapeStyle() {
				return shapeOleObject.getMinorGridlines();
			}

			@Override
			public Object invoke() {
				return getShapeStyle();
			}
		});

		// The text body is written unless the shape has a placeholder of type 14.
		if (shape.getPlaceholder() == null || shape.getPlaceholder().getType() != 14)
		{
			TextBodyConverter.readTextBody(shape.getTextFrame(), new NullaryFunction()
			{
				@Override
				public String getDelegateId() {
					return System.identityHashCode(shapeOleObject)
							+ "Aspose.Slides.PptxSerialization.PartParser.XmlParser.BaseCT_ShapeElementData.AddTxBody()";
				}

				public TextProperties getTextBody() {
					return shapeOleObject.getMinorTickMarks();
				}

				@Override
				public Object invoke() {
					return getTextBody();
				}
			}, rCache);
		}

		ShapeFormattingConverter.apply(shape, shapeOleObject.getFormatting(), rCache);
		// The text-box flag is written last, after the formatting converter.
		tBox.setTxBox(shape.isTextBox());
	}
}
