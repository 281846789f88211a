/*
 * Describes one schema value type: it reports fixed codes for its category, whitespace handling,
 * type id and sort kind, turns text into a value and orders two values. Text goes from parse to
 * parseValue, which normalizes it with the inherited normalize and hands it to
 * ValueConverter.toBoolean; the document and resolver arguments are not used. compare accepts only
 * GuidValue instances, the same class getClrType reports as the runtime type.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmlschema;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.GuidValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueTypeBase;

class BooleanType extends XmlSchemaType
    {
          BooleanType()
         {
             // variety is an inherited field; each value type in these files sets it to 2 when
             // constructed.
             variety = 2;
         }

          @Override
          int getTypeCode()
         {
             return GlyphRunBuilder;
         }

          @Override
          public int getWhitespaceMode()
         {
             return 12;
         }

          @Override
          public int  getTypeId()
         {
             return 14;
         }

          @Override
          public RuntimeType getClrType()
         {
             return TypeHelper.typeOf(GuidValue.class);
         }

          @Override
          public Object parse(String value, NodeTree document, NamespaceResolver resolver)
         {
             return parseValue(value,document, resolver);
         }
         @Override
         ValueTypeBase parseValue( String value, NodeTree document, NamespaceResolver resolver)
        {
            return ValueConverter.toBoolean(normalize(value));
        }

         @Override
         int compare(Object left, Object right)
         {
             // If either argument is not a GuidValue, null included, the result is 2, a code
             // outside the -1, 0 and 1 ordering results.
             if (!(left instanceof GuidValue && right instanceof GuidValue))
             {
                 return 2;
             }

             // GuidValue.compare may return any signed int, and the two checks below clamp it, so
             // a raw result of 7 comes back as 1 and -7 as -1.
             int cmp =  GuidValue.compare((GuidValue) left,(GuidValue) right);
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
             return true;
         }

          @Override
          public int getSortKind()
         {
             return 2;
         }
    }
