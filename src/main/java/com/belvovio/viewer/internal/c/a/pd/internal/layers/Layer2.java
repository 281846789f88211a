/*
 * Extends LayerBase with a layer's flags, name, number and visibility, each stored exactly as
 * passed with no validation.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layers;

public class Layer2 extends LayerBase
{
  /**
   * Fixed shared label; nothing in this class reads it or assigns it to name, so name keeps
   * whatever setName was given.
   */
  public static final String MASTER_DESKTOP_LAYER_NAME = "Master Desktop";
  private long flags;
  private String name;
  private int number;
  private boolean visible;

  public final long getFlags() {
    return flags; } 
  public final void setFlags(long value) {
    flags = value; } 
  public final String getName() {
    return name; } 
  public final void setName(String value) {
    name = value; } 
  public final int getNumber() {
    return number; } 
  public final void setNumber(int value) {
    number = value; } 
  public final boolean isVisible() {
    return visible; } 
  public final void setVisible(boolean value) {
    visible = value; }
}
