/*
 * Callback pair that receives the path sink, path info and stroke spec at a path's start and at
 * its end; RecordFactory returns implementations of it chosen from the pen's cap codes.
 */
package com.belvovio.viewer.internal.graphics.linecap;

import com.belvovio.viewer.internal.graphics.geometry.PathInfo;
import com.belvovio.viewer.internal.graphics.stroke.StrokeSettings;
import com.belvovio.viewer.internal.render.path.PathSink;

public interface Listener {
    void onStart(PathSink pathSink, PathInfo pathInfo, StrokeSettings.StrokeSpec strokeSpec);

    void onEnd(PathSink pathSink, PathInfo pathInfo, StrokeSettings.StrokeSpec strokeSpec);
}
