/*
 * Describes a month-only schema value type with DateTime as its runtime type. parse delegates to
 * parseValue, which normalizes the text and parses it with DateTime.parseExact against the pattern
 * "--MM--", the shape of "--07--"; the document and resolver are not used. compare orders two
 * DateTime values by their ticks.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmlschema;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueTypeBase;

class GMonthType extends XmlSchemaType
    {
        GMonthType()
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
            return 25;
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
           return DateTime.parseExact(normalize(value), "--MM--", null);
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
            int cmp = DateTime.compare(((DateTime)left).getTicks(), ((DateTime)right).getTicks());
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
