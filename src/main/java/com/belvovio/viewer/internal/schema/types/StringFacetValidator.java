/*
 * Validator that checks qualified-name values against the length, minimum length, maximum length
 * and enumeration facets in the context. Incoming objects are first converted to XmlQualifiedName
 * through the context's value converter. The checks then measure the name's string form and return
 * the first failed facet as a RenderState, or null when all pass.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ObjectArrayList;
import com.belvovio.viewer.internal.ported.common.system.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.ported.common.system.exceptions.RenderState;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlQualifiedName;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class StringFacetValidator extends Validator {
    public InvalidStateException validateValue(Object value, DiagonalPaintContext context) {
        return validateQualifiedName((XmlQualifiedName) context.getValueConverter().convert(value, TypeUtil.typeOf(XmlQualifiedName.class)), context);
    }

    @Override
    public InvalidStateException validateQualifiedName(XmlQualifiedName value, DiagonalPaintContext context) {
        FacetValues facets = context.getFacets();
        // A context without facets counts as having no flags set, which skips every check and
        // returns null.
        int flags = facets != null ? facets.flags : 0;
        if (flags != 0) {
            // Length is measured on toString() of the whole qualified name, not on the local name
            // alone.
            int len = value.toString().length();
            // Flag bits are tested in a fixed order and the first failure returns; for example,
            // flags 5 with length 3 and maxLength 4 on a five-character name report the length
            // mismatch, not the max-length one.
            if ((flags & 1) != 0 && facets.length != len) {
                return new RenderState("The actual length is not equal to the specified length.", StringUtil.DEFAULT_FONT);
            }
            if ((flags & 2) != 0 && len < facets.minLength) {
                return new RenderState("The actual length is less than the MinLength value.", StringUtil.DEFAULT_FONT);
            }
            if ((flags & 4) != 0 && facets.maxLength < len) {
                return new RenderState("The actual length is greater than the MaxLength value.", StringUtil.DEFAULT_FONT);
            }
            // Matching uses equals on each listed entry, so every entry must be an
            // XmlQualifiedName or the cast fails.
            if ((flags & 16) != 0 && !containsName(value, facets.enumeration)) {
                return new RenderState("The Enumeration constraint failed.", StringUtil.DEFAULT_FONT);
            }
        }
        return null;
    }

    @Override
    public boolean matchesEnumeration(Object value, ObjectArrayList enumeration, DiagonalPaintContext context) {
        return containsName((XmlQualifiedName) context.getValueConverter().convert(value, TypeUtil.typeOf(XmlQualifiedName.class)), enumeration);
    }

    private boolean containsName(XmlQualifiedName value, ObjectArrayList enumeration) {
        // Linear scan; an empty enumeration gives false, so a set enumeration flag with no entries
        // rejects every value.
        for (int i = 0; i < enumeration.size(); i++) {
            if (value.equals((XmlQualifiedName) enumeration.get_Item(i))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public RuntimeException validate(Object value, DiagonalPaintContext context) {
        return validateValue(value, context);
    }
}
