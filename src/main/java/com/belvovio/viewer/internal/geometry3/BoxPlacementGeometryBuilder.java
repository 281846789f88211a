/*
 * Builds at most one placed text box from an entity whose select holds an anchor point, either a
 * 2D coloured point or a 3D line segment. The anchor is shifted by a named alignment and the
 * entity's range, and the box gets a four-corner outline and a name. It is then decorated with
 * character appearances and text literals collected from the text styles of the first styled item.
 * An unsupported anchor type, a missing range or an empty name each yield an empty ShapeResult,
 * while an unknown alignment name throws.
 */
package com.belvovio.viewer.internal.geometry3;

import com.belvovio.viewer.internal.vendor.imaging.cad.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.vendor.imaging.cad.fileformats.ifc.IfcSelect;
import com.belvovio.viewer.internal.fileformats.ifc.entities.BoundingRange;
import com.belvovio.viewer.internal.fileformats.ifc.entities.ColouredEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcItemEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcSelectListEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.LineSegment;
import com.belvovio.viewer.internal.fileformats.ifc.entities.NamedSelectExtended;
import com.belvovio.viewer.internal.fileformats.ifc.entities.StyledItemEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.TextLiteralEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.TextStyleEntity;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.vendor.imaging.cad.model.primitives.PlacedBox;
import com.belvovio.viewer.internal.vendor.imaging.cad.model.primitives.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;
import com.belvovio.viewer.internal.vendor.imaging.cad.model.system.DisposableIterator;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

/**
 * Geometry builder which creates box area entity from {@link NamedSelectExtended}.
 */
public class BoxPlacementGeometryBuilder implements GeometryBuilder {
    /**
     * Alignment names in the order applyAlignment's switch expects: the index returned by indexOf
     * selects the case, so reordering or inserting names changes the offset each name gets.
     */
    private static final StringIndexMap alignmentNames = new StringIndexMap("top-left", "top-middle", "top-right", "middle-left", "center", "middle-right", "bottom-left", "bottom-middle", "bottom-right");

    @Override
    public final ShapeResult build(IfcItemEntity entity) {
        NamedSelectExtended box = (NamedSelectExtended) entity;
        ItemList placements = new ItemList();
        PlacedBox boxPlacement = new PlacedBox();
        Vector3 point = null;
        // Only the first two coordinates of a coloured point are read, while a line segment
        // contributes three; any other select value ends the build with no items.
        if (TypeHelper.isInstance(box.getSelect().getValue(), ColouredEntity.class)) {
            ColouredEntity coloured = (ColouredEntity) box.getSelect().getValue();
            IfcCollection<Double> points = coloured.getPoint().getValues();
            point = new Vector3(points.get_Item(0), points.get_Item(1));
        } else if (TypeHelper.isInstance(box.getSelect().getValue(), LineSegment.class)) {
            LineSegment lineSegment = (LineSegment) box.getSelect().getValue();
            IfcCollection<Double> points = lineSegment.getPoint().getValues();
            point = new Vector3(points.get_Item(0), points.get_Item(1), points.get_Item(2));
        } else {
            return new ShapeResult(placements);
        }

        // Without a range no box is produced; the range's minimum is used as the box width and its
        // maximum as its height, both here and for the outline.
        if (box.getDetails() != null) {
            double[] boxDimensions = new double[2];
            boxDimensions[0] = box.getDetails().getMinimum();
            boxDimensions[1] = box.getDetails().getMaximum();
            // Alignment defaults to top-left and is replaced by the entity's label when one is
            // present; a label that is not one of the nine names makes applyAlignment throw.
            boxPlacement.setAlignment("top-left");
            if (box.getLabel() != null) {
                boxPlacement.setAlignment(box.getLabel());
            }

            applyAlignment(boxPlacement, point, boxDimensions, box.getDetails());
            if (box.getName() != null) {
                boxPlacement.setName(box.getName());
            }

            // This check runs after alignment, so a box with no name is positioned and then
            // discarded, and an alignment exception is still raised for unnamed boxes.
            if (Strings.isNullOrEmpty(boxPlacement.getName())) {
                return new ShapeResult(placements);
            }

            // Only the first styled item is consulted. Each of its style assignments is walked,
            // and every select whose value is a text style contributes its character appearance.
            // When that style's font style holds a text literal, the literal is added too.
            StyledItemEntity styledItem = (StyledItemEntity) box.getStyledItems().firstOrDefault();
            if (styledItem != null) {
                Iterator styleAssignmentIterator = styledItem.getStyleAssignments().iterator();
                try {
                    while (styleAssignmentIterator.hasNext()) {
                        Iterator selectIterator = ((IfcSelectListEntity) styleAssignmentIterator.next()).getSelects().iterator();
                        try {
                            while (selectIterator.hasNext()) {
                                TextStyleEntity textStyle = TypeHelper.cast(((IfcSelect) selectIterator.next()).getValue(), TextStyleEntity.class);
                                // Selects whose value is not a text style are skipped without
                                // changing the box.
                                if (textStyle == null) {
                                    continue;
                                }

                                boxPlacement.addCharacterAppearance(textStyle.getTextCharacterAppearanceFromInteraface());
                                if (TypeHelper.isInstance(textStyle.getTextFontStyleFromInteraface().getValue(), TextLiteralEntity.class)) {
                                    boxPlacement.addTextLiteral((TextLiteralEntity) textStyle.getTextFontStyleFromInteraface().getValue());
                                }
                            }
                        } finally {
                            // Disposal sits in finally so it runs even if a cast above throws,
                            // releasing iterators of the disposable kind.
                            if (TypeHelper.isDisposable(selectIterator, DisposableIterator.class)) {
                                ((DisposableIterator) selectIterator).dispose();
                            }
                        }
                    }
                } finally {
                    if (TypeHelper.isDisposable(styleAssignmentIterator, DisposableIterator.class)) {
                        ((DisposableIterator) styleAssignmentIterator).dispose();
                    }
                }
            }
            // Reached only with a supported anchor, a range and a name, so the result holds
            // exactly one box.
            placements.addItem(boxPlacement);
            return new ShapeResult(placements);
        }
        return new ShapeResult(placements);
    }

    /**
     * Computes the box's lower-left position so that the anchor lands on the named point of the
     * box, with y growing upward, then sets the outline as the rectangle from that position to
     * position plus (width, height). Example: anchor (10, 20, 0), width 4, height 2 and alignment
     * center give position (8, 19, 0) and outline corners (8, 19), (8, 21), (12, 21), (12, 19).
     */
    private static void applyAlignment(PlacedBox boxPlacement, Vector3 placementPoint, double[] boxDimensions, BoundingRange placeDimensions) {
        if (boxPlacement == null || placementPoint == null || boxDimensions == null || boxDimensions.length < 2) {
            throw new ArgumentNullException2();
        }

        // Top names subtract the full height, middle names half and bottom names nothing; left
        // names subtract no width, middle names half and right names the full width; z is kept.
        switch (alignmentNames.indexOf(boxPlacement.getAlignment())) {
            case 0:
                boxPlacement.setPosition(new Vector3(placementPoint.getX(), placementPoint.getY() - boxDimensions[1], placementPoint.getZ()));
                break;
            case 1:
                boxPlacement.setPosition(new Vector3(placementPoint.getX() - boxDimensions[0] / 2.0, placementPoint.getY() - boxDimensions[1], placementPoint.getZ()));
                break;
            case 2:
                boxPlacement.setPosition(new Vector3(placementPoint.getX() - boxDimensions[0], placementPoint.getY() - boxDimensions[1], placementPoint.getZ()));
                break;
            case 3:
                boxPlacement.setPosition(new Vector3(placementPoint.getX(), placementPoint.getY() - boxDimensions[1] / 2.0, placementPoint.getZ()));
                break;
            case 4:
                boxPlacement.setPosition(new Vector3(placementPoint.getX() - boxDimensions[0] / 2.0, placementPoint.getY() - boxDimensions[1] / 2.0, placementPoint.getZ()));
                break;
            case 5:
                boxPlacement.setPosition(new Vector3(placementPoint.getX() - boxDimensions[0], placementPoint.getY() - boxDimensions[1] / 2.0, placementPoint.getZ()));
                break;
            case 6:
                boxPlacement.setPosition(new Vector3(placementPoint.getX(), placementPoint.getY(), placementPoint.getZ()));
                break;
            case 7:
                boxPlacement.setPosition(new Vector3(placementPoint.getX() - boxDimensions[0] / 2.0, placementPoint.getY(), placementPoint.getZ()));
                break;
            case 8:
                boxPlacement.setPosition(new Vector3(placementPoint.getX() - boxDimensions[0], placementPoint.getY(), placementPoint.getZ()));
                break;
            // Names that do not map to an index from 0 to 8 end here with an exception.
            default:
                throw new BaseException("Unknown box alignment.");
        }

        // The outline reads width and height from the range again rather than from boxDimensions,
        // which hold the same values when called from build; corners run clockwise from the
        // lower-left position.
        boxPlacement.setOutline(new Vector3[]{new Vector3(boxPlacement.getPosition().getX(), boxPlacement.getPosition().getY(), boxPlacement.getPosition().getZ()),
                new Vector3(boxPlacement.getPosition().getX(), boxPlacement.getPosition().getY() + placeDimensions.getMaximum(), boxPlacement.getPosition().getZ()),
                new Vector3(boxPlacement.getPosition().getX() + placeDimensions.getMinimum(), boxPlacement.getPosition().getY() + placeDimensions.getMaximum(), boxPlacement.getPosition().getZ()),
                new Vector3(boxPlacement.getPosition().getX() + placeDimensions.getMinimum(), boxPlacement.getPosition().getY(), boxPlacement.getPosition().getZ())});
    }
}
