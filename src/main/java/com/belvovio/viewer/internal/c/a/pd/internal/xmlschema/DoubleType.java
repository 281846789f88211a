package com.belvovio.viewer.internal.c.a.pd.internal.xmlschema;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BoxedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueTypeBase;

class DoubleType extends XmlSchemaType
    {
        DoubleType()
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
            return true;
        }

        @Override
        public boolean isTemporal()
        {
            return false;
        }

        @Override
        public boolean isOrdered()
        {
            return true;
        }

        @Override
        public int getSortKind()
        {
            return 2;
        }

        @Override
        public int getTypeId()
        {
            return 16;
        }

        @Override
        public RuntimeType getClrType()
        {
            return TypeHelper.typeOf(double.class);
        }

        @Override
        public Object parse(String value, NodeTree document, NamespaceResolver resolver)
        {
            return parseValue(value, document, resolver);
        }

        @Override
        ValueTypeBase parseValue( String value, NodeTree document, NamespaceResolver resolver)
        {
            return new BoxedValue<>(ValueConverter.toDouble(normalize(value)));
        }

        @Override
        int compare(Object left, Object right)
        {
            // Conversion runs before the type test, so operands that convert turns into Double can
            // be ordered even if they arrive in another form.
            Object leftValue = convert(left);
            Object rightValue = convert(right);
            // Anything other than two Doubles, null included, gives 2, which lies outside the -1,
            // 0 and 1 ordering results.
            if (!(leftValue instanceof Double && rightValue instanceof Double))
            {
                return 2;
            }

            // Equality by ObjectHelper.areEqual is tested before less-than, and any pair that is
            // neither falls through to 1; 1.5 against 2.0 gives -1, and 2.0 against 1.5 gives 1.
            if (ObjectHelper.areEqual((Double)leftValue, (Double)rightValue))
            {
                return 0;
            }
            else if ((Double)leftValue < (Double)rightValue)
            {
                return -1;
            }
            return 1;
        }
    }
