/*
 * Shared reader base for paragraph-level elements that adds shape-style decoding on top of
 * ReferenceQueueBase. readShapeStyles takes an array property, keeps only children that carry a
 * property set, and turns each into a ShapeStyle through readShapeStyle. readShapeStyle maps known
 * ids to ShapeStyle setters and skips the rest. Line-style entries pull the next object reference
 * from the shared queue, so decoding must follow stored property order.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.bundled.formats.note.internal.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.DelegatePredicate;
import com.belvovio.viewer.internal.bundled.formats.note.internal.arrays.StringExt;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.bundled.formats.note.system.collections.Generic.IGenericList;
import com.belvovio.viewer.internal.bundled.formats.note.system.collections.Generic.List;

import java.util.Iterator;

abstract class ParagraphReaderBase2<T extends Element2> extends ReferenceQueueBase<T>
{
    protected ParagraphReaderBase2(ElementRecord record, ElementSource document, ObjectId objectId)
    {
        super(record, document, objectId);
    }

    protected final IGenericList<ShapeStyle> readShapeStyles(Property shapeStyle)
    {
        IGenericList<ShapeStyle> shapeStyles = new List<ShapeStyle>();

        // A property with no array value yields an empty list, never null, so callers can store
        // the result without a check.
        if (shapeStyle.getArrayOfPropertyValue() == null)
        {
            return shapeStyles;
        }

        // Children without a property set are dropped silently instead of failing the read.
        Iterator iterator = Enumerables.where(shapeStyle.getArrayOfPropertyValue().getChildren(), new DelegatePredicate<Property>() {
            @Override public boolean test(Property property) {
                return property.getPropertySetValue() != null;
            }
        }).iterator();
        while (iterator.hasNext())
        {
            shapeStyles.addItem(readShapeStyle((Property) iterator.next()));
        }

        return shapeStyles;
    }

    private ShapeStyle readShapeStyle(Property property)
    {
        ShapeStyle shapeStyle = new ShapeStyle();            

        for (Property prop : property.getPropertySetValue().getProperties())
        {
            switch (prop.getId().getValue())
            {
                case 13411:
                    int alpha = PropertyReader.readInt(prop);
                    // Only 100 to 105 are kept. A value of 104 sets alpha, while 99 or 106 is read
                    // and ignored, leaving whatever value the new ShapeStyle starts with.
                    if (alpha > 99 && alpha < 106) // check range of valid values
                    {
                        shapeStyle.setAlpha(alpha);
                    }
                    break;
                case 13412:
                    shapeStyle.setThickness(PropertyReader.readInt(prop));
                    break;
                case 13415:
                    shapeStyle.setBrush(NoteTagProperties.parse(prop));
                    break;
                case 13419:
                    shapeStyle.setShadowColor(PropertyReader.readFileTime(prop));
                    break;
                case 13424:
                    shapeStyle.setFill(ActionItemStatus.fromRecord(prop));
                    break;
                case 13422:
                    shapeStyle.setFillColor(PropertyReader.readFileTime(prop));
                    break;
                case 13423:
                    DateTime color = PropertyReader.readFileTime(prop);
                    // A value equal to DefaultsHolder.DEFAULT_DATE is treated as absent and leaves
                    // the outline color unset.
                    if (!DateTime.areEqual(color, DefaultsHolder.DEFAULT_DATE))
                    {
                        shapeStyle.setOutlineColor(color);
                    }

                    break;
                case 13427:
                    // value is ignored
                    break;
                case 13448:
                    Element2[] lineStyle = {null};
                    // The reference is dequeued before the lookup, so one queue entry is used up
                    // whether or not the element exists.
                    boolean hasRecord = getReader().tryGetElement((ObjectId) getObjectRefs().dequeue(), lineStyle, getRevisionId(), 1179715L);

                    if (hasRecord)
                    {
                        shapeStyle.setLineStyle(TypeCast.cast(lineStyle[0], LineStyle.class));
                        // A found element that the cast turns into null is reported as a corrupt
                        // stream rather than stored.
                        if (shapeStyle.getLineStyle() == null)
                        {
                            throw ExceptionFactory.createStreamError("The tag is corrupt");
                        }
                    }
                    else
                    {
                        // When no element is found, a new LineStyle is built with a fresh id,
                        // empty caps, an empty name and width 0. As a result, getLineStyle is
                        // non-null after this case either way.
                        shapeStyle.setLineStyle(new LineStyle(ObjectId.createNew()));
                        shapeStyle.getLineStyle().setStartCap (ArgbColor.Empty.copy());
                        shapeStyle.getLineStyle().setName(StringExt.EMPTY);
                        shapeStyle.getLineStyle().setWidth(0);
                        shapeStyle.getLineStyle().setEndCap( ArgbColor.Empty.copy());
                    }
                    break;
                default:
                    skipProperty(prop);
                    break;
            }
        }            

        return shapeStyle;
    }
}
