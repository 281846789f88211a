/*
 * Turns the path container of a PathShape into the attributes of an EnhancedGeometry element, and
 * loads preset geometries from a bundled XML resource. fillCustomGeometry writes the modifiers
 * from the clean adjust rows, the enhanced path from each preset path, and a view box. It then
 * passes the guide names it collected to applyGuides, which appends the formula equations and the
 * fixed built-in guides. loadPresetGeometry stands apart: it maps a shape type through the
 * parallel CustomShapeTable arrays to an enhanced-path string and parses the matching element.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.Operators;
import com.belvovio.viewer.internal.shapes3.common.ResourceLoader;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawNameElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.EnhancedGeometry;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.Node2;
import com.belvovio.viewer.internal.xml3.NodeBase;
import com.belvovio.viewer.internal.xml3.PathReader;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlContext;

import java.util.Iterator;

class GeometryFiller
{
	/**
	 * Fills the element only when the container has at least one path; with none, it returns
	 * before setting any attribute.
	 */
	public static void fillCustomGeometry(PathShape shape, EnhancedGeometry enhancedGeometryElement, ExportContext renderContext)
	{
		if (shape == null)
		{
			throw new ArgumentNullException3("shape");
		}
		if (enhancedGeometryElement == null)
		{
			throw new ArgumentNullException3("enhancedGeometryElement");
		}
		ShapeContainer container = shape.getPathData();
		if (container.getPaths() == null || container.getPaths().length == 0)
		{
			return;
		}
		// The modifier text starts from StringUtil.DEFAULT_FONT, and each accepted row's value is
		// combined onto it after a leading space.
		String modifiers = StringUtil.DEFAULT_FONT;
		String[] guides = new String[0];
		if (container.getRows() != null)
		{
			// The guides array has one slot per row, but only rows that pass the check below fill
			// a slot. Accepted names are packed at the front, so when a row is null or dirty the
			// trailing slots stay null. For example, rows adj1 (clean), adj2 (dirty), adj3 (clean)
			// give guides [adj1, adj3, null].
			guides = new String[container.getRows().length];
			int id = 0;
			for (AdjustValue2 corresponding : container.getRows())
			{
				if (corresponding != null && !corresponding.isDirty())
				{
					modifiers = StringUtil.combine(modifiers, StringUtil.concat(" ", ValueConverter.toText(corresponding.getValue())));
					guides[id++] = corresponding.getName();
				}
			}
		}
		// Trimming removes the leading space added before each value. If nothing remains,
		// modifiers is set to null rather than an empty string.
		String value = StringUtil.trim(modifiers);
		enhancedGeometryElement.setModifiers(StringUtil.isEmpty(value) ? null : value);
		MutableString path = new MutableString();
		// Each path string is followed by " N ", so the result always ends with that marker. For
		// example, paths "A" and "B" give "A N B N ".
		for (PresetPath presetPath : container.getPaths())
		{
			path.appendString(StringUtil.concat(presetPath.toPathString(container.getFormulas(), container.getRows(), guides), " N "));
		}
		enhancedGeometryElement.setEnhancedPath(path.toString());
		// Only the first path's width and height size the view box.
		long shapeWidth = container.getPaths()[0].getWidth();
		long shapeHeight = container.getPaths()[0].getHeight();
		// The bounds are measured only when a size is zero and the container has no formulas. When
		// formulas exist, a zero size falls through to the 21600 default below.
		if ((shapeWidth == 0L || shapeHeight == 0L) && (container.getFormulas() == null || container.getFormulas().length == 0))
		{
			// Starts from a rectangle at the origin with the shape position's size, then grows it
			// to cover each path's graphics bounds.
			RectangleF2 shapeBounds = new RectangleF2(FloatPoint.origin.copy(), ((ShapePosition)shape.getPosition()).toRectangle().getSize().getSizeValue());
			for (PathData2 pathData : shape.getPaths())
			{
				RectangleF2.union(shapeBounds.copy(), PathConverter.toGraphicsPath(pathData).getBounds().copy()).copyTo(shapeBounds);
			}
			// Float bounds are scaled by 12700 and rounded to long. For example, a width of 2.5
			// gives 31750.
			shapeWidth = Operators.roundToLong(shapeBounds.getWidth() * 12700.0f, 13);
			shapeHeight = Operators.roundToLong(shapeBounds.getHeight() * 12700.0f, 13);
		}
		// A zero dimension is replaced by 21600. For example, width 0 and height 5000 give "0 0
		// 21600 5000".
		enhancedGeometryElement.setViewBox(StringUtil.format("0 0 {0} {1}", shapeWidth == 0L ? 21600L : shapeWidth * 1L, shapeHeight == 0L ? 21600L : shapeHeight * 1L));
		enhancedGeometryElement.setDrawType("non-primitive");
		// This call must come after setEnhancedPath, because applyGuides adds the built-in guides
		// only when equations already exist or the enhanced path is non-empty.
		applyGuides(container, guides, enhancedGeometryElement);
	}
	
	/**
	 * Returns the geometry whose enhanced-path attribute equals the CustomShapeTable.enhancedPaths
	 * entry at the same index as the first matching shapeTypes entry, or null if none matches. If
	 * no element matches for one index, the scan goes on to later indices with the same shape
	 * type.
	 */
	public static EnhancedGeometry loadPresetGeometry(int shapeType)
	{
		final String geometryNamespace = "urn:oasis:names:tc:opendocument:xmlns:drawing:1.0", pathName = "enhanced-path";
		for (int i = 0; i < CustomShapeTable.shapeTypes.length; i++)
		{
			if (CustomShapeTable.shapeTypes[i] != shapeType)
			{
				continue;
			}
			NodeBase document = new NodeBase();
			document.setContext((XmlContext)null);
			// The resource is loaded and parsed again for every matching index on every call, so
			// no document is kept between calls.
			document.load(ResourceLoader.loadResource("OdpCustomShapes.xml"));
			Iterator iterator = document.findElements("enhanced-geometry", geometryNamespace).getIterator();
			try
			{
				while (iterator.hasNext())
				{
					Node2 node = (Node2)iterator.next();
					if (StringUtil.equals(node.getAttribute(pathName, geometryNamespace), CustomShapeTable.enhancedPaths[i]))
					{
						EnhancedGeometry enhancedGeometry;
						PathReader reader = new PathReader(node);
						// The reader is disposed in finally, whether or not building the
						// EnhancedGeometry throws.
						try
						{
							reader.open();
							enhancedGeometry = new EnhancedGeometry(reader);
						}
						finally
						{
							if (reader != null)
							{
								reader.dispose();
							}
						}
						return enhancedGeometry;
					}
				}
			}
			finally
			{
				// The element iterator is disposed only if it implements Disposable. This also
				// runs when the method returns from inside the loop.
				if (Operators.isInstanceOf(iterator, Disposable.class))
				{
					((Disposable)iterator).dispose();
				}
			}
		}
		return null;
	}
	
	/**
	 * parameterValues is the packed guide-name array from fillCustomGeometry and is passed to
	 * every formula's text conversion.
	 */
	private static void applyGuides(ShapeContainer container, String[] parameterValues, EnhancedGeometry enhancedGeometryElement)
	{
		if (container.getFormulas() != null)
		{
			for (int i = 0; i < container.getFormulas().length; i++)
			{
				ShapeFormula formula = container.getFormulas()[i];
				// Formulas that report isReversed are not written as equations.
				if (!formula.isReversed())
				{
					DrawNameElement equationElement = enhancedGeometryElement.addEquation();
					equationElement.setName(formula.getName());
					equationElement.setFormula(formula.parseFormulaText(container.getFormulas(), container.getRows(), parameterValues));
				}
			}
		}
		// The equation count here includes the equations just added above.
		if (enhancedGeometryElement.getEquations().length > 0 || !StringUtil.isEmpty(enhancedGeometryElement.getEnhancedPath()))
		{
			int i = 0;
			for (String parameter : PresetGeometry2.guideFormulas)
			{
				// Built-in guides whose formula is exactly "0" are skipped.
				if (!StringUtil.equals(parameter, "0"))
				{
					DrawNameElement element = enhancedGeometryElement.addEquation();
					element.setName(PresetGeometry2.guideNames[i]);
					element.setFormula(parameter);
				}
				// The index advances for skipped entries too, which keeps guideNames aligned with
				// guideFormulas.
				i++;
			}
		}
	}
}
