/*
 * Holds a timeline's refresh state and date ranges; copyFrom copies another state's values into
 * this one.
 */
package com.belvovio.viewer.internal.shapes;

class TimelineState {

  boolean useWholeDay;
  int minimalRefreshVersion;
  int lastRefreshVersion;
  int pivotCacheId;
  int level = 55;
  EndpointPair selection;
  EndpointPair bounds = new EndpointPair();
  String extension;

  void copyFrom(TimelineState state) {
    useWholeDay = state.useWholeDay;
    minimalRefreshVersion = state.minimalRefreshVersion;
    lastRefreshVersion = state.lastRefreshVersion;
    pivotCacheId = state.pivotCacheId;
    level = state.level;
    extension = state.extension;
    // selection gets a new EndpointPair only when the source has one, otherwise the current one
    // stays; bounds is copied into the existing object.
    if (state.selection != null) {
      selection = new EndpointPair();
      selection.copyFrom(state.selection);
    }
    if (state.bounds != null)
      bounds.copyFrom(state.bounds);
  }
}
