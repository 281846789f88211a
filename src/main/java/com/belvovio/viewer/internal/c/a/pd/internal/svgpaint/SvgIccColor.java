/*
 * Holds an ICC color as a profile name plus a list of numeric color components. The profile name
 * can change only while the object is not read-only, and each change raises a property-changed
 * notification. The component list is fixed at construction and reached through getColors.
 * deepClone copies the list deeply and shares the immutable profile string.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgpaint;

import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGNumberList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGValueType;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGICCColor")
public class SvgIccColor extends SVGValueType {
    /**
     * Final, so the list object never changes, though its contents may still be edited through
     * getColors.
     */
    private final SVGNumberList colors;
    private String colorProfile;

    public SvgIccColor(String colorProfile, SVGNumberList colors) {
        this.colorProfile = colorProfile;
        this.colors = colors;
    }

    @DOMNameAttribute(name = "colorProfile")
    public String getColorProfile() {
        return colorProfile;
    }

    @DOMNameAttribute(name = "colorProfile")
    public void setColorProfile(String value) {
        // A read-only instance rejects the change with a no-modification DOM exception before any
        // state changes.
        if (isReadOnly()) {
            throw DomExceptions.noModificationAllowed();
        }

        colorProfile = value;
        fireNotifyPropertyChanged("Matrix");
    }

    @DOMNameAttribute(name = "colors")
    public SVGNumberList getColors() {
        return colors;
    }

    @Override
    public Object deepClone() {
        // The number list is deep-cloned so that edits to the clone's components don't reach this
        // instance.
        return new SvgIccColor(colorProfile, (SVGNumberList) colors.deepClone());
    }
}
