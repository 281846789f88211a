/*
 * Holds a 2D affine transform as six floats plus a bit-coded type, and maps points and rectangles
 * through it. Each mutator updates the type bits directly in the cheap cases. For general products
 * it calls updateType, which classifies the transform from the field values. The point-mapping
 * methods switch on the type and read only the fields its bits mark as live, so the fields and the
 * type must stay in step. Methods taking an order argument apply the new step after the existing
 * mapping when order is nonzero, and before it when order is zero; concatenate and multiply are
 * that same pair for a whole transform.
 */
package com.belvovio.viewer.internal.drawing2;

import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.shapes3.AngleConversion;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.LabelSize;
import com.belvovio.viewer.internal.shapes3.errors.InvalidStateException;

public class ConditionalOperand {
    /**
     * The six entries map a point as x' = scaleX*x + shearX*y + translateX and y' = shearY*x +
     * scaleY*y + translateY.
     */
    private float scaleX;
    private float shearY;
    private float shearX;
    private float scaleY;
    private float translateX;
    private float translateY;
    // Bit flags: 1 = translation, 2 = scale, 4 = shear/rotation
    private int type;
    /**
     * updateType sets this to 0 for the identity, 1 for translation alone and -1 otherwise. The
     * translate paths adjust it in step with bit 1 (-1 | 1 stays -1, 0 | 1 becomes 1), and most
     * other mutators simply set -1.
     */
    private int cacheState;
    // Transform type after a quarter-turn rotation, indexed by the current type
    private static final int[] rotateTypeMap = new int[]
            {
                    4, 5, 4, 5, 2, 3, 6, 7
            };

    /**
     * Starts as the identity: the diagonal is set to 1, and type and cacheState keep their default
     * 0.
     */
    public ConditionalOperand() {
        this.scaleY = 1.0F;
        this.scaleX = 1.0F;
    }

    public ConditionalOperand(float scaleX, float shearY, float shearX, float scaleY, float translateX, float translateY) {
        this.scaleX = scaleX;
        this.shearY = shearY;
        this.shearX = shearX;
        this.scaleY = scaleY;
        this.translateX = translateX;
        this.translateY = translateY;
        // The type is derived from the values, so a caller passing (1, 0, 0, 1, 0, 0) gets type 0
        // and the fast identity paths.
        this.updateType();
    }

    /**
     * Reads the fields rather than type, so it gives the right answer even where the type bits
     * overstate what is live.
     */
    public final boolean isIdentity() {
        return this.scaleX == 1.0F && this.shearY == 0.0F && this.shearX == 0.0F && this.scaleY == 1.0F && this.translateX == 0.0F && this.translateY == 0.0F;
    }

    /**
     * The order is column by column, the same as the six-argument constructor, so passing the
     * array back in rebuilds an equal transform.
     */
    public final float[] toArray() {
        return new float[]
                {
                        this.scaleX, this.shearY, this.shearX, this.scaleY, this.translateX, this.translateY
                };
    }

    /**
     * Each touched slot receives a new FloatPoint; the old object is not modified here.
     */
    public final void transformPoints(FloatPoint[] points, int offset, int count) {
        // The type is read once, so every point in the range goes through the same formula.
        int state = this.type;
        // A count past the end just stops at the array length. If offset + count overflows int,
        // end goes negative and no point is touched; a negative offset fails on the first array
        // read.
        int end = offset + count;
        if (end > points.length) {
            end = points.length;
        }

        for (int i = offset; i < end; ++i) {
            float x = points[i].getX();
            float y = points[i].getY();
            // Each case uses only the fields its bits mark as live. Example for case 3: scale (2,
            // 3) and offset (10, 0) map (1, 1) to (12, 3).
            switch (state) {
                case 0:
                    break;
                case 1:
                    points[i] = new FloatPoint(x + this.translateX, y + this.translateY);
                    break;
                case 2:
                    points[i] = new FloatPoint(x * this.scaleX, y * this.scaleY);
                    break;
                case 3:
                    points[i] =
                            new FloatPoint(
                                    x * this.scaleX + this.translateX,
                                    y * this.scaleY + this.translateY);
                    break;
                case 4:
                    // Under bit 4 without bit 2 the diagonal is zero, so the coordinates cross.
                    // With shearX 1 and shearY -1, the point (2, 5) becomes (5, -2).
                    points[i] = new FloatPoint(y * this.shearX, x * this.shearY);
                    break;
                case 5:
                    points[i] =
                            new FloatPoint(
                                    y * this.shearX + this.translateX,
                                    x * this.shearY + this.translateY);
                    break;
                case 6:
                    points[i] =
                            new FloatPoint(
                                    x * this.scaleX + y * this.shearX,
                                    x * this.shearY + y * this.scaleY);
                    break;
                case 7:
                    points[i] =
                            new FloatPoint(
                                    x * this.scaleX + y * this.shearX + this.translateX,
                                    x * this.shearY + y * this.scaleY + this.translateY);
                    break;
                default:
                    throwMissingCase();
            }
        }
    }

    public final FloatPoint transformPoint(FloatPoint point) {
        // The input is copied first, so even the identity case returns a separate object from the
        // one passed in.
        FloatPoint result = new FloatPoint(point.getX(), point.getY());
        int state = this.type;
        float x = result.getX();
        float y = result.getY();
        switch (state) {
            case 0:
                break;
            case 1:
                result = new FloatPoint(x + this.translateX, y + this.translateY);
                break;
            case 2:
                result = new FloatPoint(x * this.scaleX, y * this.scaleY);
                break;
            case 3:
                result =
                        new FloatPoint(
                                x * this.scaleX + this.translateX,
                                y * this.scaleY + this.translateY);
                break;
            case 4:
                result = new FloatPoint(y * this.shearX, x * this.shearY);
                break;
            case 5:
                result =
                        new FloatPoint(
                                y * this.shearX + this.translateX,
                                x * this.shearY + this.translateY);
                break;
            case 6:
                result =
                        new FloatPoint(
                                x * this.scaleX + y * this.shearX,
                                x * this.shearY + y * this.scaleY);
                break;
            case 7:
                result =
                        new FloatPoint(
                                x * this.scaleX + y * this.shearX + this.translateX,
                                x * this.shearY + y * this.scaleY + this.translateY);
                break;
            default:
                throwMissingCase();
        }

        return result;
    }

    public final void transformPoints(FloatPoint[] points) {
        this.transformPoints(points, 0, points.length);
    }

    public final LabelSize transformRect(LabelSize rect) {
        // Only the top-left and bottom-right corners are mapped. The min and max calls below
        // reorder them, so a mirrored result still has a non-negative size.
        FloatPoint topLeft = this.transformPoint(new FloatPoint(rect.getLeft(), rect.getTop())).copy();
        FloatPoint bottomRight = this.transformPoint(new FloatPoint(rect.getRight(), rect.getBottom())).copy();
        // Example: scale (-1, 1) on a rect spanning x 0 to 10 maps the corners to x 0 and -10,
        // giving left -10 and width 10.
        float left = MathUtils.minFloat(topLeft.getX(), bottomRight.getX());
        float top = MathUtils.minFloat(topLeft.getY(), bottomRight.getY());
        float right = MathUtils.maxFloat(topLeft.getX(), bottomRight.getX());
        float bottom = MathUtils.maxFloat(topLeft.getY(), bottomRight.getY());
        return new LabelSize(left, top, right - left, bottom - top);
    }

    /**
     * With order nonzero the scale acts after the existing mapping, so each output row is
     * multiplied: the x row by sx and the y row by sy, translation included.
     */
    public final void scale(float sx, float sy, int order) {
        if (order == 0) {
            this.scale(sx, sy);
        } else {
            // Types 0 and 1 gain bit 2 even when sx and sy are both 1.
            if (this.type == 1 || this.type == 0) {
                this.type |= 2;
            }

            // Under bit 4 alone the diagonal is zero, so it is multiplied only when bit 2 is also
            // set.
            if ((this.type & 4) != 0) {
                this.shearX *= sx;
                this.shearY *= sy;
                if ((this.type & 2) != 0) {
                    this.scaleX *= sx;
                    this.scaleY *= sy;
                }
            } else {
                this.scaleX *= sx;
                this.scaleY *= sy;
            }

            // The offset is part of the output row, so it scales too: an offset of (5, 0) with sx
            // 2 becomes (10, 0).
            if ((this.type & 1) != 0) {
                this.translateX *= sx;
                this.translateY *= sy;
            }

            this.cacheState = -1;
        }
    }

    /**
     * Here the scale acts before the existing mapping, so columns are multiplied: entries that
     * read x take sx, and entries that read y take sy.
     */
    public final void scale(float sx, float sy) {
        int state = this.type;
        // Every state with bit 2 gets its diagonal multiplied up front, before the per-state fixes
        // below.
        if ((state & 2) != 0) {
            this.scaleX *= sx;
            this.scaleY *= sy;
        }

        switch (state) {
            case 0:
            case 1:
                // Without bit 2 the diagonal was 1, so it can be overwritten directly; the type
                // changes only if the new scale is not 1.
                this.scaleX = sx;
                this.scaleY = sy;
                if (sx != 1.0F || sy != 1.0F) {
                    this.type = state | 2;
                    this.cacheState = -1;
                }
                break;
            case 2:
            case 3:
                if (this.scaleX == 1.0F && this.scaleY == 1.0F) {
                    // The local state is narrowed too, so cacheState becomes 0 or 1 depending on
                    // whether a translation remains. Example: scale (2, 2) with no offset, scaled
                    // by (0.5, 0.5), returns to type 0.
                    this.type = state &= 1;
                    this.cacheState = state == 0 ? 0 : 1;
                } else {
                    this.cacheState = -1;
                }
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                // Crosswise: shearX multiplies the y input, so it takes sy, and shearY takes sx.
                this.shearX *= sy;
                this.shearY *= sx;
                // A zero factor can wipe out the shear. Example: type 4 with shears 2 and 5,
                // scaled by (0, 0), loses bit 4, but its diagonal is still 0, so it becomes type 2
                // with a zero diagonal.
                if (this.shearX == 0.0F && this.shearY == 0.0F) {
                    state &= 1;
                    if (this.scaleX == 1.0F && this.scaleY == 1.0F) {
                        this.cacheState = state == 0 ? 0 : 1;
                    } else {
                        state |= 2;
                        this.cacheState = -1;
                    }

                    this.type = state;
                }
                break;
            default:
                throwMissingCase();
        }
    }

    /**
     * With order nonzero the offset is applied after the existing mapping, so it is added
     * unchanged to the stored offset.
     */
    public final void translate(float tx, float ty, int order) {
        if (order == 0) {
            this.translate(tx, ty);
        } else {
            switch (this.type) {
                case 0:
                case 2:
                case 4:
                case 6:
                    // Without bit 1 the stored offset is zero, so it is replaced. The bit is set
                    // even when tx and ty are both zero.
                    this.translateX = tx;
                    this.translateY = ty;
                    this.type |= 1;
                    this.cacheState |= 1;
                    break;
                case 1:
                case 3:
                case 5:
                case 7:
                    this.translateX += tx;
                    this.translateY += ty;
            }
        }
    }

    /**
     * Here the offset is applied before the existing mapping, so it is first pushed through the
     * linear part and then added to the stored offset.
     */
    public final void translate(float tx, float ty) {
        switch (this.type) {
            case 0:
                this.translateX = tx;
                this.translateY = ty;
                if (tx != 0.0F || ty != 0.0F) {
                    this.type = 1;
                    this.cacheState = 1;
                }
                break;
            case 1:
                this.translateX += tx;
                this.translateY += ty;
                // An offset that cancels back to zero drops bit 1, so (3, 0) followed by (-3, 0)
                // returns to type 0.
                if (this.translateX == 0.0F && this.translateY == 0.0F) {
                    this.type = 0;
                    this.cacheState = 0;
                }
                break;
            case 2:
                // Example: with scale (2, 3), translate(1, 1) stores the offset (2, 3) and moves
                // to type 3.
                this.translateX = tx * this.scaleX;
                this.translateY = ty * this.scaleY;
                if (this.translateX != 0.0 || this.translateY != 0.0) {
                    this.type = 3;
                    this.cacheState |= 1;
                }
                break;
            case 3:
                this.translateX += tx * this.scaleX;
                this.translateY += ty * this.scaleY;
                if (this.translateX == 0.0 && this.translateY == 0.0) {
                    this.type = 2;
                    // Removing bit 1 steps cacheState back by one (1 becomes 0); -1 is left as it
                    // is.
                    if (this.cacheState != -1) {
                        --this.cacheState;
                    }
                }
                break;
            case 4:
                // With only shear live, the inputs cross: the x offset comes from ty and the y
                // offset from tx.
                this.translateX = ty * this.shearX;
                this.translateY = tx * this.shearY;
                if (this.translateX != 0.0 || this.translateY != 0.0) {
                    this.type = 5;
                    this.cacheState |= 1;
                }
                break;
            case 5:
                this.translateX += ty * this.shearX;
                this.translateY += tx * this.shearY;
                if (this.translateX == 0.0 && this.translateY == 0.0) {
                    this.type = 4;
                    if (this.cacheState != -1) {
                        --this.cacheState;
                    }
                }
                break;
            case 6:
                this.translateX = tx * this.scaleX + ty * this.shearX;
                this.translateY = tx * this.shearY + ty * this.scaleY;
                if (this.translateX != 0.0 || this.translateY != 0.0) {
                    this.type = 7;
                    this.cacheState |= 1;
                }
                break;
            case 7:
                this.translateX += tx * this.scaleX + ty * this.shearX;
                this.translateY += tx * this.shearY + ty * this.scaleY;
                if (this.translateX == 0.0 && this.translateY == 0.0) {
                    this.type = 6;
                    if (this.cacheState != -1) {
                        --this.cacheState;
                    }
                }
                break;
            default:
                throwMissingCase();
        }
    }

    /**
     * With order zero this is multiply, so other acts first. Otherwise other acts after this
     * transform, so its matrix multiplies from the left, and the case is chosen by other's type.
     */
    public final void concatenate(ConditionalOperand other, int order) {
        if (order == 0) {
            this.multiply(other);
        } else {
            int state = this.type;
            int otherState = other.type;
            // The label is needed so the breaks inside the nested switch leave the outer switch; a
            // plain break there would fall through into the scale case below.
            byOtherType:
            switch (otherState) {
                case 0:
                    return;
                case 1:
                    switch (state) {
                        case 0:
                        case 2:
                        case 4:
                        case 6:
                            this.translateX = other.translateX;
                            this.translateY = other.translateY;
                            this.type = state | 1;
                            this.cacheState |= 1;
                            break byOtherType;
                        case 1:
                        case 3:
                        case 5:
                        case 7:
                            this.translateX += other.translateX;
                            this.translateY += other.translateY;
                            break byOtherType;
                        default:
                            break byOtherType;
                    }
                case 2: {
                    if (state == 1 || state == 0) {
                        this.type = state | 2;
                    }

                    // This mirrors scale(sx, sy, 1), using other's diagonal as the factors.
                    float otherScaleX = other.scaleX;
                    float otherScaleY = other.scaleY;
                    if ((state & 4) != 0) {
                        this.shearX *= otherScaleX;
                        this.shearY *= otherScaleY;
                        if ((state & 2) != 0) {
                            this.scaleX *= otherScaleX;
                            this.scaleY *= otherScaleY;
                        }
                    } else {
                        this.scaleX *= otherScaleX;
                        this.scaleY *= otherScaleY;
                    }

                    if ((state & 1) != 0) {
                        this.translateX *= otherScaleX;
                        this.translateY *= otherScaleY;
                    }

                    this.cacheState = -1;
                    return;
                }
                // A pure shear applied afterwards swaps the output rows: the new x row is the old
                // y row times other.shearX, and the new y row is the old x row times other.shearY.
                case 4: {
                    // For types 4 and 5 the shear moves onto the diagonal, so bit 4 is swapped for
                    // bit 2. Types 0 to 3 gain bit 4, and types 6 and 7 keep their type.
                    if (state == 5 || state == 4) {
                        this.type = state | 2;
                        this.type ^= 4;
                    }

                    if (state == 1 || state == 0 || state == 3 || state == 2) {
                        this.type ^= 4;
                    }

                    float otherShearX = other.shearX;
                    float otherShearY = other.shearY;
                    float oldScaleX = this.scaleX;
                    this.scaleX = this.shearY * otherShearX;
                    this.shearY = oldScaleX * otherShearY;
                    float oldShearX = this.shearX;
                    this.shearX = this.scaleY * otherShearX;
                    this.scaleY = oldShearX * otherShearY;
                    float oldTranslateX = this.translateX;
                    this.translateX = this.translateY * otherShearX;
                    this.translateY = oldTranslateX * otherShearY;
                    this.cacheState = -1;
                    return;
                }
                // This covers other types 3, 5, 6 and 7. The new offset is other's linear part
                // applied to this offset, plus other's offset; example: this offset (1, 0) and
                // other scale 2 with offset (5, 5) give (7, 5).
                default: {
                    float otherScaleX = other.scaleX;
                    float otherShearX = other.shearX;
                    float newTranslateX = other.translateX;
                    float otherShearY = other.shearY;
                    float otherScaleY = other.scaleY;
                    float newTranslateY = other.translateY;
                    if ((state & 1) != 0) {
                        float oldTranslateX = this.translateX;
                        float oldTranslateY = this.translateY;
                        newTranslateX = newTranslateX + oldTranslateX * otherScaleX + oldTranslateY * otherShearX;
                        newTranslateY = newTranslateY + oldTranslateX * otherShearY + oldTranslateY * otherScaleY;
                    }

                    switch (state) {
                        case 0:
                        // This linear part is the identity, so other's entries are copied and the
                        // type is the union of both, e.g. 1 with 6 gives 7.
                        case 1:
                            this.translateX = newTranslateX;
                            this.translateY = newTranslateY;
                            this.scaleX = otherScaleX;
                            this.shearY = otherShearY;
                            this.shearX = otherShearX;
                            this.scaleY = otherScaleY;
                            this.type = state | otherState;
                            this.cacheState = -1;
                            break byOtherType;
                        case 2:
                        case 3: {
                            this.translateX = newTranslateX;
                            this.translateY = newTranslateY;
                            // The column for x is scaled by the old scaleX and the column for y by
                            // the old scaleY.
                            float oldScaleX = this.scaleX;
                            this.scaleX = oldScaleX * otherScaleX;
                            this.shearY = oldScaleX * otherShearY;
                            float oldScaleY = this.scaleY;
                            this.shearX = oldScaleY * otherShearX;
                            this.scaleY = oldScaleY * otherScaleY;
                            break;
                        }
                        case 4:
                        case 5: {
                            this.translateX = newTranslateX;
                            this.translateY = newTranslateY;
                            float oldShearY = this.shearY;
                            this.scaleX = oldShearY * otherShearX;
                            this.shearY = oldShearY * otherScaleY;
                            float oldShearX = this.shearX;
                            this.shearX = oldShearX * otherScaleX;
                            this.scaleY = oldShearX * otherShearY;
                            break;
                        }
                        case 6:
                        case 7: {
                            this.translateX = newTranslateX;
                            this.translateY = newTranslateY;
                            float oldScaleX = this.scaleX;
                            float oldShearY = this.shearY;
                            this.scaleX = oldScaleX * otherScaleX + oldShearY * otherShearX;
                            this.shearY = oldScaleX * otherShearY + oldShearY * otherScaleY;
                            float oldShearX = this.shearX;
                            float oldScaleY = this.scaleY;
                            this.shearX = oldShearX * otherScaleX + oldScaleY * otherShearX;
                            this.scaleY = oldShearX * otherShearY + oldScaleY * otherScaleY;
                            break;
                        }
                        default:
                            throwMissingCase();
                    }

                    // The product can cancel terms, such as a shear followed by its inverse, so
                    // the type is rebuilt from the values.
                    this.updateType();
                }
            }
        }
    }

    /**
     * Sets this to this times other, so other's mapping is applied to points first and this
     * transform after it.
     */
    public final void multiply(ConditionalOperand other) {
        int state = this.type;
        int otherState = other.type;
        // From the identity, only the fields covered by other's bits are copied, together with its
        // type and cacheState. The diagonal is also copied under bit 4, where it holds zero.
        if (state == 0) {
            if ((otherState & 6) != 0) {
                this.scaleX = other.scaleX;
                this.scaleY = other.scaleY;
            }

            if ((otherState & 4) != 0) {
                this.shearX = other.shearX;
                this.shearY = other.shearY;
            }

            if ((otherState & 1) != 0) {
                this.translateX = other.translateX;
                this.translateY = other.translateY;
            }

            this.type = otherState;
            this.cacheState = other.cacheState;
        } else {
            switch (otherState) {
                case 0:
                    return;
                case 1:
                    // Pure translation and pure scale reuse the order-zero translate and scale,
                    // which already multiply on the right.
                    this.translate(other.translateX, other.translateY);
                    return;
                case 2:
                    this.scale(other.scaleX, other.scaleY);
                    return;
                // Multiplying by a pure shear on the right swaps the columns of this linear part
                // and leaves the offset unchanged.
                case 4:
                    switch (state) {
                        case 1:
                            this.scaleX = 0.0F;
                            this.shearX = other.shearX;
                            this.shearY = other.shearY;
                            this.scaleY = 0.0F;
                            this.type = 5;
                            this.cacheState = -1;
                            return;
                        case 2:
                        case 3:
                            // Example: scale (2, 3) times a shear with shearX 1 and shearY -1
                            // gives shearX 2 and shearY -3 with a zero diagonal.
                            this.shearX = this.scaleX * other.shearX;
                            this.scaleX = 0.0F;
                            this.shearY = this.scaleY * other.shearY;
                            this.scaleY = 0.0F;
                            // XOR with 6 toggles bits 2 and 4: type 2 becomes 4, type 3 becomes 5,
                            // and the translation bit is kept.
                            this.type = state ^ 6;
                            this.cacheState = -1;
                            return;
                        case 4:
                        case 5:
                            this.scaleX = this.shearX * other.shearY;
                            this.shearX = 0.0F;
                            this.scaleY = this.shearY * other.shearX;
                            this.shearY = 0.0F;
                            // Here the toggle goes the other way: 4 becomes 2 and 5 becomes 3.
                            this.type = state ^ 6;
                            this.cacheState = -1;
                            return;
                        case 6:
                        case 7: {
                            float otherShearX = other.shearX;
                            float otherShearY = other.shearY;
                            float oldScaleX = this.scaleX;
                            this.scaleX = this.shearX * otherShearY;
                            this.shearX = oldScaleX * otherShearX;
                            float oldShearY = this.shearY;
                            this.shearY = this.scaleY * otherShearY;
                            this.scaleY = oldShearY * otherShearX;
                            this.cacheState = -1;
                            return;
                        }
                        default:
                            break;
                    }
                    // any other state falls through to the general product below
                case 3:
                default:
                    float otherScaleX = other.scaleX;
                    float otherShearX = other.shearX;
                    float otherTranslateX = other.translateX;
                    float otherShearY = other.shearY;
                    float otherScaleY = other.scaleY;
                    float otherTranslateY = other.translateY;
                    switch (state) {
                        case 1:
                            // This linear part is the identity, so other's matrix is taken as is
                            // and its offset is added to the one already stored.
                            this.scaleX = otherScaleX;
                            this.shearX = otherShearX;
                            this.translateX += otherTranslateX;
                            this.shearY = otherShearY;
                            this.scaleY = otherScaleY;
                            this.translateY += otherTranslateY;
                            this.type = otherState | 1;
                            this.cacheState = -1;
                            return;
                        case 2:
                        case 3:
                            // Each row of other is scaled by this entry on the diagonal, offset
                            // included.
                            float factor = this.scaleX;
                            this.scaleX = otherScaleX * factor;
                            this.shearX = otherShearX * factor;
                            this.translateX += otherTranslateX * factor;
                            factor = this.scaleY;
                            this.shearY = otherShearY * factor;
                            this.scaleY = otherScaleY * factor;
                            this.translateY += otherTranslateY * factor;
                            break;
                        case 4:
                        case 5:
                            // With a zero diagonal, the new x row is other's y row times shearX,
                            // and the new y row is other's x row times shearY.
                            float shearFactor = this.shearX;
                            this.scaleX = otherShearY * shearFactor;
                            this.shearX = otherScaleY * shearFactor;
                            this.translateX += otherTranslateY * shearFactor;
                            shearFactor = this.shearY;
                            this.shearY = otherScaleX * shearFactor;
                            this.scaleY = otherShearX * shearFactor;
                            this.translateY += otherTranslateX * shearFactor;
                            break;
                        case 6:
                        case 7:
                            // Type 7 already has every bit. Type 6 takes the union with other's
                            // bits, and the method returns without updateType.
                            if (state == 6) {
                                this.type = state | otherState;
                            }

                            float oldScaleX = this.scaleX;
                            float oldShearX = this.shearX;
                            this.scaleX = oldScaleX * otherScaleX + oldShearX * otherShearY;
                            this.shearX = oldScaleX * otherShearX + oldShearX * otherScaleY;
                            this.translateX = this.translateX + oldScaleX * otherTranslateX + oldShearX * otherTranslateY;
                            float oldShearY = this.shearY;
                            float oldScaleY = this.scaleY;
                            this.shearY = oldShearY * otherScaleX + oldScaleY * otherShearY;
                            this.scaleY = oldShearY * otherShearX + oldScaleY * otherScaleY;
                            this.translateY = this.translateY + oldShearY * otherTranslateX + oldScaleY * otherTranslateY;
                            this.cacheState = -1;
                            return;
                        default:
                            throwMissingCase();
                    }

                    this.updateType();
            }
        }
    }

    /**
     * Quarter and half turns (plus or minus 90, 180 and 270) go through exact field swaps instead
     * of the sine and cosine calls, so they come out with exact zeros. With order nonzero the
     * rotation is applied after the existing mapping.
     */
    public final void rotate(float angle, int order) {
        if (angle != 0.0F) {
            if (order == 0) {
                this.rotate(angle);
            } else if (angle != 90.0F && angle != -270.0F) {
                if (angle != -90.0F && angle != 270.0F) {
                    if (angle != 180.0F && angle != -180.0F) {
                        double radians = AngleConversion.toRadians(angle);
                        double sin = MathUtils.sin(radians);
                        double cos = MathUtils.cos(radians);
                        // A cosine of exactly 1.0 leaves the transform unchanged, even if the
                        // computed sine is not exactly zero.
                        if (cos != 1.0) {
                            float oldScaleX = this.scaleX;
                            float oldShearY = this.shearY;
                            // Rotation after the mapping mixes the output rows, so the offset
                            // turns with them.
                            this.scaleX = (float) (cos * oldScaleX - sin * oldShearY);
                            this.shearY = (float) (sin * oldScaleX + cos * oldShearY);
                            float oldShearX = this.shearX;
                            float oldScaleY = this.scaleY;
                            this.shearX = (float) (cos * oldShearX - sin * oldScaleY);
                            this.scaleY = (float) (sin * oldShearX + cos * oldScaleY);
                            float oldTranslateX = this.translateX;
                            float oldTranslateY = this.translateY;
                            this.translateX = (float) (cos * oldTranslateX - sin * oldTranslateY);
                            this.translateY = (float) (sin * oldTranslateX + cos * oldTranslateY);
                            this.updateType();
                        }
                    } else {
                        this.rotate180();
                    }
                } else {
                    this.rotateMinus90();
                }
            } else {
                this.rotate90();
            }
        }
    }

    /**
     * Here the rotation is applied before the existing mapping, so it mixes only the columns of
     * the linear part, and the offset is untouched.
     */
    public final void rotate(float angle) {
        if (angle != 0.0F) {
            if (angle != 90.0F && angle != -270.0F) {
                if (angle != -90.0F && angle != 270.0F) {
                    if (angle != 180.0F && angle != -180.0F) {
                        double radians = AngleConversion.toRadians(angle);
                        double sin = MathUtils.sin(radians);
                        double cos = MathUtils.cos(radians);
                        if (cos != 1.0) {
                            float oldScaleX = this.scaleX;
                            float oldShearX = this.shearX;
                            this.scaleX = (float) (cos * oldScaleX + sin * oldShearX);
                            this.shearX = (float) (-sin * oldScaleX + cos * oldShearX);
                            float oldShearY = this.shearY;
                            float oldScaleY = this.scaleY;
                            this.shearY = (float) (cos * oldShearY + sin * oldScaleY);
                            this.scaleY = (float) (-sin * oldShearY + cos * oldScaleY);
                            this.updateType();
                        }
                    } else {
                        this.rotate180Linear();
                    }
                } else {
                    this.rotateMinus90Linear();
                }
            } else {
                this.rotate90Linear();
            }
        }
    }

    /**
     * The order-zero branch passes a copy of center. Otherwise the three steps are each appended
     * after the mapping: move center to the origin, rotate, and move back.
     */
    public final void rotateAround(float angle, FloatPoint center, int order) {
        if (order == 0) {
            this.rotateAround(angle, center.copy());
        } else {
            this.translate(-center.getX(), -center.getY(), 1);
            this.rotate(angle, 1);
            this.translate(center.getX(), center.getY(), 1);
        }
    }

    /**
     * Each call multiplies on the right, so points meet these steps in reverse: shift by minus
     * center, rotate, shift back, then the old mapping.
     */
    public final void rotateAround(float angle, FloatPoint center) {
        this.translate(center.getX(), center.getY());
        this.rotate(angle);
        this.translate(-center.getX(), -center.getY());
    }

    /**
     * Turning the inputs by 90 degrees makes the new x column the old y column and the new y
     * column the negated old x column.
     */
    private void rotate90Linear() {
        float oldScaleX = this.scaleX;
        this.scaleX = this.shearX;
        this.shearX = -oldScaleX;
        float oldShearY = this.shearY;
        this.shearY = this.scaleY;
        this.scaleY = -oldShearY;
        // The table gives the type after the columns move. A result with only bit 2 whose diagonal
        // is exactly 1 drops to 0 or 1; example: type 4 with shears 1 and -1 becomes scaleX 1 and
        // scaleY 1, so type 0.
        int newType = rotateTypeMap[this.type];
        if ((newType & 6) == 2 && this.scaleX == 1.0F && this.scaleY == 1.0F) {
            newType -= 2;
        }

        this.type = newType;
        this.cacheState = -1;
    }

    /**
     * Both columns are negated. When bit 4 is set the shears flip and the type stays.
     */
    private void rotate180Linear() {
        this.scaleX = -this.scaleX;
        this.scaleY = -this.scaleY;
        int state = this.type;
        if ((state & 4) != 0) {
            this.shearX = -this.shearX;
            this.shearY = -this.shearY;
        } else if (this.scaleX == 1.0F && this.scaleY == 1.0F) {
            // -3 clears bit 2, so scale (-1, -1) turned by 180 degrees becomes type 0. A type 0
            // transform instead gets a diagonal of -1 and sets bit 2.
            this.type = state & -3;
        } else {
            this.type = state | 2;
        }

        this.cacheState = -1;
    }

    /**
     * The new x column is the negated old y column, and the new y column is the old x column.
     */
    private void rotateMinus90Linear() {
        float oldScaleX = this.scaleX;
        this.scaleX = -this.shearX;
        this.shearX = oldScaleX;
        float oldShearY = this.shearY;
        this.shearY = -this.scaleY;
        this.scaleY = oldShearY;
        int newType = rotateTypeMap[this.type];
        if ((newType & 6) == 2 && this.scaleX == 1.0F && this.scaleY == 1.0F) {
            newType -= 2;
        }

        this.type = newType;
        this.cacheState = -1;
    }

    /**
     * Rotation after the mapping: the new x row is the negated old y row and the new y row is the
     * old x row, offset included. Example: a pure offset (5, 0) becomes shearY 1, shearX -1 and
     * offset (0, 5), which is type 5.
     */
    private void rotate90() {
        float oldScaleX = this.scaleX;
        this.scaleX = -this.shearY;
        this.shearY = oldScaleX;
        float oldShearX = this.shearX;
        this.shearX = -this.scaleY;
        this.scaleY = oldShearX;
        float oldTranslateX = this.translateX;
        this.translateX = -this.translateY;
        this.translateY = oldTranslateX;
        this.updateType();
    }

    /**
     * A half turn after the mapping negates every entry, the offset included.
     */
    private void rotate180() {
        this.scaleX = -this.scaleX;
        this.shearX = -this.shearX;
        this.shearY = -this.shearY;
        this.scaleY = -this.scaleY;
        this.translateX = -this.translateX;
        this.translateY = -this.translateY;
        this.updateType();
    }

    /**
     * The new x row is the old y row, and the new y row is the negated old x row.
     */
    private void rotateMinus90() {
        float oldScaleX = this.scaleX;
        this.scaleX = this.shearY;
        this.shearY = -oldScaleX;
        float oldShearX = this.shearX;
        this.shearX = this.scaleY;
        this.scaleY = -oldShearX;
        float oldTranslateX = this.translateX;
        this.translateX = this.translateY;
        this.translateY = -oldTranslateX;
        this.updateType();
    }

    /**
     * type and cacheState are copied rather than recomputed, so the copy keeps the same fast paths
     * as the source.
     */
    public final ConditionalOperand copy() {
        ConditionalOperand result = new ConditionalOperand();
        result.scaleX = this.scaleX;
        result.shearY = this.shearY;
        result.shearX = this.shearX;
        result.scaleY = this.scaleY;
        result.translateX = this.translateX;
        result.translateY = this.translateY;
        result.type = this.type;
        result.cacheState = this.cacheState;
        return result;
    }

    @Override
    public int hashCode() {
        // The six entries are mixed in a long with factor 31, in row order, and the two halves are
        // folded together. Type and cacheState are not included, matching areEqual.
        long hash = 0L;
        hash = hash * 31L + FloatUtil.getHashCode(this.scaleX);
        hash = hash * 31L + FloatUtil.getHashCode(this.shearX);
        hash = hash * 31L + FloatUtil.getHashCode(this.translateX);
        hash = hash * 31L + FloatUtil.getHashCode(this.shearY);
        hash = hash * 31L + FloatUtil.getHashCode(this.scaleY);
        hash = hash * 31L + FloatUtil.getHashCode(this.translateY);
        return (int) hash ^ (int) (hash >> 32);
    }

    @Override
    public boolean equals(Object obj) {
        // A null cast result, such as a null argument, makes the objects unequal.
        ConditionalOperand other = TypeUtil.cast(obj, ConditionalOperand.class);
        if (other == null) {
            return false;
        } else {
            return areEqual(this, other);
        }
    }

    /**
     * The same reference, or two nulls, counts as equal, and one null alone does not. Otherwise
     * the six floats are compared with ==, so 0.0 equals -0.0 and two separate objects holding NaN
     * are unequal.
     */
    public static boolean areEqual(ConditionalOperand first, ConditionalOperand second) {
        if (ObjectUtils.referenceEquals(first, second)) {
            return true;
        } else if (ObjectUtils.referenceEquals(null, first)) {
            return false;
        } else if (ObjectUtils.referenceEquals(null, second)) {
            return false;
        } else {
            return first.scaleX == second.scaleX && first.shearY == second.shearY && first.shearX == second.shearX && first.scaleY == second.scaleY && first.translateX == second.translateX && first.translateY == second.translateY;
        }
    }

    public final float getScaleX() {
        return this.scaleX;
    }

    public final float getShearY() {
        return this.shearY;
    }

    public final float getShearX() {
        return this.shearX;
    }

    public final float getScaleY() {
        return this.scaleY;
    }

    public final float getTranslateX() {
        return this.translateX;
    }

    public final float getTranslateY() {
        return this.translateY;
    }

    @Override
    public String toString() {
        // Lists the six entries in the same column order as toArray.
        return StringUtil.format(
                "{0}, {1}, {2}, {3}, {4}, {5}",
                new Object[]
                        {
                                this.scaleX, this.shearY, this.shearX, this.scaleY, this.translateX, this.translateY
                        }
        );
    }

    /**
     * Classifies purely from values: a nonzero shear sets bit 4, a diagonal other than 1 without
     * shear sets bit 2, and a nonzero offset sets bit 1. A diagonal that is exactly zero alongside
     * a shear leaves bit 2 off.
     */
    private void updateType() {
        if (this.shearX == 0.0F && this.shearY == 0.0F) {
            if (this.scaleX == 1.0F && this.scaleY == 1.0F) {
                if (this.translateX == 0.0F && this.translateY == 0.0F) {
                    this.type = 0;
                    this.cacheState = 0;
                } else {
                    this.type = 1;
                    this.cacheState = 1;
                }
            } else if (this.translateX == 0.0F && this.translateY == 0.0F) {
                this.type = 2;
                this.cacheState = -1;
            } else {
                this.type = 3;
                this.cacheState = -1;
            }
        } else if (this.scaleX == 0.0F && this.scaleY == 0.0F) {
            if (this.translateX == 0.0F && this.translateY == 0.0F) {
                this.type = 4;
                this.cacheState = -1;
            } else {
                this.type = 5;
                this.cacheState = -1;
            }
        } else if (this.translateX == 0.0F && this.translateY == 0.0F) {
            this.type = 6;
            this.cacheState = -1;
        } else {
            this.type = 7;
            this.cacheState = -1;
        }
    }

    /**
     * Thrown by the type switches when type holds a value outside 0 through 7.
     */
    private static void throwMissingCase() {
        throw new InvalidStateException("missing case in transform state switch");
    }
}
