/*
 * Turns a list of points into CAD entities: a base entity, one vertex entry per point and an end
 * marker, each stamped with the layer name as owner. A Z value away from zero on any point
 * switches the base and all vertices to their 3D classes. visitPathItem matches or adds a linetype
 * record for the line pattern's dashes and stores its name. buildItems reads that name, so the
 * linetype pass has to run first for the items to refer to that record.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cad2.DxfDefaults;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle.LinetypeTableRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.CadWritable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.EndEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.ColorModel2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.styles.FillPattern;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.styles.LinePattern;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.entities.BaseEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.entities.PlainEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.entities.SolidEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.vertices.PlainPointEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.vertices.PointEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.vertices.PointEntryBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry.PointD;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.AliasEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class ShapeLayer extends AbstractLayer {

    /**
     * The shape's points; each becomes one vertex entry, and their Z values decide between the 2D
     * and 3D entity classes.
     */
    private PointD[] layers;

    public final PointD[] getLayers() {
        return layers;
    }

    public final void setLayers(PointD[] value) {
        layers = value;
    }

    /**
     * Set by visitPathItem to a linetype record name or the default name; buildItems uses it as
     * the owner of every item and as the plain entity's name.
     */
    private String name;

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    @Override
    public ItemList<CadWritable> buildItems() {
        ItemList<CadWritable> items = new ItemList<CadWritable>();

        Color2 color = null;
        LinePattern linePattern = null;
        linePattern = this.getStyle().getLinePattern();

        // The line pattern's colour wins when its code is non-zero; a line pattern whose colour
        // code is 0 falls through to the fill pattern, and if neither qualifies color stays null.
        if ((linePattern != null) && (linePattern.getColor().getCode() != 0)) {
            color = linePattern.getColor();
        } else {
            FillPattern fillPattern = this.getStyle().getFillPattern();
            if ((fillPattern != null) && (fillPattern.getColor().getCode() != 0)) {
                color = fillPattern.getColor();
            }

        }

        // With no usable colour the list stays empty and nothing is written for this shape,
        // although the owner loop below still runs.
        if (color != null) {
            BaseEntity baseItem = createBaseItem();

            items.addItem(baseItem);
            writeIndex(baseItem, 0);
            writeEmptyValue(baseItem, this.getStyle());
            baseItem.getFlags().setValueObject((short) 1);

            ColorModel2 colorModel = convertBounds(color);
            baseItem.setColor((int) colorModel.getIndex());
            // Scale is taken from the line pattern only; a shape coloured by its fill alone keeps
            // the entity's default scale.
            if (linePattern != null) {
                baseItem.scaleX.setValueObject(Double.valueOf(linePattern.getScale()));
                baseItem.scaleY.setValueObject(Double.valueOf(linePattern.getScale()));

            }
            // Vertices take indices 1 to n, in the order of the points array.
            for (int i = 0; i < this.getLayers().length; i++) {
                items.addItem(createLayerItem(this.getLayers()[i], colorModel, i));
            }

            EndEntity end = new EndEntity();
            // The end marker takes index n+1, so three points give 0 for the base, 1 to 3 for the
            // vertices and 4 here, each shifted by opacity.
            writeIndex(end, this.getLayers().length + 1);
            writeEmptyValue(end, this.getStyle());

            items.addItem(end);
        }
        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                ((CadWritable) iterator.next()).setOwnerName(this.name);
            }
        } finally {
            // Disposes the iterator in the finally block when it implements Disposable, even if
            // setOwnerName throws.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return items;
    }

    private BaseEntity createBaseItem() {
        BaseEntity baseItem;
        // A 3D shape gets a SolidEntity with flags 8; a flat one gets a PlainEntity, named only
        // when name is non-empty.
        if (hasOffset()) {
            baseItem = new SolidEntity();
            baseItem.setFlags((short) 8);
        } else {
            baseItem = new PlainEntity();
            if (!StringUtils.isNullOrEmpty(this.name)) {
                baseItem.setName(this.name);
            }
        }
        return baseItem;
    }

    private PointEntryBase createLayerItem(PointD pointArg, ColorModel2 color, int index) {
        PointEntryBase item;
        boolean hasOffset = hasOffset();

        // hasOffset scans the same points each time, so the base entity and every vertex agree on
        // 2D or 3D.
        item = hasOffset ? new PointEntry() : new PlainPointEntry();
        writeIndex(item, index + 1);
        writeEmptyValue(item, this.getStyle());
        item.setColor((int) color.getIndex());
        item.getPosition().setX(pointArg.getX());
        item.coordinates.setY(pointArg.getY());
        // Z is written only for 3D entries; flat entries keep just X and Y.
        if (hasOffset) {
            item.coordinates.setZ(pointArg.getZ());
        }

        return item;
    }

    // True when any point has a non-zero Z coordinate.
    private boolean hasOffset() {
        // The tolerance is 0.0001, so a Z of 0.00005 still counts as flat; an empty array returns
        // false.
        for (PointD point : this.getLayers()) {
            if (MathHelper.abs(point.getZ()) > 0.0001) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        // Counts the base entity, one entry per point and the end marker, the list buildItems
        // returns when it finds a colour.
        return this.getLayers().length + 2;
    }

    @Override
    public void visitPathItem(ObjectType tables) {

        float[] dashes = this.getStyle().getLinePattern().getDashes();
        // No dashes, or a first dash of zero, means a continuous line: the default name is used
        // and the table is left unchanged.
        if ((dashes == null) || (dashes.length == 0) || (dashes[0] == 0.0f)) {
            this.name = DxfDefaults.getDefaultName();
            return;
        }

        boolean found = false;

        // Reuse an existing linetype whose dash lengths match; odd entries are stored negated.
        {
            for (Object name_item : tables) {
                AliasEntry name = (AliasEntry) name_item;
                LinetypeTableRecord record = (LinetypeTableRecord) ((AliasEntry) name).getRecord();
                // Only records with the same element count are compared; found is reset on the
                // first mismatch so the search moves on to the next record.
                if (record.getDashLengths().size() == dashes.length) {
                    found = true;
                    for (int i = 0; i < dashes.length; i++) {
                        // Exact floating-point equality after the odd entries are negated back, so
                        // 2.0 and 2.0000001 do not match.
                        if (dashes[i] != ((DoubleValue) record.getDashLengths().get_Item(i)).getValue()
                                * ((i % 2) == 0 ? 1 : -1)) {
                            found = false;
                            break;
                        }
                    }
                    if (found) {
                        this.name = record.getName();
                        break;
                    }
                }
            }
        }

        if (!found) {
            // The new record is named from the table's current size, so the name follows the
            // number of entries already present.
            String name = Int32Helper.toString(tables.size());
            LinetypeTableRecord record = new LinetypeTableRecord();
            record.setName(name);
            record.setDashElementCount((short) dashes.length);
            record.setAlignment((short) 65);
            // The pattern length is the sum of the absolute values. Dashes {5, 2, 1, 2} are stored
            // as 5, -2, 1, -2, giving a length of 10.
            double patternLength = 0.0d;
            for (int i = 0; i < dashes.length; i++) {
                DoubleValue value = (DoubleValue) DataValueFactory.createForTag((int) 49);
                value.setValueObject(Double.valueOf(dashes[i] * ((i % 2) == 0 ? 1 : -1)));
                patternLength += MathHelper.abs(value.getValue());
                record.getDashLengths().addItem(value);
            }
            record.setPatternLength(patternLength);

            // Registering the record lets a later layer with the same dashes reuse it through the
            // search above.
            tables.addItem(name, record);
            this.name = name;
        }
    }
}
