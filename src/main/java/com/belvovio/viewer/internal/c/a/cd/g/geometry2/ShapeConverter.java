/*
 * Base for converters that turn geometry nodes into path content. convert draws into a connection
 * context, and tryConvert reports bounds through one-slot min and max arrays. The final helpers
 * read optional data from the node through accessor casts: matrix, bound material, curves and
 * surfaces. Each helper returns null when the node lacks that accessor. resolveColor picks an
 * output override colour, else a material colour for a named surface, else black.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadDrawTypeMode;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.BindMaterial;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Curves;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Surfaces;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.BindMaterialAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.CurvesAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.SettingsAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.SurfacesAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.collada.MaterialColorResolver;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.engine.path.ConnectionState;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.exporter.collada.ColladaSceneRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.engine.types.Operators;

public abstract class ShapeConverter
{
	/// <summary>
	/// Converts object to Subpath
	/// </summary>
	/// <param name="geometryNode">The element</param>
	/// <param name="context">The context, represented with subpath. May be null.</param>
	/// <param name="output">Used to draw Surface</param>
	/// <param name="resource">Element information</param>
	public abstract void convert(ElementBase geometryNode, ConnectionState context, ColladaSceneRenderer output, Collada resource);

	/// <summary>
	/// Tries to convert object to Subpath.
	/// </summary>
	/// <param name="geometryNode">The element</param>
	/// <param name="resource">Element information</param>
	/// <param name="min">Minimum point</param>
	/// <param name="max">Maximum point</param>
	/// <returns>True, if operation was successful and subpath is created, otherwise False.</returns>
	public abstract boolean tryConvert(ElementBase geometryNode, Collada resource, Vector3[] min, Vector3[] max);

	protected final Color2 resolveColor(ColladaSceneRenderer output, ElementBase geometryNode, String surfaceName,
			Collada resource)
	{
		// Check for override color from the output
		if (output != null)
		{
			// The draw-type check and the colour read happen while holding the output's monitor,
			// so both use the same options state with respect to other code locking that object.
			synchronized (output)
			{
				if ((output.getDrawOptions() != null)
						&& (output.getDrawOptions().getDrawType() == CadDrawTypeMode.UseDrawColor))
				{
					return output.getDrawColor();
				}
			}
		}

		// Without a bound-material accessor there is no material to consult, so black is the
		// fallback.
		BindMaterialAccessor accessor = Operators.as(geometryNode, BindMaterialAccessor.class);
		if (accessor == null)
		{
			return Color2.Black;
		}

		// A null or empty surface name gives black even when a material is bound, and so does a
		// failed lookup.
		if ((accessor.getBindMaterial() != null) && (!Strings.isNullOrEmpty(surfaceName)))
		{
			Color2 result = MaterialColorResolver.resolveBoundColor(accessor.getBindMaterial(), surfaceName, resource);
			return result != null ? result : Color2.Black;
		}

		return Color2.Black;
	}

	protected final Matrix4x4 getMatrix(ElementBase geometryNode)
	{
		// Returns null when the node has no settings accessor. Callers such as the circle
		// converter then skip their transform step.
		SettingsAccessor dynamicNodeAccessor = Operators.as(geometryNode,
				SettingsAccessor.class);
		if (dynamicNodeAccessor == null)
		{
			return null;
		}
		return dynamicNodeAccessor.getSettings();
	}

	protected final BindMaterial getBindMaterial(ElementBase geometryNode)
	{
		BindMaterialAccessor bindMaterialAccessor = Operators.as(geometryNode, BindMaterialAccessor.class);
		if (bindMaterialAccessor == null)
		{
			return null;
		}
		return bindMaterialAccessor.getBindMaterial();
	}

	protected final Curves getCurves(ElementBase geometryNode)
	{
		CurvesAccessor curvesAccessor = Operators.as(geometryNode, CurvesAccessor.class);
		if (curvesAccessor == null)
		{
			return null;
		}
		return curvesAccessor.getCurves();
	}

	protected final Surfaces getSurfaces(ElementBase geometryNode)
	{
		SurfacesAccessor surfacesAccessor = Operators.as(geometryNode, SurfacesAccessor.class);
		if (surfacesAccessor == null)
		{
			return null;
		}
		return surfacesAccessor.getSurfaces();
	}
}
