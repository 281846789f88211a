/*
 * Reads one path record from a DxfReader tag stream into boundary lists, keeping its integer
 * settings in DxfParameter objects. readPath is the entry point: it takes the already-read type
 * tag, then hands off either to readSegments, which builds one PathRun of vertices with optional
 * bulges, or to readBoundaries, which builds one CachedField of typed line, arc, ellipse and
 * spline edges. Every read method returns the first tag it did not consume, so the caller resumes
 * from the returned Variant instead of calling reader.next() again.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fieldcache;

import com.belvovio.viewer.internal.cad.engine.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.cad.engine.core.internal.dxf.DxfReader;
import com.belvovio.viewer.internal.cad.dxf2.Variant;
import com.belvovio.viewer.internal.cad.dxf.entities.ArcEntity2;
import com.belvovio.viewer.internal.cad.dxf.entities.DxfLine;
import com.belvovio.viewer.internal.cad.dxf.entities.Ellipse2;
import com.belvovio.viewer.internal.cad.dxf.entities.Point3d;
import com.belvovio.viewer.internal.cad.dxf.entities.Spline2;
import com.belvovio.viewer.internal.c.a.i.internal.vertices.PolylineVertex3d;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class PathParser implements HatchPath {

    /**
     * Gets the fills.
     *
     * @return The fills.
     */
    public final ObjectList<DxfParameter> getFills() {
        return fills;
    }

    /**
     * Sets the fills.
     *
     * @param value The fills.
     */
    public final void setFills(ObjectList<DxfParameter> value) {
        fills = value;
    }

    private ObjectList<DxfParameter> fills ;
    private final IntegerParameter paramCount;
    private final IntegerParameter typeCode;

    /**
     * Gets the boundaries.
     *
     * @return The boundaries.
     */
    @Override
    public final ObjectList<PathSegmentList> getBoundaries() {
        return boundaries;
    }

    private ObjectList<PathSegmentList> boundaries;

    /**
     * Sets the boundaries.
     *
     * @param value The boundaries.
     */
    @Override
    public final void setBoundaries(ObjectList<PathSegmentList> value) {
        boundaries = value;
    }

    /**
     * Created for code 97; readPath fills it from a trailing code-97 tag, and readBoundaries may
     * add a spline's count to it.
     */
    private final IntegerParameter maxBoundaries;

    @Override
    public final int getMaxBoundaries() {
        return maxBoundaries.getValueOrDefault();
    }

    @Override
    public final void setMaxBoundaries(int value) {
        // Also sets the capacity of names, so names must be non-null here; readPath sets the
        // parameter directly and leaves that capacity untouched.
        maxBoundaries.setValue(value);
        names.setCapacity(value);
    }
    private ObjectList<String> names;

    /**
     * Gets the names.
     *
     * @return The names.
     */
    @Override
    public final ObjectList<String> getNames() {
        return names;
    }

    /**
     * Sets the names.
     *
     * @param value The names.
     */
    @Override
    public final void setNames(ObjectList<String> value) {
        names = value;
    }


    public final int getParamCount() {
        return paramCount.getValueOrDefault();
    }

    public final void setParamCount(int value) {
        paramCount.setValue(value);
    }



    @Override
    public final int getTypeCode() {
        return typeCode.getValueOrDefault();
    }

    @Override
    public final void setTypeCode(int value) {
        this.typeCode.setValue(value);
    }

    /**
     * The casts assume the factory yields IntegerParameter instances for codes 92, 93 and 97; any
     * other type fails here with ClassCastException.
     */
    public PathParser() {

        typeCode = (IntegerParameter) DxfParameterFactory.createByCode(92);
        fills = new ObjectList<DxfParameter>();
        paramCount = (IntegerParameter) DxfParameterFactory.createByCode(93);
        maxBoundaries = (IntegerParameter) DxfParameterFactory.createByCode(97);
        names = new ObjectList<String>();
    }

    /**
     * Expects current to be the tag that starts the path; its integer becomes typeCode and picks
     * the branch below. Returns the first tag after the optional code-97 tag and any code-330
     * names.
     */
    public final Variant readPath(DxfReader reader, Variant current) {
    	typeCode.setValue(current.asInt());
		int flags = typeCode.getValueOrDefault();

		// A fresh list on each call, so only the path just read remains; the chosen reader appends
		// exactly one entry to it.
		boundaries = new ObjectList<PathSegmentList>();

		// bit 2 selects the vertex list form of the boundary
		if ((flags & 2) == 2) {
			current = readSegments(reader);
		} else {
            // In the edge form the next tag holds the edge count, e.g. a value of 3 makes
            // readBoundaries read three typed edges.
            current = reader.next();
			int polyNumber = current.asInt();
			current = readBoundaries(polyNumber, reader);			
		}
		if (current.getHandle() == 97) {
			maxBoundaries.setValue( current.asInt());
			current = reader.next();
		}

		// Each consecutive code-330 tag is appended; names is not cleared first, so repeated
		// readPath calls on one instance accumulate entries.
		while (current.getHandle() == 330) {
			names.addItem(current.getTextValue());
			current = reader.next();
		}
		return current;
    }

    /**
     * Reads edges into one CachedField until it holds polyNumber segments; with a polyNumber of
     * zero or less it adds an empty CachedField and returns the single tag it read. Within an edge
     * every field tag is optional but is only taken in the fixed order checked below; an
     * out-of-order tag leaves that field unset and stays as current.
     */
    private Variant readBoundaries(int polyNumber, DxfReader reader) {
    	CachedField segments = new CachedField();
        Variant current = reader.next();
    	while(!(segments.getSegments().size() >= polyNumber)) {
    		// Throws when the next edge does not open with code 72, e.g. when the previous edge
    		// left an unrecognised tag behind or the count exceeds the edges present.
    		if (current.getHandle() != 72) {
                throw new com.belvovio.viewer.internal.cad.engine.core.internal.Exceptions.Exception("Code of value isn't 72 - cannot get boundary type.");
            }
    		// The edge type is also kept in getWidth() as a ShortParameter, one entry per edge,
    		// before the edge itself is parsed.
    		int segmentType = current.asShort();
			ShortParameter edgeType = new ShortParameter(72);
			edgeType.setValue((short)segmentType);
			segments.getWidth().addItem(edgeType);
			current = reader.next();
			switch (segmentType) {
			case 1:
				DxfLine lineEntity = new DxfLine();
				if (current.getHandle() == 10) {
					lineEntity.getStartPoint().setX(current.asDouble());
					current = reader.next();
				}
				if (current.getHandle() == 20) {
					lineEntity.getStartPoint().setY(current.asDouble());
					current = reader.next();
				}
				if (current.getHandle() == 11) {
					lineEntity.getEndPoint().setX(current.asDouble());
					current = reader.next();
				}
				if (current.getHandle() == 21) {
					lineEntity.getEndPoint().setY(current.asDouble());
					current = reader.next();
				}

				segments.getSegments().addItem(lineEntity);
				break;
			case 2:
				ArcEntity2 arcEntity = new ArcEntity2();
				if (current.getHandle() == 10) {
					arcEntity.getCenterPoint().setX(current.asDouble());
					current = reader.next();
				}
				if (current.getHandle() == 20) {
					arcEntity.getCenterPoint().setY(current.asDouble());
					current = reader.next();
				}
				if (current.getHandle() == 40) {
					arcEntity.setRadius(current.asDouble());
					current = reader.next();
				}
				if (current.getHandle() == 50) {
					arcEntity.setStartAngle(current.asDouble());
					current = reader.next();
				}
				if (current.getHandle() == 51) {
					arcEntity.setEndAngle(current.asDouble());
					current = reader.next();
				}
				if (current.getHandle() == 73) {
					arcEntity.setFlags(current.asShort());
					current = reader.next();
				}

				segments.getSegments().addItem(arcEntity);
				break;
			case 3:
				Ellipse2 ellipseEntity = new Ellipse2();
				if (current.getHandle() == 10) {
					ellipseEntity.getCenter().setX(current.asDouble());
					current = reader.next();
				}
				if (current.getHandle() == 20) {
					ellipseEntity.getCenter().setY(current.asDouble());
					current = reader.next();
				}
				if (current.getHandle() == 11) {
					ellipseEntity.getMajorAxisEnd().setX(current.asDouble());
					current = reader.next();
				}
				if (current.getHandle() == 21) {
					ellipseEntity.getMajorAxisEnd().setY(current.asDouble());
					current = reader.next();
				}
				if (current.getHandle() == 40) {
					ellipseEntity.setRatio(current.asDouble());
					current = reader.next();
				}
				if (current.getHandle() == 50) {
					ellipseEntity.setStartAngle (current.asDouble());
					current = reader.next();
				}
				if (current.getHandle() == 51) {
					ellipseEntity.setEndAngle(current.asDouble());
					current = reader.next();
				}
				if (current.getHandle() == 73) {
					int format = current.asShort();
					ellipseEntity.getFlags().readFrom(current);
					// A non-zero code-73 value mirrors both angles about 360, e.g. a start of 30
					// and an end of 90 become 330 and 270.
					if (format != 0) {
						double start = 360 - ellipseEntity.getStartAngle();
						ellipseEntity.setStartAngle(start);
						double end = 360 - ellipseEntity.getEndAngle();
						ellipseEntity.setEndAngle(end);
					}
					current = reader.next();
				}

				segments.getSegments().addItem(ellipseEntity);
				break;

			case 4:
				// A spline is read in stages: header codes 94, 73, 74, 95 and 96, a block of
				// code-40 values, vertices, then an optional count-prefixed list of 11/21 points
				// followed by 12/22 and 13/23 values.
				Spline2 splineEntity = new Spline2();
				if (current.getHandle() == 94) {
					splineEntity.setColorIndex(current.asInt());
					current = reader.next();
				}
				if (current.getHandle() == 73) {
					splineEntity.setAlignment(current.asShort());
					current = reader.next();
				}
				if (current.getHandle() == 74) {
					splineEntity.setOpacity(current.asShort());
					current = reader.next();
				}
				if (current.getHandle() == 95) {
					splineEntity.setBrightness(current.asShort());
					current = reader.next();
				}
				if (current.getHandle() == 96) {
					splineEntity.setFlags(current.asShort());
					current = reader.next();
				}

				// Consumes exactly getBrightness() tags but keeps only code-40 ones, e.g. a value
				// of 4 with one stray tag yields three extents.
				for (int i = 0; i < splineEntity.getBrightness(); i++) {
					if (current.getHandle() == 40) {
						splineEntity.getExtents().addValue(current.asDouble());
					}
					current = reader.next();
				}

				// Ends at a code-72 tag, a code-97 tag, or once the vertex count reaches
				// getFlags(); each pass adds a vertex even if neither coordinate tag is present,
				// plus an optional code-42 value.
				while (!(current.getHandle() == 72 || current.getHandle() == 97 ||
                        splineEntity.getVertices().size() >= splineEntity.getFlags())) {
					Point3d vertex = new Point3d();
					if (current.getHandle() == 10) {
						vertex.setX(current.asDouble());
						current = reader.next();
					}
					if (current.getHandle() == 20) {
						vertex.setY(current.asDouble());
						current = reader.next();
					}
					splineEntity.getVertices().addItem(vertex);
					if (current.getHandle() == 42) {
						splineEntity.getTransform().addValue(current.asDouble());
						current = reader.next();
					}
				}

				// A code-72 tag here starts the next edge, so the spline ends without the later
				// stages.
				if (current.getHandle() == 72) {
					segments.getSegments().addItem(splineEntity);
					break;
				}

				if (current.getHandle() == 97) {
					int order = current.asInt();
					current = reader.next();
					// A positive count becomes the order only when a code-11 point follows;
					// otherwise it is added to maxBoundaries and the order stays unchanged. A zero
					// or negative count is stored as the order directly.
					if (order > 0) {
						if (current.getHandle() == 11) {
							splineEntity.setOrder((short) order);
						} else {
                            maxBoundaries.addValue(order);
						}
					} else {
                        splineEntity.setOrder((short) order);
					}
				}

				// Reads getOrder() points from codes 11/21; a negative order reads none but still
				// goes on to the 12/22 and 13/23 checks.
				for (int i = 0; i < splineEntity.getOrder(); i++) {
					Point3d vertex = new Point3d();
					if (current.getHandle() == 11) {
						vertex.setX(current.asDouble());
						current = reader.next();
					}
					if (current.getHandle() == 21) {
						vertex.setY(current.asDouble());
						current = reader.next();
					}
					splineEntity.getPoints().addItem(vertex);
				}

				if (splineEntity.getOrder() == 0) {
					segments.getSegments().addItem(splineEntity);
					break;
				}

				if (current.getHandle() == 12) {
					splineEntity.getNormal().setX(current.asDouble());
					current = reader.next();
				}
				if (current.getHandle() == 22) {
					splineEntity.getNormal().setY(current.asDouble());
					current = reader.next();
				}
				if (current.getHandle() == 13) {
					splineEntity.getOrigin().setX(current.asDouble());
					current = reader.next();
				}
				if (current.getHandle() == 23) {
					splineEntity.getOrigin().setY(current.asDouble());
					current = reader.next();
				}

				segments.getSegments().addItem(splineEntity);
				break;
			default:
				throw new ArgumentOutOfRangeException();
			}

    	}
    	
    	// The whole edge list becomes a single entry in boundaries, with its capacity set from
    	// polyNumber.
    	segments.setCapacity(polyNumber);
    	boundaries.addItem(segments);
    	return current;
	}

	/**
	 * Builds one PathRun from code 72, 73 and 93 tags in any order and stops at the first other
	 * tag, which it returns. A non-zero 72 marks the run closed and a non-zero 73 filled; neither
	 * flag is ever set back to false.
	 */
	private Variant readSegments(DxfReader reader) {
		boolean isContinue = true;
		PathRun segments = new PathRun();
		Variant current = reader.next();
		while (isContinue){
		 switch (current.getHandle()) {
		case 72:
			if (current.asShort() != 0)
				segments.setClosed(true);
			current = reader.next();
			break;
		case 73:
			if (current.asShort() != 0)
				segments.setFilled(true);
			current = reader.next();
			break;
		case 93:
			int vertexCount = current.asInt();

			// Each vertex consumes exactly two tags, plus a third when the run is already closed,
			// whatever their codes; a value under a wrong code stays 0. So 72 must precede 93 for
			// bulges to be read, e.g. 72=1 then 93=2 reads six tags.
			for (int i = 0; i < vertexCount; i++) {
				double x = 0, y = 0, bulge = 0;

				Variant xTag = reader.next();
				if (xTag.getHandle() == 10) {
					x = xTag.asDouble();
				}

				Variant yTag = reader.next();
				if (yTag.getHandle() == 20) {
					y = yTag.asDouble();
				}

				PolylineVertex3d vertex = new PolylineVertex3d();
				vertex.getLocation().setX(x);
				vertex.getLocation().setY(y);

				if (segments.isClosed()) {
					Variant bulgeTag = reader.next();
					if (bulgeTag.getHandle() == 42) {
						bulge = bulgeTag.asDouble();
					}
					vertex.getBulge().setValue(bulge);
				}
				segments.getSegments().addItem(vertex);
			}
			// Set to the latest declared count; after several code-93 tags the list holds more
			// vertices than this.
			segments.setCapacity(vertexCount);

			// Steps past the last vertex tag so the switch sees the next unread tag.
			current = reader.next();
			break;
		default:
			isContinue = false;
			break;
		}
		}

		boundaries.addItem(segments);
		return current;
	}
}
