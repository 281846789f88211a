/*
 * Moves connector data between a connector shape and its XML element, once in each direction.
 * writeConnectorShape fills the shape from the element: spacing format, style image and fill, and
 * locks applied to the end connection format. It also records the non-visual properties in the
 * registry and stores extensions and target in the connector data. writeConnectorShapeStyle fills
 * the element from the shape, including start and end connections written as the connected shape's
 * id and site index. Locks and line style are handed over as NullaryFunction callbacks, whose
 * delegate id joins the identity hash of the owning object with fixed text.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class ConnectorShapeWriter
{
	public static void writeConnectorShape(PageSetup2 shape, com.belvovio.viewer.internal.c.a.s.c.elements.ElementContainer element, ObjectRegistry registry)
	{
		// A null element leaves the shape untouched.
		if (element == null)
			return;
		// The shape must be a Connector; any other type fails this cast.
		TargetHolder2 targetHolder = ((Connector)shape).getConnectorData();
		ShapeFormatter2.writeShapeFormat(shape, element.getSpacing(), registry.getOptions());
		com.belvovio.viewer.internal.c.a.s.c.elements.BackgroundBase style = element.getStyle();
		Palette.writeImage(shape, style.getImage(), registry);
		Palette.writeFill(shape, style.getFill(), registry);
		final com.belvovio.viewer.internal.c.a.s.c.elements.ConnectorNonVisualProps nonVisualProps = style.getEffects();
		// Maps the shape to its non-visual properties so later lookups by shape can find them.
		registry.getResourceMap().addItem(shape, nonVisualProps);
		TextBinder.applyText(shape.getEndConnectionFormat(), nonVisualProps.getLocks());
		FillBinder.bindFill(shape, element.getFill());
		targetHolder.setExtensions(nonVisualProps.getExtensionList());
		targetHolder.setTarget(element.getChild());
	}

	public static void writeConnectorShapeStyle(PageSetup2 shape, final com.belvovio.viewer.internal.c.a.s.c.elements.ElementContainer element, SlideExportContext exportContext)
	{
		final TargetHolder2 targetHolder = ((Connector)shape).getConnectorData();
		// Only a ConnectorShape element receives the stored target as its child.
		if (TypeUtil.isInstance(element, com.belvovio.viewer.internal.c.a.s.c.elements.ConnectorShape.class))
		{
			element.setChild(targetHolder.getTarget());
		}
		else if (TypeUtil.isInstance(element, com.belvovio.viewer.internal.c.a.s.c.elements.ShapeMacroElement.class))
		{
		}

		ShapeFormatter2.writeShapeFormat(shape, element.getSpacing(), exportContext);
		final com.belvovio.viewer.internal.c.a.s.c.elements.BackgroundBase style = element.getStyle();
		Palette.writeImage(shape, style.getImage(), exportContext);
		Palette.writeFill(shape, style.getFill(), exportContext);
		final com.belvovio.viewer.internal.c.a.s.c.elements.ConnectorNonVisualProps nonVisualProps = style.getEffects();
		// Locks are created only when the callback is invoked; the identity hash in the delegate
		// id ties the callback to this particular nonVisualProps instance.
		PropertyMapper.readTableFormat((BooleanFlags)shape.getEndConnectionFormat(), new NullaryFunction()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(nonVisualProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_NonVisualConnectorPropertiesElementData.AddCxnSpLocks()";
			}

			public com.belvovio.viewer.internal.c.a.s.c.elements.ShapeLocks2 getLocks()
			{
				return nonVisualProps.createLocks();
			}

			@Override
			public Object invoke()
			{
				return getLocks();
			}
		});
		// A start connection is written only when a start shape is set, using that shape's id and
		// the start connection site index.
		if (shape.getStartShape() != null)
		{
			com.belvovio.viewer.internal.c.a.s.c.elements.IdIndexElement connection = nonVisualProps.createStartConnection();
			connection.setId(((Shape5)shape.getStartShape()).getShapeIdHolder().getValue());
			connection.setIdx(shape.getStartConnectionSite());
		}
		if (shape.getEndShape() != null)
		{
			com.belvovio.viewer.internal.c.a.s.c.elements.IdIndexElement connection = nonVisualProps.createEndConnection();
			connection.setId(((Shape5)shape.getEndShape()).getShapeIdHolder().getValue());
			connection.setIdx(shape.getEndConnectionSite());
		}
		// The line style is supplied lazily from the element, keyed by the element's identity
		// hash.
		FillBinder.bindStyle(shape.getFormat(), new NullaryFunction()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(element) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.BaseCT_ConnectorElementData.AddStyle()";
			}

			public com.belvovio.viewer.internal.c.a.s.c.elements.ShapeStyle3 getLineStyle()
			{
				return element.getLine();
			}

			@Override
			public Object invoke()
			{
				return getLineStyle();
			}
		});
		nonVisualProps.setExtensionList(targetHolder.getSettings());
	}
}
