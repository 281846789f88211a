package com.belvovio.viewer.internal.c.a.i.internal.section;

import com.belvovio.viewer.internal.cad.core.model.internal.dxf.RenderState;
import com.belvovio.viewer.internal.cad.dxf2.Variant;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Section entity object
 */
public class SectionEntity
{
    /**
     * typeCode and nameValue are both built with code 1. readEntity decides which one a handle-1
     * variant fills by its position in the stream.
     */
    private StringParameter typeCode;
    private IntegerParameter startCode;
    private IntegerParameter endCode;
    private IntegerParameter extentCode;
    private ObjectList<StringParameter> entities;
    private StringParameter lengthValue;
    private StringParameter nameValue;
    private IntegerParameter colorCode;
    private StringParameter count;
    private StringParameter extra;
    /**
     * Filled only when handle 2 is read, from the variants that follow it.
     */
    private EntityReader subEntity;

    /**
     * Initializes a new instance of the SectionEntity class.
     */
    public SectionEntity()
    {
        this.typeCode = new StringParameter(1);
        this.startCode = new IntegerParameter(90);
        this.endCode = new IntegerParameter(91);
        this.extentCode = new IntegerParameter(92);
        this.entities = new ObjectList<StringParameter>();
        this.lengthValue = new StringParameter(331);
        this.nameValue = new StringParameter(1);
        this.colorCode = new IntegerParameter(93);
        this.count = new StringParameter(2);
        this.extra = new StringParameter(3);
        this.subEntity = new EntityReader();
    }

    /**
     * Gets the sub entity
     *
     * @return the entity reader
     */
    public final EntityReader getSubEntity()
    {
        return this.subEntity;
    }

    /**
     * Sets the sub entity
     *
     * @param value the new value
     */
    public final void setSubEntity(EntityReader value)
    {
        this.subEntity = value;
    }

    /**
     * Gets the type code
     *
     * @return the string parameter
     */
    public final StringParameter getTypeCode()
    {
        return this.typeCode;
    }

    /**
     * Sets the type code
     *
     * @param value the new value
     */
    public final void setTypeCode(StringParameter value)
    {
        this.typeCode = value;
    }

    /**
     * Gets the start code
     *
     * @return the int parameter
     */
    public final IntegerParameter getStartCode()
    {
        return this.startCode;
    }

    /**
     * Sets the start code
     *
     * @param value the new value
     */
    public final void setStartCode(IntegerParameter value)
    {
        this.startCode = value;
    }

    /**
     * Gets the end code
     *
     * @return the int parameter
     */
    public final IntegerParameter getEndCode()
    {
        return this.endCode;
    }

    /**
     * Sets the end code
     *
     * @param value the new value
     */
    public final void setEndCode(IntegerParameter value)
    {
        this.endCode = value;
    }

    /**
     * Gets the extent code
     *
     * @return the int parameter
     */
    public final IntegerParameter getExtentCode()
    {
        return this.extentCode;
    }

    /**
     * Sets the extent code
     *
     * @param value the new value
     */
    public final void setExtentCode(IntegerParameter value)
    {
        this.extentCode = value;
    }

    /**
     * Gets the entities
     *
     * @return the object list
     */
    public final ObjectList<StringParameter> getEntities()
    {
        return this.entities;
    }

    /**
     * Sets the entities
     *
     * @param value the new value
     */
    public final void setEntities(ObjectList<StringParameter> value)
    {
        this.entities = value;
    }

    /**
     * Gets the length value
     *
     * @return the string parameter
     */
    public final StringParameter getLengthValue()
    {
        return this.lengthValue;
    }

    /**
     * Sets the length value
     *
     * @param value the new value
     */
    public final void setLengthValue(StringParameter value)
    {
        this.lengthValue = value;
    }

    /**
     * Gets the name value
     *
     * @return the string parameter
     */
    public final StringParameter getNameValue()
    {
        return this.nameValue;
    }

    /**
     * Sets the name value
     *
     * @param value the new value
     */
    public final void setNameValue(StringParameter value)
    {
        this.nameValue = value;
    }

    /**
     * Gets the color code
     *
     * @return the int parameter
     */
    public final IntegerParameter getColorCode()
    {
        return this.colorCode;
    }

    /**
     * Sets the color code
     *
     * @param value the new value
     */
    public final void setColorCode(IntegerParameter value)
    {
        this.colorCode = value;
    }

    /**
     * Gets the count
     *
     * @return the string parameter
     */
    public final StringParameter getCount()
    {
        return this.count;
    }

    /**
     * Sets the count
     *
     * @param value the new value
     */
    public final void setCount(StringParameter value)
    {
        this.count = value;
    }

    /**
     * Gets the extra
     *
     * @return the string parameter
     */
    public final StringParameter getExtra()
    {
        return this.extra;
    }

    /**
     * Sets the extra
     *
     * @param value the new value
     */
    public final void setExtra(StringParameter value)
    {
        this.extra = value;
    }

    /**
     * Reads the entity
     *
     * @param variant Variant
     * @param state   State
     * @return the following variant
     */
    public final Variant readEntity(Variant variant, RenderState state)
    {
        // Reads handles in this order: 1, 90, 91, 92, any number of 330, 331, 1, 93, 2 plus a
        // nested reader, 3. Anything out of order is left for the caller.
        if (variant.getHandle() == 1)
        {
            // Only a handle 1 at the very start goes to typeCode. A handle 1 after the 90 to 331
            // group goes to nameValue instead.
            this.typeCode.readValue(variant);
            variant = state.readNext();
        }

        if (variant.getHandle() == 90)
        {
            this.startCode.readValue(variant);
            variant = state.readNext();
        }

        if (variant.getHandle() == 91)
        {
            this.endCode.readValue(variant);
            variant = state.readNext();
        }

        if (variant.getHandle() == 92)
        {
            this.extentCode.readValue(variant);
            variant = state.readNext();
        }

        // Handle 330 may repeat. Each occurrence becomes a new parameter appended in stream order.
        // With none, the list is left as it was. Items are appended to the existing list, so a
        // second call adds to the first call's items.
        while (variant.getHandle() == 330)
        {
            StringParameter item = new StringParameter(330);
            item.readValue(variant);
            this.entities.addItem(item);
            variant = state.readNext();
        }

        if (variant.getHandle() == 331)
        {
            this.lengthValue.readValue(variant);
            variant = state.readNext();
        }

        if (variant.getHandle() == 1)
        {
            this.nameValue.readValue(variant);
            variant = state.readNext();
        }

        if (variant.getHandle() == 93)
        {
            this.colorCode.readValue(variant);
            variant = state.readNext();
        }

        if (variant.getHandle() == 2)
        {
            this.count.readValue(variant);
            // After handle 2, the nested reader gets the next variant and may consume its own run
            // of handles, including 90, 91, 92, 1, 2 and 3.
            Variant nextVariant = state.readNext();
            // The nested reader takes the first handle 3 into its style field. So for the sequence
            // 1, 90, 330, 330, 2, 3, X: typeCode, startCode, two entities and count are read, the
            // 3 goes to the nested style, X is returned, and extra stays unread.
            variant = this.subEntity.readEntity(nextVariant, state);
        }

        // Reached with handle 3 only when handle 2 was absent, or when a second 3 follows the one
        // taken by the nested reader.
        if (variant.getHandle() == 3)
        {
            this.extra.readValue(variant);
            variant = state.readNext();
        }

        // Returns the first unconsumed variant, possibly the one passed in, so the caller
        // continues from it without reading again.
        return variant;
    }
}
