/*
 * Models a COLLADA source element, the container for raw data arrays: optional asset, one array
 * held in item, an optional common technique, any number of further techniques, id and name
 * attributes, and a values array. The array kind is set by which of seven element names the
 * annotation lists, each tied to its class, such as float_array to FloatArray. In the standard,
 * technique_common carries the accessor that says how to step through that array.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.components.lib.graphics3d.support.serialization.AttributeSpec;
import com.belvovio.viewer.internal.components.lib.graphics3d.support.serialization.GeometrySpec;
import com.belvovio.viewer.internal.components.lib.graphics3d.support.serialization.TypeSpec;
import com.belvovio.viewer.internal.components.lib.graphics3d.support.serialization.ValuesSpec;

@MarkerAttribute
@TypeSpec(typeName = "source_type")
public class Source extends ColladaElement
{
    private Asset asset;

    @GeometrySpec(name = "asset")
    public final Asset getAsset()
    {
        return asset;
    }

    @GeometrySpec(name = "asset")
    public final void setAsset(Asset value)
    {
        asset = value;
    }

    /**
     * Typed Object because it holds any of the seven array classes; readers must check its type,
     * for example with instanceof FloatArray, before casting, and setItem does no check of its
     * own.
     */
    private Object item;

    @GeometrySpec.Choices(options = {
        @GeometrySpec(name = "IDREF_array", type = IdRefArray.class),
        @GeometrySpec(name = "Name_array", type = NameArray.class),
        @GeometrySpec(name = "SIDREF_array", type = SidRefArray.class),
        @GeometrySpec(name = "bool_array", type = BoolArray.class),
        @GeometrySpec(name = "float_array", type = FloatArray.class),
        @GeometrySpec(name = "int_array", type = IntArray.class),
        @GeometrySpec(name = "token_array", type = TokenArray.class)
    })
    public final Object getItem()
    {
        return item;
    }

    /**
     * Must list the same names and classes as the getter, kept in step; otherwise the pair would
     * describe different choices.
     */
    @GeometrySpec.Choices(options = {
        @GeometrySpec(name = "IDREF_array", type = IdRefArray.class),
        @GeometrySpec(name = "Name_array", type = NameArray.class),
        @GeometrySpec(name = "SIDREF_array", type = SidRefArray.class),
        @GeometrySpec(name = "bool_array", type = BoolArray.class),
        @GeometrySpec(name = "float_array", type = FloatArray.class),
        @GeometrySpec(name = "int_array", type = IntArray.class),
        @GeometrySpec(name = "token_array", type = TokenArray.class)
    })
    public final void setItem(Object value)
    {
        item = value;
    }

    private TechniqueCommon techniqueCommon;

    @GeometrySpec(name = "technique_common")
    public final TechniqueCommon getTechniqueCommon()
    {
        return techniqueCommon;
    }

    @GeometrySpec(name = "technique_common")
    public final void setTechniqueCommon(TechniqueCommon value)
    {
        techniqueCommon = value;
    }

    /**
     * Array of profile-specific techniques, kept apart from the single techniqueCommon.
     */
    private Technique[] technique;

    @GeometrySpec(name = "technique")
    public final Technique[] getTechnique()
    {
        return technique;
    }

    @GeometrySpec(name = "technique")
    public final void setTechnique(Technique[] value)
    {
        technique = value;
    }

    private String id;

    @AttributeSpec(type = "ID", name = "id")
    public final String getId()
    {
        return id;
    }

    @AttributeSpec(type = "ID", name = "id")
    public final void setId(String value)
    {
        id = value;
    }

    private String name;

    @AttributeSpec(type = "token", name = "name")
    public final String getName()
    {
        return name;
    }

    @AttributeSpec(type = "token", name = "name")
    public final void setName(String value)
    {
        name = value;
    }

    /**
     * Strings marked with ValuesSpec rather than a named element or attribute; this class only
     * stores them and gives them no further meaning.
     */
    private String[] values;

    @ValuesSpec()
    public final String[] getValues()
    {
        return values;
    }

    @ValuesSpec()
    public final void setValues(String[] value)
    {
        values = value;
    }

}
