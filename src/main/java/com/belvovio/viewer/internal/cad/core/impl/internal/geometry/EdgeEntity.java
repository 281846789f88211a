/*
 * Models an edge that records a leading angle parameter and, during traversal, writes start and
 * end angles into any ellipse curve it references. After load stores the plain parameters,
 * traverse walks the edge's attribute indices into the shared entity collection. It collects up to
 * two endpoint points from the referenced vertices, then writes angles into each referenced
 * ellipse curve. The angles come either from tokens of the edge's name, when the name has more
 * than twelve space-separated parts, or from the positions of the two endpoints around the curve's
 * center.
 */
package com.belvovio.viewer.internal.cad.core.impl.internal.geometry;

import com.belvovio.viewer.internal.cad.core.impl.internal.vectors.Vector3;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.geometry.GeometryUtil;
import com.belvovio.viewer.internal.cad.core.impl.internal.lists.ArrayRecord;
import com.belvovio.viewer.internal.cad.core.impl.internal.lists.FloatList;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.NumberParser;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.calendars2.NumberFormatInfo2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.sync.Disposable;

public class EdgeEntity extends Entity2 {

    /**
     * First plain parameter from load; it stays 0 when that list is empty, and it is the only
     * field equals adds to the base comparison.
     */
    private float angle;

    public final float getAngle() {
        return this.angle;
    }

    /**
     * Gets the short type name of the entity.
     *
     * @return The short type name of the entity.
     */
    @Override
    public String typeName() {
        return "edge";
    }

    private FloatList parameters3 = new FloatList();

    /**
     * Load the entity information.
     *
     * @param name          The entity name.
     * @param blocks        The block references.
     * @param parameters1   The plain parameters.
     * @param parameters2   The string parameters.
     */
    @Override
    public void load(String name, ArrayRecord blocks, FloatList parameters1, ObjectList<String> parameters2) {
        super.load(name, blocks, parameters1, parameters2);
        if (parameters1.size() > 0) this.angle = parameters1.get(0);
        // Keeps a reference to the caller's list, not a copy, so later changes to that list show
        // through here.
        this.parameters3 = parameters1;
    }

    /**
     * Builds arcs referenced by this edge.
     *
     * @param entities  The entities.
     */
    @Override
    public void traverse(IndexedCollection<Entity2> entities) {

        Point2 point1 = null;
        Point2 point2 = null;

        // One-element arrays act as out parameters that tryParseFloat writes into.
        float[] startValue = {0.0f};
        float[] endValue = {0.0f};

        ArrayRecord.Enumerator iterator = this.getAttributes().iterator();
        try {
            while (iterator.nextItem()) {
                int attributeNumber = iterator.getCurrent();
                // Attribute indices that do not resolve in the collection are skipped.
                if (!entities.containsIndex(attributeNumber)) continue;

                if (TypeHelper.isInstance(entities.get(attributeNumber), VertexEntity.class)) {
                    VertexEntity vertex = (VertexEntity)entities.get(attributeNumber);
                    // The vertex's last attribute is taken as its point. The first vertex found
                    // fills point1, and every later one overwrites point2.
                    int endpointIndex = vertex.getAttributes().size();
                    if (entities.containsIndex(vertex.getAttributes().get(endpointIndex - 1)) &&
                            TypeHelper.isInstance(entities.get(vertex.getAttributes().get(endpointIndex - 1)), Point2.class)) {

                        if (point1 == null)
                            point1 = (Point2)entities.get(vertex.getAttributes().get(endpointIndex - 1));
                        else point2 = (Point2)entities.get(vertex.getAttributes().get(endpointIndex - 1));
                    }
                }
                // Points only come from attributes already visited. A curve listed before both
                // vertices therefore reaches neither angle branch unless the name is long enough.
                if (TypeHelper.isInstance(entities.get(attributeNumber), EllipseCurveEntity.class)) {
                    EllipseCurveEntity c = (EllipseCurveEntity)entities.get(attributeNumber);
                    // When there are more than twelve tokens, tokens 5 and 7 of the name are read
                    // as the start and end angles.
                    String[] sb = StringHelper.split(this.getName(), new String[] { " " }, 1);
                    NumberFormatInfo2 numberFormatInfo2 = new NumberFormatInfo2();
                    // The decimal separator is fixed to "." so parsing does not depend on the
                    // current locale.
                    numberFormatInfo2.setNumberDecimalSeparator(".");
                    if (sb.length > 12) {
                        startValue[0] = 0.0f;
                        endValue[0] = 0.0f;
                        // 167 is the number style used for parsing floating-point values
                        boolean success = NumberParser.tryParseFloat(sb[5], 167, numberFormatInfo2, startValue) && NumberParser.tryParseFloat(sb[7], 167, numberFormatInfo2, endValue);
                        // Both angles are written only when both tokens parse; otherwise the curve
                        // keeps the angles it loaded.
                        if (success) {
                            c.setStartAngle(startValue[0]);
                            c.setEndAngle(endValue[0]);
                        }
                    } else if (point1 != null && point2 != null) {
                        Vector3 point0 = new Vector3(c.getCenter().getX(), c.getCenter().getY(), c.getCenter().getZ());
                        Vector3 end1 = new Vector3(point2.getX(), point2.getY(), point2.getZ());
                        Vector3 end2 = new Vector3(point1.getX(), point1.getY(), point1.getZ());

                        // delta is computed from the two endpoints around the center. startAngle
                        // comes from point1 against a point one unit along +X from the center, and
                        // the end angle is start plus delta.
                        double delta = GeometryUtil.computeAngle(end2, point0, end1);
                        Vector3 point3 = new Vector3(point0.getX() + 1D, point0.getY(), point0.getZ());
                        double startAngle = GeometryUtil.computeAngle(end2, point0, point3);
                        c.setStartAngle((float) startAngle);
                        c.setEndAngle((float) (startAngle + delta));
                        // When point1 lies below the center, the start angle is negated and the
                        // same span delta is added to it.
                        if (point1.getY() < c.getCenter().getY()) {
                            c.setStartAngle((float) -startAngle);
                            c.setEndAngle((float) (-startAngle + delta));
                        }
                        // When point2 is below the center, point1 is level with the center within
                        // 0.0001 and the normal's X is positive, the arc is reset to start at -π
                        // and run delta from there.
                        if (point2.getY() < c.getCenter().getY() && MathHelper.Abs(point1.getY() - c.getCenter().getY()) < 0.0001 &&
                                c.getNormal().getX() > 0) {
                            c.setStartAngle(-3.1415927F);
                            c.setEndAngle((float) (c.getStartAngle() + delta));
                        }
                    }
                }
            }
        }
        finally {
            // The enumerator is disposed only if it implements Disposable, whether the loop ends
            // normally or throws.
            if (TypeHelper.isInstance(iterator, Disposable.class)){
                ((Disposable)iterator).dispose();
            }
        }
    }

    @Override
    public boolean equals(Object other) {
        if (!super.equals(other)) {
            return false;
        }
        EdgeEntity that = TypeHelper.cast(other, EdgeEntity.class);
        if (that == null) {
            return false;
        }

        // Angles are compared with ==, so a NaN angle never lets two edges be equal.
        return this.angle == that.angle;
    }

    @Override
    public int hashCode() {
        // The base hash is kept. It stays consistent with equals because equal edges must first
        // pass super.equals.
        return super.hashCode();
    }
}
