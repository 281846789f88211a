/*
 * Maps a PostScript runtime value to a type-name string from TypeNames. getTypeName handles null
 * first, then integer and float classes by class tests. Every other value is looked up by its
 * runtime type in typeNames, which the static block fills once when the class loads. A value with
 * no entry gets UNKNOWN_TYPE.
 */
package com.belvovio.viewer.internal.core.engine.rendering.internal.objecttypes;

import com.belvovio.viewer.internal.c.a.i.internal.drawing2.TypeConverter;
import com.belvovio.viewer.internal.c.a.i.internal.state2.Type1Font;
import com.belvovio.viewer.internal.postscript.interpreter.PsSave;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.ArrayOperand;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.DictionaryOperand;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.FileOperand;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.MarkerValue;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.NameOperand;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.OperatorOperand;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.PsPackedArray;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.StringOperand;
import com.belvovio.viewer.internal.core.engine.rendering.internal.reflection.ClassTypes;
import com.belvovio.viewer.internal.core.engine.rendering.internal.system.ObjectHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.core.engine.rendering.util.collections.generic.Dictionary;

public final class TypeMapper {

  private TypeMapper() {
  }

  /**
   * Returned for any non-null value that is neither numeric nor a key in typeNames.
   */
  public static final String UNKNOWN_TYPE = "unknown_type";

  /**
   * Keys are RuntimeType objects from ClassTypes.typeOf, so a lookup only hits when
   * ObjectHelper.getRuntimeType yields an equal key.
   */
  public static final Dictionary<RuntimeType, String> typeNames = new Dictionary<RuntimeType, String>();

  static {
    // Eleven classes are registered here; numbers are not, because getTypeName answers them before
    // it reaches this table.
    typeNames.addItem(ClassTypes.typeOf(StringOperand.class), TypeNames.STRING_TYPE);
    typeNames.addItem(ClassTypes.typeOf(PsPackedArray.class), TypeNames.PACKED_ARRAY_TYPE);
    typeNames.addItem(ClassTypes.typeOf(ArrayOperand.class), TypeNames.ARRAY_TYPE);
    typeNames.addItem(ClassTypes.typeOf(boolean.class), TypeNames.BOOLEAN_TYPE);
    typeNames.addItem(ClassTypes.typeOf(DictionaryOperand.class), TypeNames.DICT_TYPE);
    typeNames.addItem(ClassTypes.typeOf(FileOperand.class), TypeNames.FILE_TYPE);
    typeNames.addItem(ClassTypes.typeOf(Type1Font.class), TypeNames.FONT_TYPE);
    typeNames.addItem(ClassTypes.typeOf(MarkerValue.class), TypeNames.MARK_TYPE);
    typeNames.addItem(ClassTypes.typeOf(NameOperand.class), TypeNames.NAME_TYPE);
    typeNames.addItem(ClassTypes.typeOf(OperatorOperand.class), TypeNames.OPERATOR_TYPE);
    typeNames.addItem(ClassTypes.typeOf(PsSave.class), TypeNames.SAVE_TYPE);
  }

  public static String getTypeName(final Object value) {
    if (value == null) {
      return TypeNames.NULL_TYPE;
    }

    // The numeric checks run before the table lookup, so any class TypeConverter treats as integer
    // or float gets INTEGER_TYPE or REAL_TYPE, whatever the table holds.
    if (TypeConverter.isIntegerType(value.getClass())) {
      return TypeNames.INTEGER_TYPE;
    }

    if (TypeConverter.isFloatType(value.getClass())) {
      return TypeNames.REAL_TYPE;
    }

    final String[] result = new String[]{null};
    return typeNames.tryGetValue(ObjectHelper.getRuntimeType(value), result) ? result[0] : UNKNOWN_TYPE;
  }
}
