/*
 * Wraps another PropertyReader and passes most queries straight to it. Bold and enabled are fixed
 * to false, and color, paragraph format and table format to null, whatever the wrapped source
 * reports. The wrapped reader is set once in the constructor, and exceptions thrown by it reach
 * the caller unchanged.
 */
package com.belvovio.viewer.internal.layout7;

final class ForwardingSource
  implements PropertyReader
{
  /**
   * Receives every call that is not answered with a fixed value; it is never reassigned after
   * construction.
   */
  private PropertyReader delegate;
  
  ForwardingSource(PropertyReader source)
  {
    delegate = source;
  }
  
  @Override
  public final boolean isBold()
  {
    // Fixed to false, so a bold setting in the wrapped source never shows through this wrapper.
    return false;
  }
  
  @Override
  public final boolean isItalic()
    throws Exception
  {
    return delegate.isItalic();
  }
  
  @Override
  public final boolean isUnderline()
    throws Exception
  {
    return delegate.isUnderline();
  }
  
  @Override
  public final boolean isStrikeThrough()
    throws Exception
  {
    return delegate.isStrikeThrough();
  }
  
  @Override
  public final boolean isAllCaps()
    throws Exception
  {
    return delegate.isAllCaps();
  }
  
  @Override
  public final boolean isHidden()
    throws Exception
  {
    return delegate.isHidden();
  }
  
  @Override
  public final boolean isEmbossed()
    throws Exception
  {
    return delegate.isEmbossed();
  }
  
  @Override
  public final String getFontName()
    throws Exception
  {
    return delegate.getFontName();
  }
  
  @Override
  public final PageRange getBorder()
  {
    return delegate.getBorder();
  }
  
  @Override
  public final PageRange getShading()
  {
    return delegate.getShading();
  }
  
  @Override
  public final String getLanguage()
    throws Exception
  {
    return delegate.getLanguage();
  }
  
  @Override
  public final Bookmark getColor()
  {
    // Always null, unlike the delegated font attributes, so callers get no color from this reader.
    return null;
  }
  
  @Override
  public final int getFontSize()
  {
    return delegate.getFontSize();
  }
  
  @Override
  public final int applyTo(Paragraph2 obj, Style style)
    throws Exception
  {
    // The wrapped reader applies itself to the paragraph, and its return value is passed back
    // unchanged.
    return delegate.applyTo(obj, style);
  }
  
  @Override
  public final ToggleNode getParagraphFormat()
  {
    return null;
  }
  
  @Override
  public final FieldBeginNode getTableFormat()
  {
    return null;
  }
  
  @Override
  public final boolean isVisible()
  {
    return delegate.isVisible();
  }
  
  @Override
  public final boolean isEnabled()
  {
    // Fixed to false rather than delegated, just like isBold.
    return false;
  }
}
