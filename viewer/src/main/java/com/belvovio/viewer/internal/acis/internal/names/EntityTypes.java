/*
 * Collects the record type names used by the reader as string constants, such as the values
 * returned by typeName in the surface classes; the class holds no state and cannot be
 * instantiated.
 */
package com.belvovio.viewer.internal.acis.internal.names;

public final class EntityTypes
{
/**
 * The private constructor keeps this a constants-only holder.
 */
private EntityTypes() {}
	
	public static final String EYE_REFINEMENT = "eye_refinement";
	public static final String END_FIELDS = "end_fields";
	public static final String ASM_HEADER = "asmheader";
	public static final String BODY = "body";
	public static final String LUMP = "lump";
	public static final String SHELL = "shell";
	public static final String FACE = "face";
	public static final String SURFACE = "surface";
	public static final String LOOP = "loop";
	public static final String PLANE_SURFACE = "plane-surface";
	public static final String CONE_SURFACE = "cone-surface";
	public static final String TORUS_SURFACE = "torus-surface";
	public static final String COEDGE = "coedge";
	public static final String EDGE = "edge";
	public static final String VERTEX = "vertex";
	public static final String POINT = "point";
	public static final String SPHERE_SURFACE = "sphere-surface";
	/**
	 * StraightCurve and Transform return the literals "straight-curve" and "transform" directly
	 * rather than these constants, so each pair must be kept in step when either changes.
	 */
	public static final String STRAIGHT_CURVE = "straight-curve";
	public static final String ELLIPSE_CURVE = "ellipse-curve";
	public static final String TRANSFORM = "transform";
	public static final String PCURVE = "pcurve";
	public static final String INTCURVE_CURVE = "intcurve-curve";
	public static final String SPLINE_SURFACE = "spline-surface";

	/**
	 * Unlike the others, begins with a hyphen and reads as a suffix rather than a whole name.
	 */
	public static final String ATTRIB_SUFFIX = "-attrib";
	public static final String VERTEX_TEMPLATE = "vertex_template";
	public static final String TCOEDGE_COEDGE = "tcoedge-coedge";
	public static final String TEDGE_EDGE = "tedge-edge";
	public static final String TVERTEX_VERTEX = "tvertex-vertex";
}
