package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.thirdparty.imaging.cad.Color;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DFace;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.cad.entity.convert.AbstractCadEntityRenderer;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.cad.render.CadSceneBuilder;
import com.belvovio.viewer.internal.cad.render.LineTypeHelper;
import com.belvovio.viewer.internal.cad.spline.CadViewTransforms;
import com.belvovio.viewer.internal.cad.spline.PointTransforms;
import com.belvovio.viewer.internal.cad.visitor.ImageElement;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.core.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/**
 * This class provides functionality of CAD 3D Face conversion into image object
 */
public class Cad3DFaceConverter extends AbstractCadEntityRenderer
{
	@Override
	public CadEntityTypeName getTypeName2()
	{
		return CadEntityTypeName.FACE3D;
	}

	/**
	 * This methods draw CAD 3D Face based on entity arguments to GraphicsPath object
	 * 
	 * @param entity
	 *            The CAD 3D Face object
	 * @param config
	 *            The CAD graphics configuration
	 * @param colorPen
	 *            The color and weight information for entity appearance
	 * @return The CAD 3D Face as the path object
	 */
	@Override
	public Element2 buildGeometry(CadEntityBase entity, CadLayoutRenderer config,
			StyleWeightPair colorPen)
	{
		Cad3DFace facePoly = (Cad3DFace) entity;
		GraphicsPath face3DPath = LineTypeHelper.createPath(colorPen, facePoly.getLineTypeName(), facePoly.getLayerName(), facePoly.getLineScale(),
				config);

		ItemList<Vector3> points = getBounds(entity, config);

		// An edge is visible when its bit is clear, e.g. a value of 5 hides edges 0 and 2.
		boolean[] edgeVisible = new boolean[] { (facePoly.getEdgesVisible() & 1) != 1, (facePoly.getEdgesVisible() & 2) != 2,
				(facePoly.getEdgesVisible() & 4) != 4, (facePoly.getEdgesVisible() & 8) != 8 };

		Subpath faceSubpath = new Subpath();
		// sp receives the polylines of the current run; faceSubpath keeps the first run and is
		// added to the path last.
		Subpath sp = faceSubpath;

		ItemList<Vector3> polyPoints = new ItemList<>();

		int edgesCount = 0;
		// Edges 0 to 2 join corner i to i+1, and edge 3 joins corner 0 to corner 3; this relies on
		// getBounds returning exactly four points.
		for (int i = 0; i < points.size(); i++)
		{
			if (i < 3)//quadrangle
			{
				// Edges whose ends do not differ per differsFrom are treated like hidden ones.
				if (edgeVisible[i] && differsFrom(config, points.get_Item(i), points.get_Item(i + 1)))
				{
					// Shared corners are added once, so adjacent visible edges form one polyline,
					// e.g. edges 0 and 1 give corners 0, 1, 2.
					if (!polyPoints.containsItem(points.get_Item(i)))
					{
						polyPoints.addItem(points.get_Item(i));
					}

					if (!polyPoints.containsItem(points.get_Item(i + 1)))
					{
						polyPoints.addItem(points.get_Item(i + 1));
					}

					edgesCount++;
				}
				else if (polyPoints.size() > 0)
				{
					// add adjacent visible edges as polyline object
					sp.addPolyline(polyPoints.toArray(new Vector3[0]));
					// A hidden or degenerate edge ends the current run; later visible edges go
					// into a fresh subpath, which is added to the path at once.
					polyPoints = new ItemList<>();

					// init new subpath
					sp = new Subpath();
					face3DPath.addChild(sp);
				}
			}

			if (i == 3)//add last edge of the quadrangle
			{
				if (edgeVisible[i] && differsFrom(config, points.get_Item(0), points.get_Item(i)))
				{

					// The closing edge is appended without the duplicate check, so corner 0 can
					// appear twice in the run.
					polyPoints.addItem(points.get_Item(0));
					polyPoints.addItem(points.get_Item(i));

					edgesCount++;

				}
			}
		}

		// add last edges if they was not included in the Subpath
		if (polyPoints.size() > 0)
		{
			// A filled shape is made only when the remaining run has exactly three points from
			// three counted edges and the config is initialized; it then replaces faceSubpath, and
			// a missing entity color falls back to black.
			if (polyPoints.size() == 3 && edgesCount == 3 && config.isInitialized())
			{
				faceSubpath = Subpath.fromPoints(polyPoints.toArray(new Vector3[0]));
				// fill with the entity color if it is specified
				face3DPath.setBrush(new SolidBrush2(facePoly.getColorValue() != null ? new Color2(facePoly.getColorValue().intValue()) : Color2.BLACK));
			}
			else
			{
				sp.addPolyline(polyPoints.toArray(new Vector3[0]));
			}
		}

		// Appended after any subpaths created when runs were split.
		face3DPath.addChild(faceSubpath);
		
		// attach an image element in the entity color if the view option is enabled
		if (config.getViewOptions() != null && config.getViewOptions().isEnabled())
		{
			// The image element gets all four transformed corners, hidden edges included.
			ImageElement img = new ImageElement(points);
			img.applyTo(Color.fromArgb(colorPen.getStyle().toArgb()).toDrawColor());
			face3DPath.extras.addItem(img);
		}
		
		return face3DPath;
	}

	/**
	 * Gets the four transformed corners of the 3D face
	 * 
	 * @param entity
	 *            BaseEntity object from CAD document
	 * @param config
	 *            The CAD graphics configuration
	 * 
	 * @return Array of Points object
	 */
	@Override
	public ItemList<Vector3> getBounds(CadEntityBase entity, CadLayoutRenderer config)
	{
		Cad3DFace facePoly = (Cad3DFace) entity;

		// Corners come back in first-to-fourth order, transformed by the page transform.
		Matrix4x4 transform = config.getPageTransform();

		ItemList<Vector3> points = new ItemList<>();

		points.addItem(PointTransforms.transformPointWithOffsets(new Vector4(facePoly.getFirstCorner().getX(), facePoly.getFirstCorner().getY(),
				facePoly.getFirstCorner().getZ()), transform, null, config.getPageQuality()));
		points.addItem(PointTransforms.transformPointWithOffsets(new Vector4(facePoly.getSecondCorner().getX(), facePoly.getSecondCorner().getY(),
				facePoly.getSecondCorner().getZ()), transform, null, config.getPageQuality()));
		points.addItem(PointTransforms.transformPointWithOffsets(new Vector4(facePoly.getThirdCorner().getX(), facePoly.getThirdCorner().getY(),
				facePoly.getThirdCorner().getZ()), transform, null, config.getPageQuality()));
		points.addItem(PointTransforms.transformPointWithOffsets(new Vector4(facePoly.getFourthCorner().getX(), facePoly.getFourthCorner().getY(),
				facePoly.getFourthCorner().getZ()), transform, null, config.getPageQuality()));

		return points;
	}

	/**
	 * This method computes points for entity's boundaring box
	 * 
	 * @param entity
	 *            The entity object
	 * @param updater
	 *            The entity updater object
	 */
	@Override
	public ItemList<Vector3[]> getBoundingBoxes(CadEntityBase entity, CadSceneBuilder updater)
	{
		Cad3DFace facePoly = (Cad3DFace) entity;
		// compute matrix for the block
		Matrix4x4 trans = CadViewTransforms.computeBlockTransform(updater, true, true, false);

		ItemList<Vector3[]> res = new ItemList<Vector3[]>();

		res.addItem(new Vector3[] {
				PointTransforms.createTransformedPoint(new Vector4(facePoly.getFirstCorner().getX(), facePoly.getFirstCorner().getY(),
						facePoly.getFirstCorner().getZ()), trans, null, updater.getPageQuality()),
				PointTransforms.createTransformedPoint(new Vector4(facePoly.getSecondCorner().getX(), facePoly.getSecondCorner().getY(),
						facePoly.getSecondCorner().getZ()), trans, null, updater.getPageQuality()),
				PointTransforms.createTransformedPoint(new Vector4(facePoly.getThirdCorner().getX(), facePoly.getThirdCorner().getY(),
						facePoly.getThirdCorner().getZ()), trans, null, updater.getPageQuality()),
				PointTransforms.createTransformedPoint(new Vector4(facePoly.getFourthCorner().getX(), facePoly.getFourthCorner().getY(),
						facePoly.getFourthCorner().getZ()), trans, null, updater.getPageQuality()) });

		return res;
	}
}
