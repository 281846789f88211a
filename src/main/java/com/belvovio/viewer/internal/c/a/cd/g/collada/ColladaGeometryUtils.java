/*
 * Turns parsed COLLADA elements into geometry and runs a few vector routines on the results.
 * Transform elements are folded into one Matrix4x4 by multiplying each on the right of the running
 * matrix in list order, and buildCameraTransform puts that node transform in front of a
 * perspective projection from the first usable camera. Vertex positions are read through POSITION
 * inputs, Sources and their accessors. On light segments, intersectEdge finds where a light node's
 * line meets a polyline edge, splitPolygons uses it to mark entering and leaving points and
 * regroups the sets through the recursive collectPolygons, and intersectLines repeats the
 * closest-point test on unbounded lines. sampleCurve turns weighted control points into a
 * polyline, and two scans find extreme points and bounds. The class holds no state; methods with
 * extra results write them into slot 0 of caller-supplied one-element arrays, while
 * readPositionFromInputs and collectPolygons change the Source and index set passed to them.
 */
package com.belvovio.viewer.internal.c.a.cd.g.collada;

import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Camera;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.CameraOpticsTechniqueCommonPerspective;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.InputLocal;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.InstanceCamera;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.LibraryCameras;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Matrix;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Node;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Orient;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Parameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Rotate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Scale;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Skew;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Source;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Translate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Vertices;
import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.commondefinitions.Point3D;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.OrientOriginAccessor;
import com.belvovio.viewer.internal.shared.imaging.cad.core.geometry.RectBounds;
import com.belvovio.viewer.internal.geometry2.CurveGeometry;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;

import java.util.Iterator;

/**
 * Each transform helper returns its current argument unchanged when the element is null or its
 * text does not parse to the expected count of numbers, so one malformed element is skipped rather
 * than breaking the whole chain.
 */
public final class ColladaGeometryUtils {

    /**
     * Parses the 16 numbers of a matrix element and multiplies them onto current; any other count
     * leaves current as it is.
     */
    private static Matrix4x4 applyMatrix(Matrix matrix, Matrix4x4 current) {
        if (matrix == null) {
            return current;
        }
        double[] values = ArrayParser.parseFloats(matrix.getText());
        if (values.length != 16) {
            return current;
        }
        double[] transposed = new double[values.length];
        // transpose the 4x4 values before building the matrix
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                // Moves the value at text position i*4+j to index i+j*4, so text read row by row
                // becomes an array ordered column by column; the values at text positions 3, 7 and
                // 11 (the last column) land at indices 12, 13 and 14.
                transposed[i + j * 4] = values[i * 4 + j];
            }
        }

        // Current stays the left factor here as in every apply method, so applyTransforms composes
        // elements in the order they are listed.
        return Matrix4x4.multiply(current, new Matrix4x4(transposed, true));
    }

    /**
     * Maps an axis-angle quadruple (axis x, y, z, then angle) to one of the three axis rotation
     * factories, passing values[3] through unchanged; only an axis with a component equal to 1 is
     * recognised, and the first such component wins, so "1 1 0 45" rotates about X.
     */
    private static Matrix4x4 axisRotation(double[] values) {
        if (values.length != 4) {
            return null;
        }
        double angle = values[3];
        // Double.MIN_VALUE is the smallest positive double, so this test holds only when the
        // component is exactly 1.0; 0.9999999 does not match.
        if (MathOps.abs(values[0] - 1.0) < Double.MIN_VALUE) {
            return Matrix4x4.rotationX(angle);
        } else if (MathOps.abs(values[1] - 1.0) < Double.MIN_VALUE) {
            return Matrix4x4.rotationY(angle);
        } else {
            if (MathOps.abs(values[2] - 1.0) < Double.MIN_VALUE) {
                return Matrix4x4.rotationZ(angle);
            }

        }
        // An axis with no component exactly 1, such as "0 0.6 0.8 30", yields a
        // default-constructed Matrix4x4 and not a rotation about that axis.
        return new Matrix4x4();
    }

    /**
     * Rotate text must hold exactly four numbers; the resulting rotation is multiplied to the
     * right of current.
     */
    private static Matrix4x4 applyRotate(Rotate rotate, Matrix4x4 current) {
        if (rotate == null) {
            return current;
        }
        double[] values = ArrayParser.parseFloats(rotate.getText());
        if (values.length != 4) {
            return current;
        }
        Matrix4x4 axisRotation = ColladaGeometryUtils.axisRotation(values);
        if (axisRotation == null) {
            return current;
        }
        return Matrix4x4.multiply(current, axisRotation);
    }

    /**
     * Scale text must hold exactly three factors; "2 2 1" becomes Matrix4x4.scale(2, 2, 1) on the
     * right of current.
     */
    private static Matrix4x4 applyScale(Scale scale, Matrix4x4 current) {
        if (scale == null) {
            return current;
        }
        double[] values = ArrayParser.parseFloats(scale.getText());
        if (values.length != 3) {
            return current;
        }
        return Matrix4x4.multiply(current, Matrix4x4.scale(values[0], values[1], values[2]));
    }

    /**
     * Translate text must hold exactly three offsets; "1 2 3" becomes Matrix4x4.translation(1, 2,
     * 3) on the right of current.
     */
    private static Matrix4x4 applyTranslate(Translate translate, Matrix4x4 current) {
        if (translate == null) {
            return current;
        }
        double[] values = ArrayParser.parseFloats(translate.getText());
        if (values.length != 3) {
            return current;
        }
        return Matrix4x4.multiply(current, Matrix4x4.translation(values[0], values[1], values[2]));

    }

    /**
     * Seven numbers are required. For "0 0 1 30 1 2 3" the rotate text is "0 0 1 30" and the
     * translate text "1 2 3"; each is parsed again starting from a default matrix, and rotation
     * times translation is appended to current. If the formatted text does not parse back to four
     * or three numbers, that factor stays the default matrix.
     */
    private static Matrix4x4 applySkew(Skew skew, Matrix4x4 current) {
        if (skew == null) {
            return current;
        }
        double[] values = ArrayParser.parseFloats(skew.getText());
        if (values.length != 7) {
            return current;
        }
        // a skew is applied as a rotation (first four values) followed by a translation (last three)
        String rotateText = Strings.format("{0} {1} {2} {3}", new Object[]{values[0], values[1], values[2], values[3]});
        String translateText = Strings.format("{0} {1} {2}", new Object[]{values[4], values[5], values[6]});
        Rotate rotate = new Rotate();
        rotate.setText(rotateText);
        Matrix4x4 rotation = ColladaGeometryUtils.applyRotate(rotate, new Matrix4x4());
        Translate translate = new Translate();
        translate.setText(translateText);
        Matrix4x4 translation = ColladaGeometryUtils.applyTranslate(translate, new Matrix4x4());
        return Matrix4x4.multiply(current, Matrix4x4.multiply(rotation, translation));
    }

    /**
     * Applies an origin translation and then each orient rotation, in array order, to the right of
     * current. Origin text needs three numbers and each orient four; others are skipped. When
     * nothing is usable, current is returned untouched, even if null; when something applies and
     * current is null, a default Matrix4x4 is the starting point.
     */
    public static Matrix4x4 applyTransformElement(OrientOriginAccessor orientOriginAccessor, Matrix4x4 current) {
        if (orientOriginAccessor == null) {
            return current;
        }
        Matrix4x4 result = null;
        if (orientOriginAccessor.getOrigin() != null && !Strings.isNullOrEmpty(orientOriginAccessor.getOrigin().getText())) {
            double[] origin = ArrayParser.parseFloats(orientOriginAccessor.getOrigin().getText());
            if (origin.length == 3) {
                result = Matrix4x4.multiply((current == null) ? new Matrix4x4() : current, Matrix4x4.translation(origin[0], origin[1], origin[2]));
            }
        }
        if (orientOriginAccessor.getOrients() != null && orientOriginAccessor.getOrients().length > 0) {
            Orient[] orients;
            for (int length = (orients = orientOriginAccessor.getOrients()).length, i = 0; i < length; ++i) {
                Orient orient;
                if ((orient = orients[i]) != null) {
                    double[] orientValues = ArrayParser.parseFloats(orient.getText());
                    if (orientValues.length == 4) {
                        Matrix4x4 axisRotation;
                        if ((axisRotation = axisRotation(orientValues)) != null) {
                            // result is created lazily so that an accessor with nothing parsable
                            // does not replace a null current by a default matrix.
                            if (result == null) {
                                result = ((current == null) ? new Matrix4x4() : current);
                            }
                            result = Matrix4x4.multiply(result, axisRotation);
                        }
                    }
                }
            }
        }
        if (result == null) {
            return current;
        }
        return result;
    }

    /**
     * Places a point at horizontal distance offset + radius*cos(elevation) from the z axis, split
     * by azimuth into x via sin and y via cos, and at height radius*sin(elevation). With offset 1,
     * radius 2, elevation 0 and azimuth 0 the result is (0, 3, 0, 1). Coordinates pass through
     * float, so they keep only single precision.
     */
    public static Vector4 sphericalToCartesian(double offset, double radius, double elevation, double azimuth) {
        float x = (float) ((offset + radius * MathOps.cos(elevation)) * MathOps.sin(azimuth));
        float y = (float) ((offset + radius * MathOps.cos(elevation)) * MathOps.cos(azimuth));
        float z = (float) (radius * MathOps.sin(elevation));
        return new Vector4(x, y, z, 1.0);
    }

    /**
     * Scans nodes for instance camera references and returns the first perspective camera that
     * yields a full projection, premultiplied by the node transforms gathered so far; null when
     * nodes is null or no camera qualifies.
     */
    public static Matrix4x4 buildCameraTransform(Node[] nodes, Collada collada) {
        Matrix4x4 transform = null;
        if (nodes == null) {
            return transform;
        }
        for (Node node : nodes) {
            if (node.getInstanceCamera() != null) {
                if (node.getTransformItems() != null) {
                    // transform is never reset between nodes, so the transform items of every
                    // earlier node that had an instance camera are folded in, even when that
                    // node's camera was unusable.
                    transform = ColladaGeometryUtils.applyTransforms(node.getTransformItems(), transform);
                }
                for (InstanceCamera instanceCamera : node.getInstanceCamera()) {
                    if (instanceCamera != null && !Strings.isNullOrEmpty(instanceCamera.getUrl()) && Strings.startsWith(instanceCamera.getUrl(), "#")) {
                        // Only local references are followed: "#cam1" is looked up as id cam1
                        // among LibraryCameras; other URLs are skipped.
                        String cameraId = Strings.trim(instanceCamera.getUrl(), new char[]{'#'});
                        Camera camera = ColladaLookup.findElement(Camera.class, LibraryCameras.class, cameraId, collada);
                        if (camera != null && camera.getOptics() != null && camera.getOptics().getTechniqueCommon() != null) {
                            CameraOpticsTechniqueCommonPerspective perspective = TypeHelper.cast(camera.getOptics().getTechniqueCommon().getItem(), CameraOpticsTechniqueCommonPerspective.class);
                            if (perspective != null && perspective.getZfar() != null && perspective.getZnear() != null) {
                                double xfov = Double.NaN;
                                double yfov = Double.NaN;
                                double aspectRatio = Double.NaN;
                                double znear = perspective.getZnear().getValue();
                                double zfar = perspective.getZfar().getValue();
                                double depth = zfar - znear;
                                if (perspective.getAspectRatio() != null) {
                                    aspectRatio = perspective.getAspectRatio().getValue();
                                }
                                if (perspective.getXfov() != null) {
                                    xfov = perspective.getXfov().getValue();
                                }
                                if (perspective.getYfov() != null) {
                                    yfov = perspective.getYfov().getValue();
                                }
                                // A missing xfov is derived as aspectRatio * yfov: yfov 45 with
                                // aspect 1.5 gives xfov 67.5.
                                if (DoubleUtils.isNaN(xfov) && !DoubleUtils.isNaN(yfov) && !DoubleUtils.isNaN(aspectRatio)) {
                                    xfov = aspectRatio * yfov;
                                }
                                // aspectRatio is required even when xfov is given, and this
                                // continue moves on to the next instance camera rather than
                                // returning.
                                if (DoubleUtils.isNaN(zfar) || DoubleUtils.isNaN(znear) || DoubleUtils.isNaN(aspectRatio) || DoubleUtils.isNaN(xfov)) {
                                    continue;
                                }
                                // xfov is converted from degrees to radians (67.5 becomes about
                                // 1.178), and depth is zfar - znear, so znear 0.1 and zfar 100
                                // give 99.9.
                                Matrix4x4 projection = Matrix4x4.perspective(xfov * 3.141592653589793 / 180.0, aspectRatio, znear, zfar, depth);
                                if (transform != null) {
                                    // The accumulated node transform is the left factor of the
                                    // projection.
                                    projection = Matrix4x4.multiply(transform, projection);
                                }
                                return projection;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Resolves a "#id" reference to a Vertices element and reads the position at index from its
     * inputs; a missing collada, a URL without '#', a negative index or an unknown id all give
     * null.
     */
    public static Vector3 resolveVertexPosition(int index, String url, Collada collada) {
        if (collada == null) {
            return null;
        }
        if (!Strings.isNullOrEmpty(url) && Strings.startsWith(url, "#")) {
            if (index < 0) {
                return null;
            }
            String verticesId = Strings.trim(url, new char[]{'#'});
            if (!collada.hasVertices(verticesId)) {
                return null;
            }
            Vertices vertices = collada.getVertices(verticesId);
            if (vertices != null && vertices.getInput() != null) {
                return readPositionFromInputs(index, vertices.getInput(), collada);
            }
            return null;
        }
        return null;
    }

    /**
     * Reads one vertex position from the source behind the first POSITION input. With an accessor,
     * up to three named parameters select x, y and z; without one, the value string at index
     * becomes x only. Any failed lookup or empty parse yields null.
     */
    static Vector3 readPositionFromInputs(int index, InputLocal[] inputs, Collada collada) {
        if (collada == null) {
            return null;
        }
        if (index < 0) {
            return null;
        }
        if (inputs == null) {
            return null;
        }
        String sourceUrl = Strings.EMPTY;
        for (InputLocal input : inputs) {
            // Only the first matching input is used; the third argument of Strings.equals sets how
            // semantics are compared.
            if (Strings.equals(input.getSemantic(), "POSITION", (short) 2)) {
                sourceUrl = input.getSource();
                break;
            }
        }
        if (!Strings.isNullOrEmpty(sourceUrl) && Strings.startsWith(sourceUrl, "#")) {
            String sourceId = Strings.trim(sourceUrl, new char[]{'#'});
            if (!collada.hasSource(sourceId)) {
                return null;
            }
            Source source = collada.getSource(sourceId);
            if (source == null) {
                return null;
            }
            // split the source values once and drop the raw item afterwards
            if (source.getValueStrings() == null) {
                // Caching on the Source means later lookups of any vertex in the same source reuse
                // the split array, and any reader of getItem sees null afterwards.
                source.setValueStrings(ArrayParser.splitValueStrings(source));
                source.setItem(null);
            }
            if (source.getValueStrings().length == 0) {
                return null;
            }
            if (source.getTechniqueCommon() != null && source.getTechniqueCommon().getAccessor() != null
                    && source.getTechniqueCommon().getAccessor().getParameter() != null) {
                double x = 0.0;
                double y = 0.0;
                double z = 0.0;
                ItemList namedParameterIndices = new ItemList();
                int parameterIndex = 0;
                // The value at position offset + index*stride + parameterIndex belongs to
                // coordinate parameterIndex of vertex index.
                long offset = source.getTechniqueCommon().getAccessor().getOffset();
                long stride = source.getTechniqueCommon().getAccessor().getStride();
                Parameter[] parameters = source.getTechniqueCommon().getAccessor().getParameter();
                // only named parameters carry a coordinate; at most three are used
                for (Parameter parameter : parameters) {
                    if (!Strings.isNullOrEmpty(parameter.getName())) {
                        namedParameterIndices.addItem(parameterIndex);
                        if (namedParameterIndices.size() == 3) {
                            break;
                        }
                    }
                    // parameterIndex counts every parameter, so unnamed ones still shift
                    // positions: for parameters named X, unnamed, Y the kept indices are 0 and 2.
                    parameterIndex++;
                }
                if (namedParameterIndices.size() == 0) {
                    return null;
                }
                if (namedParameterIndices.size() > 0) {
                    // Only the last kept index is checked, as it is the largest. With offset 0,
                    // stride 3, kept indices 0, 1, 2 and index 4, the positions are 12, 13 and 14,
                    // so at least 15 value strings are needed. The arithmetic is done in long
                    // before the cast to int.
                    if (offset + TypeHelper.toLong(Integer.valueOf(index), 9) * stride
                            + TypeHelper.toLong(namedParameterIndices.get_Item(namedParameterIndices.size() - 1), 9)
                            > TypeHelper.toLong(Integer.valueOf(source.getValueStrings().length), 9) - 1L) {
                        return null;
                    }
                    double[] values = ArrayParser.parseFloats(source.getValueStrings()[(int) (offset
                            + TypeHelper.toLong(Integer.valueOf(index), 9) * stride
                            + TypeHelper.toLong(namedParameterIndices.get_Item(0), 9))]);
                    if (values.length <= 0) {
                        return null;
                    }
                    // Each value string is parsed on its own and only its first number is used.
                    x = values[0];
                }
                if (namedParameterIndices.size() > 1) {
                    double[] values = ArrayParser.parseFloats(source.getValueStrings()[(int) (offset
                            + TypeHelper.toLong(Integer.valueOf(index), 9) * stride
                            + TypeHelper.toLong(namedParameterIndices.get_Item(1), 9))]);
                    if (values.length <= 0) {
                        return null;
                    }
                    y = values[0];
                }
                if (namedParameterIndices.size() > 2) {
                    double[] values = ArrayParser.parseFloats(source.getValueStrings()[(int) (offset
                            + TypeHelper.toLong(Integer.valueOf(index), 9) * stride
                            + TypeHelper.toLong(namedParameterIndices.get_Item(2), 9))]);
                    if (values.length <= 0) {
                        return null;
                    }
                    z = values[0];
                }
                // Coordinates without a named parameter stay 0.0, so two named parameters give a
                // point with z 0.
                return new Vector3(x, y, z);
            }
            // Without an accessor, index addresses the value strings directly and the position
            // carries only an x value.
            if (index > source.getValueStrings().length - 1) {
                return null;
            }
            double[] values = ArrayParser.parseFloats(source.getValueStrings()[index]);
            if (values.length <= 0) {
                return null;
            }
            return new Vector3(values[0], 0.0, 0.0);
        }
        return null;
    }

    /**
     * Folds the transform items into current in list order, each one multiplied on the right; a
     * null current starts from a default Matrix4x4. Items of none of the five element types leave
     * current unchanged.
     */
    public static Matrix4x4 applyTransforms(Object[] transformItems, Matrix4x4 current) {
        current = ((current == null) ? new Matrix4x4() : current);
        for (Object o : transformItems) {
            Matrix matrix;
            if ((matrix = TypeHelper.cast(o, Matrix.class)) != null) {
                current = ColladaGeometryUtils.applyMatrix(matrix, current);
            }
            Rotate rotate;
            if ((rotate = TypeHelper.cast(o, Rotate.class)) != null) {
                current = ColladaGeometryUtils.applyRotate(rotate, current);
            }
            Scale scale;
            if ((scale = TypeHelper.cast(o, Scale.class)) != null) {
                current = ColladaGeometryUtils.applyScale(scale, current);
            }
            Translate translate;
            if ((translate = TypeHelper.cast(o, Translate.class)) != null) {
                current = ColladaGeometryUtils.applyTranslate(translate, current);
            }
            Skew skew;
            if ((skew = TypeHelper.cast(o, Skew.class)) != null) {
                current = ColladaGeometryUtils.applySkew(skew, current);
            }
        }
        return current;
    }

    /**
     * Tests the line through the light node's start and end against the edge from edge[0] to
     * edge[1] by finding the closest points of the two lines. The edge point must lie inside the
     * edge, and each capped end of the node bounds the node point; an uncapped end lets the line
     * run on past it. On success the node point goes into intersection[0]; on any failure the slot
     * is left null.
     */
    private static boolean intersectEdge(LightNode lightNode, Vector4[] edge, Vector4[] intersection) {
        intersection[0] = null;
        if (lightNode == null || edge.length != 2) {
            return false;
        }

        Vector4 start = lightNode.getStart();
        Vector4 end = lightNode.getEnd();
        Vector4 edgeStart = edge[0];
        Vector4 edgeEnd = edge[1];
        Vector4 startOffset = Vector4.subtract(start, edgeStart);
        Vector4 edgeDirection = Vector4.subtract(edgeEnd, edgeStart);
        // Squared lengths below Double.MIN_VALUE are exactly zero, so only an edge or node with
        // coincident endpoints is rejected here.
        if (Vector4.dot(edgeDirection, edgeDirection) < Double.MIN_VALUE) {
            return false;
        }
        Vector4 nodeDirection = Vector4.subtract(end, start);
        if (Vector4.dot(nodeDirection, nodeDirection) < Double.MIN_VALUE) {
            return false;
        }
        double offsetDotEdge = Vector4.dot(startOffset, edgeDirection);
        double edgeDotNode = Vector4.dot(edgeDirection, nodeDirection);
        double offsetDotNode = Vector4.dot(startOffset, nodeDirection);
        double edgeLengthSquared = Vector4.dot(edgeDirection, edgeDirection);
        double denominator = Vector4.dot(nodeDirection, nodeDirection) * edgeLengthSquared - edgeDotNode * edgeDotNode;
        // denominator is zero when the lines are parallel, and then there is no single closest
        // pair.
        if (MathOps.abs(denominator) < Double.MIN_VALUE) {
            return false;
        }
        // nodeParameter and edgeParameter locate the closest points as start +
        // nodeParameter*nodeDirection and edgeStart + edgeParameter*edgeDirection; 0 and 1
        // correspond to the endpoints of each.
        double nodeParameter = (offsetDotEdge * edgeDotNode - offsetDotNode * edgeLengthSquared) / denominator;
        double edgeParameter = (offsetDotEdge + edgeDotNode * nodeParameter) / edgeLengthSquared;
        Vector4 nodePoint = new Vector4(start.getX() + nodeParameter * nodeDirection.getX(), start.getY() + nodeParameter * nodeDirection.getY(), start.getZ() + nodeParameter * nodeDirection.getZ());
        Vector4 edgePoint = new Vector4(edgeStart.getX() + edgeParameter * edgeDirection.getX(), edgeStart.getY() + edgeParameter * edgeDirection.getY(), edgeStart.getZ() + edgeParameter * edgeDirection.getZ());
        // the closest points of both lines must nearly coincide
        if (Vector4.distance(edgeEnd, edgeStart) / 100.0 < Vector4.distance(nodePoint, edgePoint)) {
            return false;
        }
        // These six checks keep the edge point inside the edge's axis-aligned box; as the point
        // lies on the edge line, this places it between edgeStart and edgeEnd.
        if (edgePoint.getX() < MathOps.min(edgeStart.getX(), edgeEnd.getX())) {
            return false;
        }
        if (edgePoint.getX() > MathOps.max(edgeStart.getX(), edgeEnd.getX())) {
            return false;
        }
        if (edgePoint.getY() < MathOps.min(edgeStart.getY(), edgeEnd.getY())) {
            return false;
        }
        if (edgePoint.getY() > MathOps.max(edgeStart.getY(), edgeEnd.getY())) {
            return false;
        }
        if (edgePoint.getZ() < MathOps.min(edgeStart.getZ(), edgeEnd.getZ())) {
            return false;
        }
        if (edgePoint.getZ() > MathOps.max(edgeStart.getZ(), edgeEnd.getZ())) {
            return false;
        }
        // With both ends capped the node point must fall inside the node's axis-aligned box,
        // making the node a finite segment.
        if (lightNode.isEndCapped() && lightNode.isStartCapped()) {
            if (nodePoint.getX() < MathOps.min(start.getX(), end.getX())) {
                return false;
            }
            if (nodePoint.getX() > MathOps.max(start.getX(), end.getX())) {
                return false;
            }
            if (nodePoint.getY() < MathOps.min(start.getY(), end.getY())) {
                return false;
            }
            if (nodePoint.getY() > MathOps.max(start.getY(), end.getY())) {
                return false;
            }
            if (nodePoint.getZ() < MathOps.min(start.getZ(), end.getZ())) {
                return false;
            }
            if (nodePoint.getZ() > MathOps.max(start.getZ(), end.getZ())) {
                return false;
            }
        }
        // A capped start rejects points beyond start on the side away from end, checked per axis;
        // on an axis where start and end are equal the check passes.
        if (lightNode.isStartCapped()) {
            if (nodePoint.getX() < start.getX() && start.getX() < end.getX()) {
                return false;
            }
            if (nodePoint.getX() > start.getX() && start.getX() > end.getX()) {
                return false;
            }
            if (nodePoint.getY() < start.getY() && start.getY() < end.getY()) {
                return false;
            }
            if (nodePoint.getY() > start.getY() && start.getY() > end.getY()) {
                return false;
            }
            if (nodePoint.getZ() < start.getZ() && start.getZ() < end.getZ()) {
                return false;
            }
            if (nodePoint.getZ() > start.getZ() && start.getZ() > end.getZ()) {
                return false;
            }
        }
        // A capped end rejects points beyond end on the side away from start, mirroring the start
        // checks.
        if (lightNode.isEndCapped()) {
            if (nodePoint.getX() > end.getX() && start.getX() < end.getX()) {
                return false;
            }
            if (nodePoint.getX() < end.getX() && start.getX() > end.getX()) {
                return false;
            }
            if (nodePoint.getY() > end.getY() && start.getY() < end.getY()) {
                return false;
            }
            if (nodePoint.getY() < end.getY() && start.getY() > end.getY()) {
                return false;
            }
            if (nodePoint.getZ() > end.getZ() && start.getZ() < end.getZ()) {
                return false;
            }
            if (nodePoint.getZ() < end.getZ() && start.getZ() > end.getZ()) {
                return false;
            }
        }
        intersection[0] = nodePoint;
        return true;
    }

    /**
     * For every polyline, with its integer flag, and every LightSegments, collects all points
     * where a polyline edge crosses one of the set's light nodes, sorts them, and records them on
     * the matching node as alternating entering and leaving LightPoints. Sets with a non-empty
     * index set are then split through collectPolygons; the others are kept only if they cross a
     * piece produced by the split.
     */
    public static LightSegments[] splitPolygons(LightSegments[] segmentsList, Dictionary2<PolyLineSegment2, Integer> polylines) {
        Iterator<KeyValuePair2<PolyLineSegment2, Integer>> iterator = polylines.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2<PolyLineSegment2, Integer> polyline = iterator.next();
                LightSegments[] segmentsArray;
                for (int length = (segmentsArray = segmentsList).length, j = 0; j < length; ++j) {
                    LightSegments lightSegments = segmentsArray[j];
                    ItemList sortedIntersections = new ItemList();
                    Dictionary2 segmentIndexByPoint = new Dictionary2();
                    // Edges join consecutive polyline points, so a polyline of n points gives n -
                    // 1 edges, and one with fewer than two points gives none.
                    for (int k = 1; k < polyline.getKey().getPoints().size(); ++k) {
                        Vector4[] edge = {new Vector4((Vector3) polyline.getKey().getPoints().get_Item(k - 1)), new Vector4((Vector3) polyline.getKey().getPoints().get_Item(k))};
                        int segmentIndex = 0;
                        while (segmentIndex < lightSegments.getSegments().length) {
                            Vector4[] intersectionHolder = new Vector4[1];
                            boolean intersects = ColladaGeometryUtils.intersectEdge(lightSegments.getSegments()[segmentIndex], edge, intersectionHolder);
                            Vector4 intersection = intersectionHolder[0];
                            if (!intersects) {
                                ++segmentIndex;
                            } else {
                                // keep the intersections ordered by x, then y, then z
                                boolean inserted = false;
                                // An insertion sort by x, then y, then z; a point equal to an
                                // existing one on all three axes is placed after it.
                                for (int n = 0; n < sortedIntersections.size(); ++n) {
                                    Vector4 other = (Vector4) sortedIntersections.get_Item(n);
                                    if (intersection.getX() < other.getX()) {
                                        sortedIntersections.insertItem(n, intersection);
                                        inserted = true;
                                        break;
                                    }
                                    if (intersection.getX() > other.getX()) {
                                        continue;
                                    }
                                    if (intersection.getY() < other.getY()) {
                                        sortedIntersections.insertItem(n, intersection);
                                        inserted = true;
                                        break;
                                    }
                                    if (intersection.getY() > other.getY()) {
                                        continue;
                                    }
                                    if (intersection.getZ() < other.getZ()) {
                                        sortedIntersections.insertItem(n, intersection);
                                        inserted = true;
                                        break;
                                    }
                                }
                                if (!inserted) {
                                    sortedIntersections.addItem(intersection);
                                }
                                // The point is the key used later to find the index of the light
                                // node it was found on.
                                segmentIndexByPoint.addItem(intersection, segmentIndex);
                                ++segmentIndex;
                            }
                        }
                    }
                    // Sorted positions alternate: with flag 0, positions 0, 2, 4 are entering and
                    // 1, 3 leaving; any other flag reverses this. Three crossings under flag 0
                    // give entering, leaving, entering.
                    for (int n2 = 0; n2 < sortedIntersections.size(); ++n2) {
                        boolean entering;
                        if (n2 % 2 == 0) {
                            entering = (polyline.getValue() == 0);
                        } else {
                            entering = (polyline.getValue() != 0);
                        }
                        Vector4 point = (Vector4) sortedIntersections.get_Item(n2);
                        lightSegments.addLight((Integer) segmentIndexByPoint.get_Item(point), new LightPoint(point, entering));
                    }
                }
            }
        } finally {
            // The iterator is disposed in finally when it implements Disposable, even if the loop
            // throws.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        ItemList result = new ItemList();
        ItemList unsplit = new ItemList();
        LightSegments[] segmentsArray;
        for (int length2 = (segmentsArray = segmentsList).length, n3 = 0; n3 < length2; ++n3) {
            LightSegments lightSegments = segmentsArray[n3];
            // Sets with an empty index set are held back; the others are replaced in result by the
            // pieces collectPolygons builds from them.
            if (lightSegments.getIndexSet().size() == 0) {
                unsplit.addItem(lightSegments);
            } else {
                result.addRange(ArrayUtils2.asList(ColladaGeometryUtils.collectPolygons(lightSegments)));
            }
        }
        // size is fixed before the loop, so a held-back set is tested only against the split
        // pieces and never against another set added in this loop.
        int size = result.size();
        Iterator<LightSegments> unsplitIterator = unsplit.iterator();
        try {
            nextCandidate:
            while (unsplitIterator.hasNext()) {
                LightSegments candidate = unsplitIterator.next();
                // A held-back set joins the result at its first node that meets any node of a
                // split piece, tested by intersectEdge with that piece node as the edge; sets with
                // no such meeting are dropped.
                for (LightNode lightNode : candidate.getSegments()) {
                    for (int n4 = 0; n4 < size; ++n4) {
                        for (LightNode otherNode : ((LightSegments) result.get_Item(n4)).getSegments()) {
                            Vector4[] intersectionHolder = {null};
                            boolean intersects = ColladaGeometryUtils.intersectEdge(lightNode, new Vector4[]{otherNode.getStart(), otherNode.getEnd()}, intersectionHolder);
                            Vector4 intersection = intersectionHolder[0];
                            if (intersects) {
                                result.addItem(candidate);
                                continue nextCandidate;
                            }
                        }
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(unsplitIterator, Disposable.class)) {
                ((Disposable) unsplitIterator).dispose();
            }
        }
        // Result order is the split pieces first, following the input order, then the kept
        // held-back sets.
        return (LightSegments[]) result.toArray(new LightSegments[0]);
    }

    /**
     * Recursively turns each entry of the index set into the segment sets built by buildSegments
     * on the light node at that index, concatenating them in index-set order. Each call reads the
     * first entry and passes it to removeItem before recursing, so the caller's index set is
     * changed. An entry not below the segment count ends the recursion, and later entries are not
     * handled.
     */
    private static LightSegments[] collectPolygons(LightSegments lightSegments) {
        ItemList polygons = new ItemList();
        if (lightSegments.getIndexSet().size() == 0) {
            return (LightSegments[]) polygons.toArray(new LightSegments[0]);
        }
        int firstIndex = (int) lightSegments.getIndexSet().get_Item(0);
        lightSegments.getIndexSet().removeItem(firstIndex);
        if (lightSegments.getSegments().length <= firstIndex) {
            return (LightSegments[]) polygons.toArray(new LightSegments[0]);
        }
        polygons.addRange(ArrayUtils2.asList(lightSegments.getSegments()[firstIndex].buildSegments()));
        polygons.addRange(ArrayUtils2.asList(ColladaGeometryUtils.collectPolygons(lightSegments)));
        return (LightSegments[]) polygons.toArray(new LightSegments[0]);
    }

    /**
     * Turns control points into a polyline. Degrees 2, 3 and 4 go to the matching CurveGeometry
     * spline routine and its output points are copied in order. Any other degree splits the curve
     * with collectCurvePoints into segments of control points and samples each at eleven evenly
     * spaced parameters, so k segments give 11*k points. Each row of points needs at least three
     * entries, for x, y and z.
     */
    public static Vector3[] sampleCurve(int degree, double[][] points, float[] weights, float[] knots) {
        ItemList result = new ItemList();
        if (degree == 2 || degree == 3 || degree == 4) {
            Vector4[] splinePoints = null;
            ItemList controlPoints = new ItemList();
            for (int i = 0; i < points.length; ++i) {
                // Control points are homogeneous with w set to 1; the weights travel separately.
                controlPoints.addItem(new Vector4(points[i][0], points[i][1], points[i][2], 1.0));
            }
            boolean success;
            Vector4[] curvePoints;
            if (degree == 2) {
                Vector4[][] splinePointsHolder = {splinePoints};
                // The routine writes its points into the holder's single slot and reports success
                // through its return value.
                success = CurveGeometry.quadraticSpline(points.length, knots, weights, (Vector4[]) controlPoints.toArray(new Vector4[0]), splinePointsHolder);
                curvePoints = splinePointsHolder[0];
            } else if (degree == 3) {
                Vector4[][] splinePointsHolder = {splinePoints};
                success = CurveGeometry.cubicSpline(points.length, knots, weights, (Vector4[]) controlPoints.toArray(new Vector4[0]), splinePointsHolder);
                curvePoints = splinePointsHolder[0];
            } else {
                Vector4[][] splinePointsHolder = {splinePoints};
                success = CurveGeometry.quarticSpline(points.length, knots, weights, (Vector4[]) controlPoints.toArray(new Vector4[0]), splinePointsHolder);
                curvePoints = splinePointsHolder[0];
            }
            // On failure nothing is added, so the method returns an empty array.
            if (success) {
                for (int length2 = curvePoints.length, k = 0; k < length2; ++k) {
                    Vector4 curvePoint = curvePoints[k];
                    result.addItem(new Vector3(curvePoint.getX(), curvePoint.getY(), curvePoint.getZ()));
                }
            }
        } else {
            ItemList weightedPoints = new ItemList();
            for (int j = 0; j < points.length; ++j) {
                // Without weights every point gets weight 1; with weights, weights[j] pairs with
                // point j, so weights needs as many entries as points.
                float weight = 1.0f;
                if (weights != null) {
                    weight = weights[j];
                }
                // RectBounds here carries x, y, z and the weight as its four values.
                weightedPoints.addItem(new RectBounds(points[j][0], points[j][1], points[j][2], weight));
            }
            double[] knotValues = new double[knots.length];
            for (int l = 0; l < knots.length; ++l) {
                knotValues[l] = knots[l];
            }
            // Knots are widened to double and the curve is handled over the parameter range 0 to 1
            // with the given degree.
            Point3D[][] segments = CurveGeometry.collectCurvePoints(knotValues, (RectBounds[]) weightedPoints.toArray(new RectBounds[0]), 0.0, 1.0, degree);
            for (int length3 = segments.length, n3 = 0; n3 < length3; ++n3) {
                Point3D[] segment = segments[n3];
                // sample each segment at t = 0, 0.1, 0.2, ..., 1
                for (int step = 0; step <= 10; ++step) {
                    float t = step / 10.0f;
                    long pointIndex = 0L;
                    // The mask treats segment.length - 1 as unsigned; for a segment of four points
                    // lastIndex is 3 and pointIndex runs 0 to 3.
                    long lastIndex = segment.length - 1 & 0xFFFFFFFFL;
                    double x = 0.0;
                    double y = 0.0;
                    double z = 0.0;
                    for (int length4 = segment.length, n10 = 0; n10 < length4; ++n10) {
                        Point3D point3D = segment[n10];
                        // Each sample is the sum of all segment points, point pointIndex weighted
                        // by bernsteinBasis(pointIndex, lastIndex, t).
                        double bernsteinBasis = CurveGeometry.bernsteinBasis(pointIndex, lastIndex, t);
                        x += point3D.X * bernsteinBasis;
                        y += point3D.Y * bernsteinBasis;
                        z += point3D.Z * bernsteinBasis;
                        ++pointIndex;
                    }
                    result.addItem(new Vector3(x, y, z));
                }
            }
        }
        return (Vector3[]) result.toArray(new Vector3[0]);
    }

    /**
     * Finds, per axis, the point with the smallest and largest coordinate and stores that point
     * itself in slot 0 of the matching out array; all six slots are null for a null or empty
     * input. For (1,5,0), (3,2,0), (0,9,0) minX is (0,9,0), maxX (3,2,0), minY (3,2,0) and maxY
     * (0,9,0); with every z equal, minZ and maxZ both stay the first point.
     */
    public static void findExtremePoints(Vector4[] points, Vector4[] minX, Vector4[] maxX, Vector4[] minY, Vector4[] maxY, Vector4[] minZ, Vector4[] maxZ) {
        maxX[0] = (minX[0] = (maxY[0] = (minY[0] = (maxZ[0] = (minZ[0] = null)))));
        if (points == null || points.length == 0) {
            return;
        }
        maxZ[0] = (minZ[0] = (maxX[0] = (minX[0] = (maxY[0] = (minY[0] = points[0])))));
        for (int length = points.length, i = 0; i < length; ++i) {
            Vector4 point = points[i];
            // Comparisons are strict, so ties keep the earlier point; the else is valid because
            // both extremes start at points[0], so no point can beat both.
            if (point.getX() < minX[0].getX()) {
                minX[0] = point;
            } else if (point.getX() > maxX[0].getX()) {
                maxX[0] = point;
            }
            if (point.getY() < minY[0].getY()) {
                minY[0] = point;
            } else if (point.getY() > maxY[0].getY()) {
                maxY[0] = point;
            }
            if (point.getZ() < minZ[0].getZ()) {
                minZ[0] = point;
            } else if (point.getZ() > maxZ[0].getZ()) {
                maxZ[0] = point;
            }
        }
    }

    /**
     * Unlike findExtremePoints this builds new Vector4 corners from per-axis minima and maxima,
     * which can come from different points: (1,5,0) and (3,2,0) give min (1,2,0) and max (3,5,0).
     * Both slots are null for a null or empty input.
     */
    public static void computeBounds(Vector4[] points, Vector4[] min, Vector4[] max) {
        max[0] = (min[0] = null);
        if (points == null || points.length == 0) {
            return;
        }
        // Seeds are the extreme finite doubles, so the first point always replaces them.
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double minZ = Double.MAX_VALUE;
        double maxX = -1.7976931348623157E308;
        double maxY = -1.7976931348623157E308;
        double maxZ = -1.7976931348623157E308;
        for (int length = points.length, i = 0; i < length; ++i) {
            Vector4 point = points[i];
            minX = MathOps.min(minX, point.getX());
            minY = MathOps.min(minY, point.getY());
            minZ = MathOps.min(minZ, point.getZ());
            maxX = MathOps.max(maxX, point.getX());
            maxY = MathOps.max(maxY, point.getY());
            maxZ = MathOps.max(maxZ, point.getZ());
        }
        min[0] = new Vector4(minX, minY, minZ);
        max[0] = new Vector4(maxX, maxY, maxZ);
    }

    /**
     * Same closest-point test as intersectEdge but with no range checks, so both inputs act as
     * unbounded lines; on success intersection[0] is the closest point on the first line. Null
     * endpoints, a zero-length line or parallel lines give false and a null slot.
     */
    public static boolean intersectLines(Vector4 firstStart, Vector4 firstEnd, Vector4 secondStart, Vector4 secondEnd, Vector4[] intersection) {
        intersection[0] = null;
        if (firstStart == null || firstEnd == null || secondStart == null || secondEnd == null) {
            return false;
        }
        Vector4 startOffset = Vector4.subtract(firstStart, secondStart);
        Vector4 secondDirection = Vector4.subtract(secondEnd, secondStart);
        if (Vector4.dot(secondDirection, secondDirection) < Double.MIN_VALUE) {
            return false;
        }
        Vector4 firstDirection = Vector4.subtract(firstEnd, firstStart);
        if (Vector4.dot(firstDirection, firstDirection) < Double.MIN_VALUE) {
            return false;
        }
        double offsetDotSecond = Vector4.dot(startOffset, secondDirection);
        double secondDotFirst = Vector4.dot(secondDirection, firstDirection);
        double offsetDotFirst = Vector4.dot(startOffset, firstDirection);
        double secondLengthSquared = Vector4.dot(secondDirection, secondDirection);
        double denominator = Vector4.dot(firstDirection, firstDirection) * secondLengthSquared - secondDotFirst * secondDotFirst;
        if (MathOps.abs(denominator) < Double.MIN_VALUE) {
            return false;
        }
        // Example: first line (0,0,0)-(1,0,0), second (0.5,-1,0)-(0.5,1,0). startOffset is
        // (-0.5,1,0), offsetDotSecond 2, secondDotFirst 0, offsetDotFirst -0.5,
        // secondLengthSquared 4 and denominator 4, so firstParameter = (0 + 2)/4 = 0.5 and
        // secondParameter = 2/4 = 0.5; both points are (0.5,0,0).
        final double firstParameter = (offsetDotSecond * secondDotFirst - offsetDotFirst * secondLengthSquared) / denominator;
        final double secondParameter = (offsetDotSecond + secondDotFirst * firstParameter) / secondLengthSquared;
        final Vector4 firstPoint = new Vector4(firstStart.getX() + firstParameter * firstDirection.getX(), firstStart.getY() + firstParameter * firstDirection.getY(), firstStart.getZ() + firstParameter * firstDirection.getZ());
        final Vector4 secondPoint = new Vector4(secondStart.getX() + secondParameter * secondDirection.getX(), secondStart.getY() + secondParameter * secondDirection.getY(), secondStart.getZ() + secondParameter * secondDirection.getZ());
        // the closest points of both lines must nearly coincide
        if (Vector4.distance(secondEnd, secondStart) / 100.0 < Vector4.distance(firstPoint, secondPoint)) {
            return false;
        }
        intersection[0] = firstPoint;
        return true;
    }
}
