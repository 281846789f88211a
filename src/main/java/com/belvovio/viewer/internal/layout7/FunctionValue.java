/*
 * Holds a CSS function value as a name and an argument list, registered with the base class under
 * kind 9 and written as name(arguments); the base-class text, getValue and appendTo all come from
 * the same writeCall routine.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class FunctionValue extends CssValue
{
  private String name;
  private IFormatDataSource arguments;
  private String text;
  
  FunctionValue(String name, IFormatDataSource arguments)
  {
    super(9, buildText(name, arguments));
    this.name = name;
    this.arguments = new IFormatDataSource(arguments);
    this.text = buildText(this.name, this.arguments);
  }
  
  /**
   * Wraps the single argument in a one-element list.
   */
  FunctionValue(String name, CssValue argument)
  {
    this(name, new IFormatDataSource(new CssValue[] { argument }));
  }
  
  final void appendTo(StringBuilder builder)
  {
    writeCall(this.name, this.arguments, builder);
  }
  
  /**
   * Values match when the names are equal and the argument lists compare equal; other is cast
   * without a check, so it must be a FunctionValue.
   */
  protected final boolean isSameValue(CssValue other)
  {
    FunctionValue function = (FunctionValue)other;
    return (StringUtils.areEqual(this.name, function.name)) && (this.arguments.isEqual(function.arguments));
  }
  
  /**
   * Writes the name, an opening parenthesis, the arguments' CSS text and a closing parenthesis, so
   * name f with argument text x gives f(x).
   */
  private static void writeCall(String name, IFormatDataSource arguments, StringBuilder builder)
  {
    ArchiveUtil.append(builder, name);
    builder.append('(');
    ArchiveUtil.append(builder, arguments.toCssText());
    builder.append(')');
  }
  
  private static String buildText(String name, IFormatDataSource arguments)
  {
    StringBuilder builder = new StringBuilder();
    writeCall(name, arguments, builder);
    return builder.toString();
  }
  
  final String getName()
  {
    return this.name;
  }
  
  final IFormatDataSource getArguments()
  {
    return this.arguments;
  }
  
  final Object getValue()
  {
    return this.text;
  }
}
