/*
 * Builds a transform's description and writes Direction-typed values as flag words.
 * buildDescription walks the values and the types list in step. Each Direction value uses the next
 * formatter in flagNames, in order 0, 1, 2 for rotate, reflect and shear; all other values go
 * through formatValue. A value whose formatting throws or gives an empty string is left out, and
 * each kept value is added after a space.
 */
package com.belvovio.viewer.internal.cad.brep.entities;

import com.belvovio.viewer.internal.c.a.cd.internal.acis.Direction;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ported.cad.engine.core.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.ported.cad.engine.platform.Delegate;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class ExtendedTransform extends Transform2 {
  /**
   * Keyed by the position of a Direction value among the Direction values, not among all values.
   */
  private static final Dictionary2<Integer, ExtendedTransform.FlagNameFormatter> flagNames = new Dictionary2();

  @Override
  protected String buildDescription(String baseDescription, ItemList<Object> values, ItemList<Class<?>> types) {
    int counter = 0;
    String description = baseDescription;
    Iterator iterator = values.iterator();

    try {
      int valueIndex = 0;

      while(iterator.hasNext()) {
        Object value = iterator.next();
        // The types list must have at least as many entries as values, one class per value at the
        // same position.
        Class<?> cls = (Class)types.get_Item(valueIndex++);
        String strValue = null;

        try {
          if (cls == Direction.class) {
            // The counter advances only for Direction values, so other values between them do not
            // shift which flag formatter is used.
            ExtendedTransform.FlagNameFormatter nameFormat = (ExtendedTransform.FlagNameFormatter)flagNames.get_Item(counter++);
            // A value that is not an Integer throws ClassCastException, which the catch below
            // absorbs.
            strValue = nameFormat.getFlagName((Integer)value);
          } else {
            strValue = this.formatValue(value, cls);
          }
        } catch (Throwable ignored) {
        }

        if (!Strings.isNullOrEmpty(strValue)) {
          // Example: base "transform" with Direction values 1 and 0 becomes "transform no_rotate
          // reflect".
          description = Strings.concat(description, Strings.format(" {0}", new Object[]{strValue}));
        }
      }
    } finally {
      if (TypeHelper.isInstance(iterator, Disposable.class)) {
        ((Disposable)iterator).dispose();
      }

    }

    return description;
  }

  static {
    flagNames.addItem(0, new ExtendedTransform.FlagNameFormatter() {
      @Override
      public String getFlagName(int flag) {
        // Only exactly 1 gives the "no_" word; any other value, such as 0 or 2, gives "rotate".
        return flag == 1 ? "no_rotate" : "rotate";
      }
    });
    flagNames.addItem(1, new ExtendedTransform.FlagNameFormatter() {
      @Override
      public String getFlagName(int flag) {
        return flag == 1 ? "no_reflect" : "reflect";
      }
    });
    flagNames.addItem(2, new ExtendedTransform.FlagNameFormatter() {
      @Override
      public String getFlagName(int flag) {
        return flag == 1 ? "no_shear" : "shear";
      }
    });
  }

  private abstract static class FlagNameFormatter extends Delegate {
    public abstract String getFlagName(int flag);
  }
}
