/*
 * Script binding for IdentifierToken objects. The default and rawValue getters return getValue(),
 * or null when it is null. The matching setters store the first argument's string form. All other
 * names fall through to PropertyAccessHandler.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsValue;
import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

class ValueFieldBinding extends PropertyAccessHandler {

  final static RuntimeType classRef = TypeHelper.toRuntimeType(IdentifierToken.class);

  /**
   * As in invoke's switch: indexes 0 and 1 read the value and 2 and 3 write it.
   */
  private static final NameIndex accessorKeys = new NameIndex(
    "get_{default}",
    "get_rawValue",
    "set_{default}",
    "set_rawValue");

  @Override
  public void build() {
    declareProperty("{default}", 3);
    declareProperty("anchorType", 3);
    declareProperty("colSpan", 3);
    declareProperty("h", 3);
    declareProperty("hAlign", 3);
    declareProperty("locale", 3);
    declareProperty("maxH", 3);
    declareProperty("maxW", 3);
    declareProperty("minH", 3);
    declareProperty("minW", 3);
    declareProperty("presence", 3);
    declareProperty("rawValue", 3);
    declareProperty("relevant", 3);
    declareProperty("rotate", 3);
    declareProperty("use", 3);
    declareProperty("usehref", 3);
    declareProperty("vAlign", 3);
    declareProperty("w", 3);
    declareProperty("x", 3);
    declareProperty("y", 3);
    declareProperty("rawValue", 3);
  }

  @Override
  public RuntimeType getReturnType() {
    return classRef;
  }

  @Override
  protected RuntimeType getParentType() {
    return PropertyContainerSchema.containerType;
  }

  @Override
  protected JsValue invoke(String name, JsValue target, JsValue[] args) {
    // The target must wrap an IdentifierToken, or the cast throws ClassCastException.
    IdentifierToken obj = (IdentifierToken) target.getObject();
    switch (accessorKeys.indexOf(name)) {
      case 0:
      case 1:
        return obj.getValue() == null ? nullValue() : wrapValue(obj.getValue());
      case 2:
      case 3:
        // Needs at least one argument; any extra arguments are ignored.
        obj.setValue(args[0].toString());
        return undefinedValue();
      default:
        return super.invoke(name, target, args);
    }
  }
}
