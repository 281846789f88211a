/*
 * Turns a hatch entity into DXF group-code output: base-class common groups, then the AcDbHatch
 * subclass with elevation and extrusion, pattern name and flags, the boundary loops, style and
 * pattern settings, pattern line definitions, seed points and an optional gradient block.
 * writeBoundaryPaths walks each boundary container and hands every edge to the arc, ellipse, line
 * or spline writer, while writePatternDefinitions emits each pattern line. Counts are written
 * ahead of the items they describe, so the call order inside writeEntityCommon fixes the group
 * order a reader sees. Every iterator that implements Disposable is disposed in a finally block,
 * even when a write throws.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadBoundaryPathCircularArc;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadBoundaryPathCircularEllipse;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadBoundaryPathLine;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadBoundaryPathSpline;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadEdgeBoundaryPath;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadHatch;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadHatchBoundaryPathContainer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadHatchPatternData;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadPolylineBoundaryPath;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.ICadBoundaryPath;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.libs.drawing.cad.core.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.libs.drawing.cad.io.dxf.output.text.writers.DxfWriter;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

/**
 * Cad Hatch Entity Writer
 */
public class CadHatchEntityWriter extends EntityWriterBase
{
	/**
	 * Writes the entity common.
	 *
	 * @param cadEntityBase the cad entity base
	 * @param dxfWriter the DXF writer
	 */
	@Override
	protected void writeEntityCommon(CadEntityBase cadEntityBase, DxfWriter dxfWriter)
	{

		// The cast comes before the base call, so an entity of the wrong type fails with
		// ClassCastException before any group is written.
		CadHatch hatch = (CadHatch) cadEntityBase;
		super.writeEntityCommon(cadEntityBase, dxfWriter);

		dxfWriter.writeSubclassMarker(100, "AcDbHatch");
		// Only the Z value carries data here: the hatch elevation goes into group 30, while X and
		// Y are always 0.
		dxfWriter.writePoint3D(10, 20, 30, new Cad3DPoint(0, 0, hatch.getElevation()));
		dxfWriter.writePoint3D(210, 220, 230, hatch.getExtrusionDirection());

		dxfWriter.writeString(2, hatch.getPatternName());
		dxfWriter.writeInt16(70, hatch.getSolidFillFlag());

		dxfWriter.writeInt16(71, hatch.getAssociativeFlag());
		// The boundary count comes from the hatch getter, not from the list passed on the next
		// call, and it is written before the loops it announces.
		dxfWriter.writeInt32(91, hatch.getNumberOfBoundaries());

		writeBoundaryPaths(hatch.getBoundaryPathList(), dxfWriter);

		dxfWriter.writeInt16(75, hatch.getHatchStyle());
		dxfWriter.writeInt16(76, hatch.getHatchPatternType());

		// The angle, scale and double flag are skipped only when all three are unset, meaning both
		// doubles are NaN and the flag is -32768. If even one holds a value, all three are
		// written; for example, angle 45 with a NaN scale still writes 52, 41 and 77, and the NaN
		// goes to writeDouble as it is.
		if (!(DoubleUtils.isNaN(hatch.hatchAngle)
				&& DoubleUtils.isNaN(hatch.hatchScaleOrSpacing)
				&& hatch.hatchPatternDoubleFlag == -32768))
		{

			dxfWriter.writeDouble(52, hatch.getHatchAngle());
			dxfWriter.writeDouble(41, hatch.getHatchScaleOrSpacing());
			dxfWriter.writeInt16(77, hatch.getHatchPatternDoubleFlag());

		}
		// Group 78 and the pattern lines appear only for a positive definition count; zero writes
		// neither.
		if (hatch.getNumberOfPatternDefinitions() > 0)
		{
			dxfWriter.writeInt16(78, hatch.getNumberOfPatternDefinitions());
			writePatternDefinitions(hatch.getPatternDefinitionList(), dxfWriter);
		}

		// Pixel size is optional and is left out when NaN.
		if (!DoubleUtils.isNaN(hatch.pixelSize))
			dxfWriter.writeDouble(47, hatch.getPixelSize());
		// The seed loop indexes the seed list by the stored count, so the list must hold at least
		// that many points.
		dxfWriter.writeInt32(98, hatch.getNumberOfSeedPoints());
		for (int i = 0; i < hatch.getNumberOfSeedPoints(); i++)
		{
			dxfWriter.writePoint2D(10, 20, hatch.getSeedPointList().get_Item(i));
		}

		boolean endWriterOnGradient = false;
		// Integer.MIN_VALUE marks the gradient as unset; the whole 450 to 470 block is then
		// skipped, and only the optional 470 below can appear.
		if (hatch.solidOrGradient != Integer.MIN_VALUE)
		{
			dxfWriter.writeInt32(450, hatch.solidOrGradient);
			dxfWriter.writeNumber(451, hatch.zeroIsReserved);

			if (!DoubleUtils.isNaN(hatch.gradientRotationAngle))
				dxfWriter.writeDouble(460, hatch.gradientRotationAngle);

			if (!DoubleUtils.isNaN(hatch.gradientDefinition))
				dxfWriter.writeDouble(461, hatch.gradientDefinition);

			dxfWriter.writeInt32(452, hatch.gradientType);

			if (!DoubleUtils.isNaN(hatch.gradientColorTint))
				dxfWriter.writeDouble(462, hatch.gradientColorTint);

			dxfWriter.writeInt32(453, hatch.gradientColorsType);

			// The 0 and 1 pair of group 463 is written whenever a gradient block is present. A
			// nonzero solidOrGradient adds a second pair below, giving 0, 1, 0, 1.
			dxfWriter.writeDouble(463, 0);
			dxfWriter.writeDouble(463, 1);

			endWriterOnGradient = true;
			String hString = hatch.getHatchString();
			if (hatch.getSolidOrGradient() != 0)
			{
				// For a nonzero solidOrGradient, a null or empty hatch string becomes "LINEAR";
				// with 0, the stored string is written unchanged.
				hString = Strings.isNullOrEmpty(hString) ? "LINEAR" : hatch.getHatchString();
				dxfWriter.writeDouble(463, 0);
				dxfWriter.writeDouble(463, 1);
			}
			dxfWriter.writeString(470, hString);
		}
		// The flag keeps group 470 from being written twice: the gradient block already wrote it,
		// so only the non-gradient case uses the optional form.
		if (!endWriterOnGradient)
			dxfWriter.writeOptionalString(470, hatch.getHatchString());
	}

	/**
	 * Writes one record per boundary container: group 92 with the path type, then either polyline
	 * data or edge data, then group 97 and one 330 group per boundary object handle.
	 */
	private void writeBoundaryPaths(ItemList<CadHatchBoundaryPathContainer> cadHatchBoundaryPath, DxfWriter dxfWriter)
	{

		Iterator containerIterator = cadHatchBoundaryPath.iterator();
		try
		{
			while (containerIterator.hasNext())
			{
				CadHatchBoundaryPathContainer cadHatchBoundaryPathContainer = (CadHatchBoundaryPathContainer) containerIterator.next();
				int pathType = cadHatchBoundaryPathContainer.getPathType();
				dxfWriter.writeInt32(92, cadHatchBoundaryPathContainer.getPathType());
				// Bit value 2 of the path type selects the polyline form; for example, type 7
				// (1+2+4) is written as a polyline and type 1 as edges. Every path in such a
				// container is cast to the matching class, so a path of the other kind throws
				// ClassCastException.
				if ((pathType & 2) == 2)
				{
					Iterator pathIterator = cadHatchBoundaryPathContainer.getBoundaryPaths().iterator();
					try
					{
						while (pathIterator.hasNext())
						{
							ICadBoundaryPath boundaryPath = (ICadBoundaryPath) pathIterator.next();
							CadPolylineBoundaryPath boundaryPath1 = (CadPolylineBoundaryPath) boundaryPath;
							dxfWriter.writeBoolean(72, boundaryPath1.hasBugle());
							dxfWriter.writeBoolean(73, boundaryPath1.isClosed());
							// The vertex count comes from getMaxArrayLen and drives the loop, so
							// the vertex list, and the bulge list when bulges are on, must hold at
							// least that many entries.
							dxfWriter.writeInt32(93, boundaryPath1.getMaxArrayLen());
							for (int ip = 0; ip < boundaryPath1.getMaxArrayLen(); ip++)
							{
								dxfWriter.writePoint2D(10, 20, boundaryPath1.getVertices().get_Item(ip));
								// Each vertex gets its 42 bulge right after its 10/20 point, and
								// only when the path's bulge flag is set.
								if (boundaryPath1.hasBugle())
									dxfWriter.writeDouble(42, boundaryPath1.getBulges().get_Item(ip));
							}
						}
					}
					finally
					{
						if (TypeHelper.implementsType(pathIterator, Disposable.class))
							((Disposable) pathIterator).dispose();
					}
				}
				else
				{
					Iterator pathIterator = cadHatchBoundaryPathContainer.getBoundaryPaths().iterator();
					try
					{
						while (pathIterator.hasNext())
						{
							ICadBoundaryPath boundaryPath = (ICadBoundaryPath) pathIterator.next();
							CadEdgeBoundaryPath edgeBoundaryPath = (CadEdgeBoundaryPath) boundaryPath;
							dxfWriter.writeInt32(93, edgeBoundaryPath.getNumberOfEdges());
							// The count check runs before each edge. An empty edge list writes
							// only group 93, while a count mismatch throws BaseException after
							// group 93 has already been written.
							for (int i = 0; i < edgeBoundaryPath.getEdgeObjects().size(); i++)
							{
								if (edgeBoundaryPath.getEdgeObjects().size() != edgeBoundaryPath.getEdgeTypes().size())
								{
									throw new BaseException("Objects count doesn't equal types count.");
								}
								// Group 72 always comes first; an edge object of none of the four
								// handled classes gets only this group.
								dxfWriter.writeInt16(72, edgeBoundaryPath.getEdgeTypes().get_Item(i));
								if (TypeHelper.isInstanceOf(edgeBoundaryPath.getEdgeObjects().get_Item(i), CadBoundaryPathSpline.class))
									writeSplineBoundary((CadBoundaryPathSpline) edgeBoundaryPath.getEdgeObjects().get_Item(i), dxfWriter);
								else if (TypeHelper.isInstanceOf(edgeBoundaryPath.getEdgeObjects().get_Item(i), CadBoundaryPathLine.class))
									writeLineBoundary((CadBoundaryPathLine) edgeBoundaryPath.getEdgeObjects().get_Item(i), dxfWriter);
								else if (TypeHelper.isInstanceOf(edgeBoundaryPath.getEdgeObjects().get_Item(i), CadBoundaryPathCircularArc.class))
									writeArcBoundary((CadBoundaryPathCircularArc) edgeBoundaryPath.getEdgeObjects().get_Item(i), dxfWriter);
								else if (TypeHelper.isInstanceOf(edgeBoundaryPath.getEdgeObjects().get_Item(i), CadBoundaryPathCircularEllipse.class))
									writeEllipseBoundary((CadBoundaryPathCircularEllipse) edgeBoundaryPath.getEdgeObjects().get_Item(i), dxfWriter);
							}
						}
					}
					finally
					{
						if (TypeHelper.implementsType(pathIterator, Disposable.class))
							((Disposable) pathIterator).dispose();
					}
				}

				// The 97 count is taken from the container getter and written before the handles;
				// each handle string becomes one 330 group.
				dxfWriter.writeInt32(97, cadHatchBoundaryPathContainer.getBoundaryObjectCount());
				Iterator handleIterator = cadHatchBoundaryPathContainer.getBoundaryObjectHandles().iterator();
				try
				{
					while (handleIterator.hasNext())
					{
						String s = (String) handleIterator.next();
						dxfWriter.writeString(330, s);
					}
				}
				finally
				{
					if (TypeHelper.implementsType(handleIterator, Disposable.class))
						((Disposable) handleIterator).dispose();
				}
			}
		}
		finally
		{
			if (TypeHelper.implementsType(containerIterator, Disposable.class))
				((Disposable) containerIterator).dispose();
		}

	}

	/**
	 * Center, major-axis end point and axis ratio are written as stored; only the angles may be
	 * changed before output.
	 */
	private void writeEllipseBoundary(CadBoundaryPathCircularEllipse ellipse, DxfWriter dxfWriter)
	{
		dxfWriter.writePoint2D(10, 20, ellipse.getCenterPoint());
		dxfWriter.writePoint2D(11, 21, ellipse.getMajorEndPoint());

		dxfWriter.writeDouble(40, ellipse.getAxisRatio());

		double startAngle = ellipse.getStartAngle();
		double endAngle = ellipse.getEndAngle();
		// When the counterclockwise flag is 1, both angles are mirrored as 360 minus the angle;
		// for example, start 30 and end 90 become 330 and 270. The flag itself follows in group
		// 73.
		if (ellipse.getCounterclockwiseFlag() == 1)
		{
			startAngle = 360 - ellipse.getStartAngle();
			endAngle = 360 - ellipse.getEndAngle();
		}

		dxfWriter.writeDouble(50, startAngle);
		dxfWriter.writeDouble(51, endAngle); //2nd angle

		dxfWriter.writeInt16(73, ellipse.getCounterclockwiseFlag());
	}

	/**
	 * Unlike the ellipse writer, the arc angles are written as stored, whatever the direction flag
	 * in group 73 holds.
	 */
	private void writeArcBoundary(CadBoundaryPathCircularArc arc, DxfWriter dxfWriter)
	{
		dxfWriter.writePoint2D(10, 20, arc.getCenterPoint());
		dxfWriter.writeDouble(40, arc.getRadius());
		dxfWriter.writeDouble(50, arc.getStartAngle());
		dxfWriter.writeDouble(51, arc.getEndAngle());
		dxfWriter.writeInt16(73, arc.getCounterClockwize());
	}

	private void writeLineBoundary(CadBoundaryPathLine line, DxfWriter dxfWriter)
	{
		dxfWriter.writePoint2D(10, 20, line.getFirstPoint());
		dxfWriter.writePoint2D(11, 21, line.getSecondPoint());
	}

	/**
	 * Writes the spline header (degree 94, rational 73, periodic 74, knot count 95, control point
	 * count 96) before the lists. These counts come from getters and are not checked against the
	 * lists that follow.
	 */
	private void writeSplineBoundary(CadBoundaryPathSpline spline, DxfWriter dxfWriter)
	{
		dxfWriter.writeInt32(94, spline.getDegree());
		dxfWriter.writeInt16(73, spline.getRational());
		dxfWriter.writeInt16(74, spline.getPeriodirc());
		dxfWriter.writeInt16(95, spline.getKnotsNumber());
		dxfWriter.writeInt16(96, spline.getControlPointsNumber());
		Iterator knotIterator = spline.getKnotValues().iterator();
		try
		{
			while (knotIterator.hasNext())
			{
				// Each knot is unboxed to a primitive double and written as its own 40 group.
				dxfWriter.writeDouble(40, TypeHelper.castToBoxed(knotIterator.next(), Double.TYPE).doubleValue());
			}
		}
		finally
		{
			if (TypeHelper.implementsType(knotIterator, Disposable.class))
				((Disposable) knotIterator).dispose();
		}
		int i = 0;
		while (i < spline.getControlPoints().size())
		{
			dxfWriter.writePoint2D(10, 20, spline.getControlPoints().get_Item(i));
			// A weight is written only while the weights list exists and reaches index i; for
			// example, four control points with two weights give 42 groups after the first two
			// points only.
			if ((spline.getWeights() != null) && (i < spline.getWeights().size()))
				dxfWriter.writeDouble(42, spline.getWeights().get_Item(i));
			i++;
		}
		dxfWriter.writeInt16(97, spline.getFitPointsNumber());
		// Fit points are indexed by the stored count, so the fit point list must be at least that
		// long.
		for (i = 0; i < spline.getFitPointsNumber(); i++)
		{
			dxfWriter.writePoint2D(11, 21, spline.getFitPoints().get_Item(i));
		}
		dxfWriter.writeOptionalPoint2D(12, 22, spline.getStartTangent());
		dxfWriter.writeOptionalPoint2D(13, 23, spline.getEndTangent());
	}

	/**
	 * For each pattern line, writes angle 53, base point 43/44 and offset 45/46, then the dash
	 * count 79 followed by that many 49 dash lengths, indexed by the stored count.
	 */
	private void writePatternDefinitions(ItemList<CadHatchPatternData> patternDefinitions, DxfWriter dxfWriter)
	{
		Iterator patternIterator = patternDefinitions.iterator();
		try
		{
			while (patternIterator.hasNext())
			{
				CadHatchPatternData patternData = (CadHatchPatternData) patternIterator.next();
				dxfWriter.writeDouble(53, patternData.getLineAngle());
				dxfWriter.writeDouble(43, patternData.getLineBasePoint().getX());
				dxfWriter.writeDouble(44, patternData.getLineBasePoint().getY());
				dxfWriter.writeDouble(45, patternData.getLineOffset().getX());
				dxfWriter.writeDouble(46, patternData.getLineOffset().getY());
				dxfWriter.writeInt16(79, patternData.getDashLengthCount());
				for (int i = 0; i < patternData.getDashLengthCount(); i++)
				{
					dxfWriter.writeDouble(49, patternData.getDashLengths().get_Item(i));
				}
			}
		}
		finally
		{
			if (TypeHelper.implementsType(patternIterator, Disposable.class))
				((Disposable) patternIterator).dispose();
		}
	}

}
