/*
 * Describes the single-precision schema value type: fixed codes for type id, category and sort
 * kind, flags marking it numeric and ordered but not temporal, and float as the runtime type. Text
 * flows from parse to parseValue, which normalizes it, converts it with ValueConverter.toFloat and
 * wraps the result in a BoxedValue, ignoring the document and resolver. compare runs both operands
 * through the inherited convert and orders them only when both come out as Float.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmlschema;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BoxedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueTypeBase;

class FloatType  extends XmlSchemaType
     {
          @Override
          public int getTypeId()
         {
             return 15;
         }

          FloatType()
         {
             // Sets the inherited variety to 2, as the other value types in these files do.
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
          public RuntimeType getClrType()
         {
             return TypeHelper.typeOf(float.class);
         }

          @Override
          public Object parse(String value, NodeTree document, NamespaceResolver resolver)
         {
             return parseValue(value, document, resolver);
         }

          @Override
          ValueTypeBase parseValue(String value, NodeTree document, NamespaceResolver resolver)
         {
             return new BoxedValue<>(ValueConverter.toFloat(normalize(value)));
         }

          @Override
          int compare(Object left, Object right)
        {
            // Conversion runs before the type test, so operands that convert turns into Float can
            // be ordered even if they arrive in another form.
            Object leftValue = convert(left);
            Object rightValue = convert(right);
             if (leftValue instanceof Float && rightValue instanceof Float)
             {
                 // Equality by ObjectHelper.areEqual is tested before less-than; 0.5f against
                 // 0.25f is neither equal nor less, so it gives 1.
                 if (ObjectHelper.areEqual((Float)leftValue, (Float)rightValue))
                 {
                     return 0;
                 }
                 else if ((Float)leftValue < (Float)rightValue)
                 {
                     return  -1;
                 }
                 return 1;
             }

             // Anything other than two Floats, null included, gives 2, outside the -1, 0 and 1
             // ordering results.
             return 2;
         }
     }
