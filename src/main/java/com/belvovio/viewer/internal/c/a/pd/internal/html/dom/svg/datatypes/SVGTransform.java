/*
 * Represents one SVG transform as a type code, the list of numbers it was set from, and the
 * equivalent affine matrix, and keeps all three in step. Each setter first refuses changes when
 * the object is read-only, then records the type and arguments, rebuilds the matrix, and raises a
 * "Matrix" property change. The type and arguments stay null or zero until a setter runs.
 * deepClone uses the type to pick the setter to replay with the stored arguments.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.MinuteConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.DOMErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGTransform")
public class SVGTransform extends SVGValueType {
    @DOMNameAttribute(name = "SVG_TRANSFORM_UNKNOWN")
    public static final int SVG_TRANSFORM_UNKNOWN = 0;

    @DOMNameAttribute(name = "SVG_TRANSFORM_MATRIX")
    public static final int SVG_TRANSFORM_MATRIX = 1;

    @DOMNameAttribute(name = "SVG_TRANSFORM_TRANSLATE")
    public static final int SVG_TRANSFORM_TRANSLATE = 2;

    @DOMNameAttribute(name = "SVG_TRANSFORM_SCALE")
    public static final int SVG_TRANSFORM_SCALE = 3;

    @DOMNameAttribute(name = "SVG_TRANSFORM_ROTATE")
    public static final int SVG_TRANSFORM_ROTATE = 4;

    @DOMNameAttribute(name = "SVG_TRANSFORM_SKEWX")
    public static final int SVG_TRANSFORM_SKEWX = 5;

    @DOMNameAttribute(name = "SVG_TRANSFORM_SKEWY")
    public static final int SVG_TRANSFORM_SKEWY = 6;

    /**
     * Final, so the same SVGMatrix object is handed out by getMatrix for the life of the
     * transform; the setters replace only its inner Matrix.
     */
    private final SVGMatrix transformMatrix = new SVGMatrix();
    /**
     * One of the SVG_TRANSFORM_* codes; 0 (unknown) until a setter runs.
     */
    private int type;
    /**
     * Null until the first setter call; its length follows the type, from one value for skews to
     * six for a matrix.
     */
    private IGenericList<Float> arguments;

    @DOMNameAttribute(name = "type")
    public int getType() {
        return type;
    }

    @DOMNameAttribute(name = "matrix")
    public SVGMatrix getMatrix() {
        return transformMatrix;
    }

    @DOMNameAttribute(name = "setMatrix")
    public void setMatrix(SVGMatrix value) {
        if (isReadOnly())
            throw DOMErrors.noModificationAllowed();

        type = SVG_TRANSFORM_MATRIX;
        // The six arguments are the matrix components in a-to-f order, so a matrix transform keeps
        // its values in both the argument list and the matrix.
        setArguments(ArrayUtil.toList(ArrayUtil.box(new float[]{value.getA(), value.getB(), value.getC(), value.getD(), value.getE(), value.getF()})));

        transformMatrix.Matrix = value.Matrix.copy();
        fireNotifyPropertyChanged("Matrix");
    }

    @DOMNameAttribute(name = "angle")
    public float getAngle() {
        // Only rotate and skew carry an angle, and for each of them it is argument 0; any other
        // type returns 0 without reading arguments, which may still be null.
        return type == SVG_TRANSFORM_ROTATE || type == SVG_TRANSFORM_SKEWX || type == SVG_TRANSFORM_SKEWY
                ? arguments.get_Item(0) : 0;
    }

    @DOMNameAttribute(name = "setTranslate")
    public void setTranslate(float tx, float ty) {
        if (isReadOnly())
            throw DOMErrors.noModificationAllowed();

        type = SVG_TRANSFORM_TRANSLATE;
        setArguments(ArrayUtil.toList(ArrayUtil.box(new float[]{tx, ty})));
        // The constructor order is a, b, c, d, e, f, so tx and ty sit in the offset slots, and (x,
        // y) maps to (x + tx, y + ty).
        getMatrix().Matrix = new Matrix2(1, 0, 0, 1, tx, ty);
        fireNotifyPropertyChanged("Matrix");
    }

    @DOMNameAttribute(name = "setScale")
    public void setScale(float sx, float sy) {
        if (isReadOnly())
            throw DOMErrors.noModificationAllowed();

        type = SVG_TRANSFORM_SCALE;
        setArguments(ArrayUtil.toList(ArrayUtil.box(new float[]{sx, sy})));
        getMatrix().Matrix = new Matrix2(sx, 0, 0, sy, 0, 0);
        fireNotifyPropertyChanged("Matrix");
    }

    @DOMNameAttribute(name = "setRotate")
    public void setRotate(float angle, float cx, float cy) {
        if (isReadOnly())
            throw DOMErrors.noModificationAllowed();

        type = SVG_TRANSFORM_ROTATE;
        setArguments(ArrayUtil.toList(ArrayUtil.box(new float[]{angle, cx, cy})));

        // Moving the pivot to (cx, cy), rotating, then moving back matches SVG's rotate(angle, cx,
        // cy). With cx = cy = 0 the outer translations cancel, and this is a plain rotation about
        // the origin.
        Matrix2 rotation = new Matrix2(1, 0, 0, 1, cx, cy);
        rotation.rotate(angle);

        rotation.translate(-cx, -cy);

        getMatrix().Matrix = rotation;
        fireNotifyPropertyChanged("Matrix");
    }

    @DOMNameAttribute(name = "setSkewX")
    public void setSkewX(float angle) {
        if (isReadOnly())
            throw DOMErrors.noModificationAllowed();

        type = SVG_TRANSFORM_SKEWX;
        setArguments(ArrayUtil.toList(ArrayUtil.box(new float[]{angle})));

        // Skew X puts tan(angle) in the c slot, so x shifts by c·y; for example, angle 45 gives
        // tan = 1, and (0, 2) maps to (2, 2).
        getMatrix().Matrix = new Matrix2(1, 0, (float) MathHelper.tan(MinuteConverter.toRadians(angle)), 1, 0, 0);
        fireNotifyPropertyChanged("Matrix");
    }

    @DOMNameAttribute(name = "setSkewY")
    public void setSkewY(float angle) {
        if (isReadOnly())
            throw DOMErrors.noModificationAllowed();

        type = SVG_TRANSFORM_SKEWY;
        setArguments(ArrayUtil.toList(ArrayUtil.box(new float[]{angle})));

        // Skew Y uses the b slot instead, so y shifts by tan(angle)·x.
        getMatrix().Matrix = new Matrix2(1, (float) MathHelper.tan(MinuteConverter.toRadians(angle)), 0, 1, 0, 0);
        fireNotifyPropertyChanged("Matrix");
    }

    @Override
    public Object deepClone() {
        // The copy is newly built and not read-only, which lets the setters below run even when
        // this transform is read-only; the read-only flag is not carried over.
        SVGTransform transform = new SVGTransform();
        switch (getType()) {
            case SVG_TRANSFORM_MATRIX:
                transform.setMatrix((SVGMatrix) getMatrix().deepClone());
                break;
            case SVG_TRANSFORM_TRANSLATE:
                transform.setTranslate(getArguments().get_Item(0), getArguments().get_Item(1));
                break;
            case SVG_TRANSFORM_SCALE:
                transform.setScale(getArguments().get_Item(0), getArguments().get_Item(1));
                break;
            case SVG_TRANSFORM_ROTATE:
                transform.setRotate(getArguments().get_Item(0), getArguments().get_Item(1), getArguments().get_Item(2));
                break;
            case SVG_TRANSFORM_SKEWX:
                transform.setSkewX(getArguments().get_Item(0));
                break;
            case SVG_TRANSFORM_SKEWY:
                transform.setSkewY(getArguments().get_Item(0));
                break;
            // An unknown type leaves the copy at type 0 with null arguments.
            default:
                break;
        }

        return transform;
    }

    public IGenericList<Float> getArguments() {
        return arguments;
    }

    /**
     * Private so that the arguments change only together with the type and matrix, through the
     * setters.
     */
    private void setArguments(IGenericList<Float> value) {
        arguments = value;
    }
}
