/*
 * Carries a text style's label, size, visibility and enabled flag as plain properties with no
 * checks.
 */
package com.belvovio.viewer.internal.pdf.layout;

public class TextStyle
{
  /**
   * Until they are set, the fields keep Java defaults: a null label, zero size and both flags
   * false.
   */
  private String label;
  private float size;
  private boolean visible;
  private boolean enabled;
  
  public String getLabel()
  {
    return this.label;
  }
  
  public void setLabel(String label)
  {
    this.label = label;
  }
  
  public float getSize()
  {
    return this.size;
  }
  
  public void setSize(float size)
  {
    this.size = size;
  }
  
  public boolean isVisible()
  {
    return this.visible;
  }
  
  public void setVisible(boolean visible)
  {
    this.visible = visible;
  }
  
  public boolean isEnabled()
  {
    return this.enabled;
  }
  
  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }
}
