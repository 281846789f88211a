/*
 * Describes a year schema value type with DateTime as its runtime type. parse delegates to
 * parseValue, which normalizes the text and parses it with DateTime.parseExact against the
 * four-digit pattern "yyyy"; the document and resolver are not used. compare orders two DateTime
 * values by their ticks.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmlschema;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueTypeBase;

class YearType extends XmlSchemaType
    {
        YearType()
        {
            variety = 2;
        }

        @Override
        int getTypeCode()
        {
            return MaskRecord;
        }

        @Override
        public int getTypeId()
        {
            return 22;
        }

        @Override
        public RuntimeType getClrType()
        {
            return TypeHelper.typeOf(DateTime.class);
        }

        @Override
        public Object parse(String value, NodeTree document, NamespaceResolver resolver)
        {
            return parseValue(value, document, resolver);
        }

        @Override
        ValueTypeBase parseValue(String value, NodeTree document, NamespaceResolver resolver)
        {
            return DateTime.parseExact(normalize(value), "yyyy", null);
        }

        @Override
        int compare(Object left, Object right)
        {
            // Operands that are not both DateTime, null included, give 2 instead of an ordering.
            if (!(left instanceof DateTime && right instanceof DateTime))
            {
                return 2;
            }

            // The result of the tick comparison is clamped by the checks below, so any negative
            // value becomes -1 and any positive value becomes 1.
            int cmp = DateTime.compare(((DateTime) left).getTicks(), ((DateTime) right).getTicks());
            if (cmp < 0)
            {
                return -1;
            }

            if (cmp > 0)
            {
                return 1;
            }

            return 0;
        }

    }
