/*
 * Writes one path as a polyline made of a header entity, one vertex entity per point and a closing
 * entity, taking color, width and style name from the path's cell. The header and vertices are 3D
 * when any point has a nonzero Z and 2D otherwise. applyResources sets styleName by finding or
 * adding a linetype record for the pen's dash pattern, and createElements copies styleName onto
 * every element. Elements therefore carry that linetype only when applyResources (or setStyleName)
 * ran first.
 */
package com.belvovio.viewer.internal.vendor.graphics.imaging.internal.shapes;

import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.DictionaryEntry2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.c.a.i.internal.dxfconst.DxfCodes;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.drawing.AdaptiveResampler;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.drawing.BasicAllocator;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.dxf.DxfColor;
import com.belvovio.viewer.internal.cad.dxf2.ResourceDictionary;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.entities.AttributeMap;
import com.belvovio.viewer.internal.cad.dxf.entities.IDxfElement;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.c.a.i.internal.geometry2.Point3D2;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.core.model.internal.polylines.Polyline2d;
import com.belvovio.viewer.internal.cad.core.model.internal.polylines.Polyline3d;
import com.belvovio.viewer.internal.cad.core.model.internal.polylines.PolylineEntity;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.runtime.Operators;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.viewtable.LinetypeTableRecord;
import com.belvovio.viewer.internal.c.a.i.internal.vertices.PolylineVertex3d;
import com.belvovio.viewer.internal.c.a.i.internal.vertices.Vertex;
import com.belvovio.viewer.internal.c.a.i.internal.vertices.Vertex2d;

import java.util.Iterator;

public class PolylineShape extends ShapeBase {
    private Point3D2[] points;
    private String styleName;

    public final Point3D2[] getPoints() {
        return this.points;
    }

    public final void setPoints(Point3D2[] value) {
        this.points = value;
    }

    public final String getStyleName() {
        return this.styleName;
    }

    public final void setStyleName(String value) {
        this.styleName = value;
    }

    /**
     * Produces nothing when neither pen nor brush has a nonzero ARGB value, and the pen's color
     * wins when both do. For n points the handles use index + 0 for the header, index + 1 to index
     * + n for the vertices and index + n + 1 for the closing entity, which is why getCount is n +
     * 2.
     */
    @Override
    public ObjectList<IDxfElement> createElements() {
        ObjectList<IDxfElement> elements = new ObjectList<>();
        Color2 color = null;

        BasicAllocator fill = getElement().getPen();
        if (fill != null && fill.getColor().toArgb() != 0) {
            color = fill.getColor();
        } else {
            AdaptiveResampler sampler = getElement().getBrush();
            if (sampler != null && sampler.getColor().toArgb() != 0) {
                color = sampler.getColor();
            }
        }

        if (color != null) {
            PolylineEntity polyline = createStyleElement();
            elements.addItem(polyline);
            writeIndex(polyline, 0);
            applyDefaultStyle(polyline, getElement());
            polyline.getEntitiesFollow().setValue((short) 1);

            // The same DXF color index goes to the header here and to each vertex's flags.
            DxfColor cell = buildBounds(color);
            polyline.setMeshN((int) cell.getIndex());

            // Width comes from the pen only, so a brush-only color leaves both widths unset.
            if (fill != null) {
                polyline.setStartWidth(fill.getWidth());
                polyline.setEndWidth(fill.getWidth());
            }

            for (int idx = 0; idx < getPoints().length; idx++) {
                elements.addItem(createPointElement(getPoints()[idx], cell, idx));
            }

            AttributeMap seqEnd = new AttributeMap();
            writeIndex(seqEnd, getPoints().length + 1);
            applyDefaultStyle(seqEnd, getElement());
            elements.addItem(seqEnd);
        }

        Iterator iterator = elements.iterator();
        try {
            while (iterator.hasNext()) {
                ((IDxfElement) iterator.next()).setStyle(this.styleName);
            }
        } finally {
            if (Operators.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return elements;
    }

    /**
     * Any point off the z = 0 plane makes the polyline 3D with flag 8; a flat one becomes 2D and
     * takes the style name only if it is non-empty.
     */
    private PolylineEntity createStyleElement() {
        PolylineEntity polyline;
        if (hasVisiblePoints()) {
            polyline = new Polyline3d();
            polyline.setFlags((short) 8);
        } else {
            polyline = new Polyline2d();
            if (!StringHelper.isNullOrEmpty(this.styleName)) {
                polyline.setStyle(this.styleName);
            }
        }
        return polyline;
    }

    /**
     * Vertex i gets handle index + i + 1. Z is written only when the same test that chose the
     * header type finds a point off the plane.
     */
    private Vertex createPointElement(Point3D2 point, DxfColor cell, int offset) {
        boolean z3D = hasVisiblePoints();

        Vertex vertex = z3D ? new PolylineVertex3d() : new Vertex2d();
        writeIndex(vertex, offset + 1);
        applyDefaultStyle(vertex, getElement());
        vertex.setVertexFlags((int) cell.getIndex());

        vertex.getLocation().setX(point.getX());
        vertex.getLocation().setY(point.getY());
        if (z3D) {
            vertex.getLocation().setZ(point.getZ());
        }

        return vertex;
    }

    // True when any point lies off the z = 0 plane.
    private boolean hasVisiblePoints() {
        for (Point3D2 pt : getPoints()) {
            // A Z of 0.00005 counts as flat, while 0.0002 does not.
            if (MathHelper.abs(pt.getZ()) > 0.0001d) {
                return true;
            }
        }
        return false;
    }

    /**
     * ShapeFactory advances its index counter by this value.
     */
    @Override
    public int getCount() {
        return getPoints().length + 2;
    }

    // Reuses a linetype with the same dash pattern, or registers a new one.
    @Override
    public void applyResources(ResourceDictionary resources) {
        // Expects the element and its pen to be non-null. A null or empty pattern, or one whose
        // first dash is 0, gets the default name.
        float[] dashPattern = getElement().getPen().getDashPattern();
        if (dashPattern == null || dashPattern.length == 0 || dashPattern[0] == 0) {
            this.styleName = DxfCodes.getDefaultName();
        } else {
            boolean matched = false;

            // A record matches when it has one parameter per dash and each stored value, with odd
            // positions sign-flipped back, equals the dash exactly. Pattern {4, 2} matches stored
            // {4, -2}, since 4 · 1 = 4 and -2 · -1 = 2. A same-size record that differs resets
            // matched, and the search moves on.
            for (Object entry : resources) {
                LinetypeTableRecord existing = (LinetypeTableRecord) ((DictionaryEntry2) entry).getValue();
                if (existing.getParameters().size() == dashPattern.length) {
                    matched = true;
                    for (int idx = 0; idx < dashPattern.length; idx++) {
                        double segment = dashPattern[idx];
                        double expected = ((DoubleParameter) existing.getParameters().get_Item(idx)).getValue() * (idx % 2 == 0 ? 1 : -1);
                        if (segment != expected) {
                            matched = false;
                            break;
                        }
                    }
                    if (matched) {
                        this.styleName = existing.getName();
                        break;
                    }
                }
            }

            if (!matched) {
                // The name comes from the dictionary's size before this record is added, so
                // records added one after another get successive counts.
                String name = IntFormatter.toString(resources.size());
                LinetypeTableRecord tableRecord = new LinetypeTableRecord();
                tableRecord.setName8(name);
                tableRecord.setDashCount((short) dashPattern.length);
                tableRecord.setAlignment((short) 65);

                double totalLen = 0;
                for (int idx = 0; idx < dashPattern.length; idx++) {
                    DoubleParameter param = (DoubleParameter) DxfParameterFactory.create(49);
                    // Odd positions are stored negated, so {4, 2} is stored as {4, -2}, the form
                    // the matching loop expects.
                    param.setValue(Double.valueOf(dashPattern[idx] * (idx % 2 == 0 ? 1 : -1)));
                    totalLen += MathHelper.Abs((Double) param.getValue());
                    tableRecord.getParameters().addItem(param);
                }
                // The length is the sum of the absolute values. For {4, 2} it is 4 + 2 = 6.
                tableRecord.setPatternLength(totalLen);

                resources.addEntry(name, tableRecord);
                this.styleName = name;
            }
        }
    }
}
