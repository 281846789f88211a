/*
 * Turns a generic dimension entity, whose four definition points are read under the
 * "AcDbDimension" subclass, into the concrete dimension type given by its dimension kind. The
 * constructor creates the four points with their X, Y and Z group codes and registers them with
 * this entity. createDimension then builds the matching subtype and copies the shared dimension
 * data into it with copyFrom. After that it hands over only the points that this subtype uses.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Class that is used to create different types of dimensions
 */
public class CadDimension extends Dimension2 {
    /**
     * Definition point (codes 13, 23, 33)
     */
    private Point3d firstPoint;
    /**
     * Definition point (codes 14, 24, 34)
     */
    private Point3d secondPoint;
    /**
     * Definition point (codes 15, 25, 35)
     */
    private Point3d thirdPoint;
    /**
     * Definition point (codes 16, 26, 36)
     */
    private Point3d fourthPoint;

    /**
     * Each point gets the group codes for its X, Y and Z values, e.g. firstPoint uses 13, 23 and
     * 33, and is registered through addOwner under the "AcDbDimension" subclass name with this
     * entity as owner.
     */
    public CadDimension() {

        firstPoint = Point3d.create(13, 23, 33);
        secondPoint = Point3d.create(14, 24, 34);
        thirdPoint = Point3d.create(15, 25, 35);
        fourthPoint = Point3d.create(16, 26, 36);
        firstPoint.addOwner("AcDbDimension", this);
        secondPoint.addOwner("AcDbDimension", this);
        thirdPoint.addOwner("AcDbDimension", this);
        fourthPoint.addOwner("AcDbDimension", this);
    }

    /**
     * Creates the dimension entity matching the dimension kind.
     *
     * @return the created dimension, or null for an unknown kind
     */
    public final DwgEntity createDimension() {
        String subclassName = StringHelper.IMAGE_DICTIONARY;
        DwgEntity result = null;

        // Kinds 0x00 to 0x06 each select one subtype; for any other kind result stays null and the
        // method returns null without copying anything.
        if (this.getDimensionKind() == 0x00) {
            subclassName = "AcDbRotatedDimension";
            result = new RotatedDimension();
        }
        if (this.getDimensionKind() == 0x01) {
            subclassName = "AcDbAlignedDimension";
            result = new AlignedDimension();
        }
        if (this.getDimensionKind() == 0x02) {
            subclassName = "AcDb2LineAngularDimension";
            result = new TwoLineAngularDimension();
        }
        if (this.getDimensionKind() == 0x03) {
            subclassName = "AcDbDiametricDimension";
            result = new DiametricDimension();
        }
        if (this.getDimensionKind() == 0x04) {
            subclassName = "AcDbRadialDimension";
            result = new AnnotationItem();
        }
        if (this.getDimensionKind() == 0x05) {
            subclassName = "AcDb3PointAngularDimension";
            result = new ThreePointAngularDimension();
        }
        if (this.getDimensionKind() == 0x06) {
            subclassName = "AcDbOrdinateDimension";
            result = new CadOrdinateDimension();
        }

        // copyFrom runs before the points are set, so the shared dimension data is on the new
        // entity first and the kind-specific points below are applied on top of it.
        if (result != null) {
            result.copyFrom(this);

            if (this.getDimensionKind() == 0x00) {
                ((RotatedDimension) result).setFirstPoint(firstPoint);
                ((RotatedDimension) result).setSecondPoint(secondPoint);
            }
            if (this.getDimensionKind() == 0x01) {
                ((AlignedDimension) result).setFirstPoint(firstPoint);
                ((AlignedDimension) result).setSecondPoint(secondPoint);
            }
            // The two-line angular kind is the only one that takes all four points; the second
            // point goes in through setTransform and the fourth becomes the arc point.
            if (this.getDimensionKind() == 0x02) {
                TwoLineAngularDimension angdim = (TwoLineAngularDimension) result;

                angdim.setThirdPoint(thirdPoint);
                angdim.setFirstPoint(firstPoint);
                angdim.setTransform(secondPoint);
                angdim.setArcPoint(fourthPoint);
            }
            // Diametric and kind 0x04 entities receive only thirdPoint, as their chord point;
            // firstPoint, secondPoint and fourthPoint are not passed on.
            if (this.getDimensionKind() == 0x03) {
                ((DiametricDimension) result).setChordPoint(thirdPoint);
            }
            if (this.getDimensionKind() == 0x04) {
                ((AnnotationItem) result).setChordPoint(thirdPoint);
            }
            if (this.getDimensionKind() == 0x05) {
            }
            if (this.getDimensionKind() == 0x06) {
                ((CadOrdinateDimension) result).setFirstPoint(firstPoint);
                ((CadOrdinateDimension) result).setSecondPoint(secondPoint);
            }

            return result;
        }

        return null;
    }
}
