/*
 * Describes a schema value type that reports itself as not numeric, not temporal and not ordered,
 * with whitespace mode 0, sort kind 1 and TimeSpan2 as its runtime type. parse delegates to
 * parseValue, which normalizes the text and converts it with ValueConverter.toQName; the document
 * and resolver are ignored. compare orders two TimeSpan2 values by their ticks.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmlschema;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.TimeSpan2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueTypeBase;

class QNameType extends XmlSchemaType
    {
        QNameType()
        {
            variety = 2;
        }

        @Override
        int getTypeCode()
        {
            return MaskRecord;
        }

        @Override
        public boolean isNumeric()
        {
            return false;
        }

        @Override
        public boolean isTemporal()
        {
            return false;
        }

        @Override
        public boolean isOrdered()
        {
            return false;
        }

        @Override
        public int getWhitespaceMode()
        {
            // This type reports whitespace mode 0, while BooleanType reports 12.
            return 0;
        }

        @Override
        public int getSortKind()
        {
            return 1;
        }

        @Override
        public int getTypeId()
        {
            return 17;
        }

        @Override
        public RuntimeType getClrType()
        {
            return TypeHelper.typeOf(TimeSpan2.class);
        }

        @Override
        public Object parse(String value, NodeTree document, NamespaceResolver resolver)
        {
            return parseValue(value, document, resolver);
        }

        @Override
        ValueTypeBase parseValue(String value, NodeTree document, NamespaceResolver resolver)
        {
            return ValueConverter.toQName(normalize(value));
        }

        @Override
        int compare(Object left, Object right)
        {
            // Operands that are not both TimeSpan2, null included, give 2 instead of an ordering.
            if (!(left instanceof TimeSpan2 && right instanceof TimeSpan2))
                return 2;

            // The result of the tick comparison is clamped by the checks below, so any negative
            // value becomes -1 and any positive value becomes 1.
            int cmp =  TimeSpan2.compare(((TimeSpan2)left).getTicks(),((TimeSpan2)right).getTicks());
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
