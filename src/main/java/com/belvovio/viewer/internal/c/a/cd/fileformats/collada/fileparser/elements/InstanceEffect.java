/*
 * Holds an effect instance: a url attribute, optional sid and name, and three repeated child lists
 * for technique hints, setparam entries and extras. Each list is an array field that starts null
 * and is returned and replaced as a whole, never copied.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.lib.core.threed.support.serialization.ElementAttribute;
import com.belvovio.viewer.internal.lib.core.threed.support.serialization.ElementChild;
import com.belvovio.viewer.internal.lib.core.threed.support.serialization.ElementType;

@MarkerAttribute
@ElementType(name = "instance_effect_type")
public class InstanceEffect extends ColladaElement {
    
    private TechniqueHint[] techniqueHint;

    /**
     * Typed as String[], so each setparam child is kept as text, unlike the other two lists, which
     * hold element objects.
     */
    private String[] setParameter;

    private Extra[] extra;

    /**
     * Stored as given; nothing here resolves the anyURI value to an effect.
     */
    private String url;

    private String sid;

    private String name;

    @ElementChild(name = "technique_hint")
    public final TechniqueHint[] getTechniqueHint() {
        return this.techniqueHint;
    }

    @ElementChild(name = "technique_hint")
    public final void setTechniqueHint(TechniqueHint[] value) {
        this.techniqueHint = value;
    }

    @ElementChild(name = "setparam")
    public final String[] getSetParameter() {
        return this.setParameter;
    }

    @ElementChild(name = "setparam")
    public final void setSetParameter(String[] value) {
        this.setParameter = value;
    }

    @ElementChild(name = "extra")
    public final Extra[] getExtra() {
        return this.extra;
    }

    @ElementChild(name = "extra")
    public final void setExtra(Extra[] value) {
        this.extra = value;
    }

    @ElementAttribute(name = "url", type = "anyURI")
    public final String getUrl() {
        return this.url;
    }

    @ElementAttribute(name = "url", type = "anyURI")
    public final void setUrl(String value) {
        this.url = value;
    }

    @ElementAttribute(name = "sid", type = "NCName")
    public final String getSid() {
        return this.sid;
    }

    @ElementAttribute(name = "sid", type = "NCName")
    public final void setSid(String value) {
        this.sid = value;
    }

    @ElementAttribute(name = "name", type = "token")
    public final String getName() {
        return this.name;
    }

    @ElementAttribute(name = "name", type = "token")
    public final void setName(String value) {
        this.name = value;
    }
}
