/*
 * Groups a RenderNode, a GraphicsState and an ObjectModel under the LayerModel interface through
 * plain get and set pairs. There are no checks and no defaults, so each reference stays null until
 * its setter runs, and the getters hand back the very objects that were stored. The text form is
 * built by Helpers.describeFields from this instance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.Helpers;
import com.belvovio.viewer.internal.c.a.pd.internal.model.ObjectModel;
import com.belvovio.viewer.internal.c.a.pd.internal.structures.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.structures.RenderNode;

public class Document2 implements LayerModel
{
  private RenderNode metadata;
  private GraphicsState header;
  private ObjectModel options;

  public final RenderNode getMetadata() {
    return metadata; } 
  public final void setMetadata(RenderNode value) {
    metadata = value; } 
  public final GraphicsState getHeader() {
    return header; } 
  public final void setHeader(GraphicsState value) {
    header = value; } 
  public final ObjectModel getOptions() {
    return options; } 
  public final void setOptions(ObjectModel value) {
    options = value; }

  @Override
  public String toString()
  {
    return Helpers.describeFields(this);
  }
}
