/*
 * Converts values for a union schema type. The constructor climbs from the given schema object
 * past kind-4 parents and reads the restriction list of that object's content. It stores one
 * converter per member and notes whether any member has variety 1 or variety 0. convertValue then
 * dispatches on the exact runtime type of the value. Atomic and list values are handled only when
 * a member of that kind exists. Strings are parsed against the owner's schema type to find the
 * matching member's converter, and anything else raises an invalid-cast error.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemType;
import com.belvovio.viewer.internal.lib.core.base.modules.xml.FieldFormatter;
import com.belvovio.viewer.internal.core.ported.net.system.xml.HashNameTable;

public class UnionType extends AlphaSpec {

    private ValueConverter[] memberTypes;
    private boolean hasAtomicMember;
    private boolean hasListMember;

    protected UnionType(SchemaObject qName) {
        super(qName);

        // Kind-4 objects are skipped so that the restrictions below are read from the first
        // ancestor of another kind.
        while (qName.getKind() == 4) {
            qName = qName.getParent();
        }

        ArrayHolder h = (ArrayHolder) ((PenDocumentRef) qName).getContent();
        PenDocumentRef[] types = h.getRestrictions();

        memberTypes = new ValueConverter[types.length];

        for (int i = 0; i < types.length; i++) {
            memberTypes[i] = types[i].getConverter();

            // A member of any other variety, such as 2, sets neither flag.
            if (types[i].getSchemaType().getVariety() == 1) {
                hasListMember = true;
            } else if (types[i].getSchemaType().getVariety() == 0) {
                hasAtomicMember = true;
            }
        }
    }

    public static ValueConverter create(SchemaObject qName) {
        return new UnionType(qName);
    }

    @Override
    public Object convertValue(Object value, SystemType systemType, FieldFormatter nsmgr) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }

        if (systemType == null) {
            throw new ArgumentNullException2("destinationType");
        }

        SystemType vt = ObjectUtils.getTypeOf(value);

        Object result = null;

        if ((vt == atomicValueType) && hasAtomicMember) {
            result = ((FontInfo3) value).changeType(systemType, nsmgr);
        } else if ((vt == listValueType) && hasListMember) {
            result = DiagonalPaintContext.INSTANCE.convertValue(value, systemType, nsmgr);
        } else if (vt == stringType) {
            if (systemType == stringType) {
                result = value;
            } else {
                // The parse uses a fresh HashNameTable. The member definition of the parsed result
                // selects which member's converter turns the string into systemType.
                ValueConverter tc = ((Color3) getOwner().getSchemaType().parseTyped((String) value, new HashNameTable(), nsmgr, true)).getMemberDefinition().getConverter();

                result = tc.convertFromString((String) value, systemType, nsmgr);
            }
        } else {
            // Also reached for atomic or list values when the union has no member of that kind.
            throw createInvalidCast(vt, systemType);

        }

        return result;
    }


}
