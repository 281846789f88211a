package com.belvovio.viewer.internal.path2;

import com.belvovio.viewer.internal.drawing8.FloatPoint;

/**
* Interface for feeding stroke paths
*/
public interface PathSink {
    /**
	* Adds a move to the given location at the beginning of the current first path.
	*/
    void moveTo(float x0, float y0);

    /**
	* Adds a Line to the given location to the current first path.
	*/
    void lineTo(float x0, float y0);

    /**
	* Appends a move to the given location to the current last path.
	*/
    void appendMoveTo(float x0, float y0);

    /**
	* Appends a Line to the given location to the current last path.
	*/
    void appendLineTo(float x0, float y0);

    /**
	* Appends a Quad to the current last path.
	*/
    void quadTo(float x0, float y0, float x1, float y1, float x2, float y2);

    /**
	* Appends a Cubic to the current last path.
	*/
    void cubicTo(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3);

    /**
	* Adds a Line to the reversed part of the current last path.
	*/
    void reverseLineTo(float x0, float y0);

    /**
	* Adds a reversed Quad to the reversed part of the current last path.
	*/
    void reverseQuadTo(float x0, float y0, float x1, float y1, float x2, float y2);

    /**
	* Adds a reversed Cubic to the reversed part of the current last path.
	*/
    void reverseCubicTo(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3);

    /**
	* Closes the current last path.
	*/
    void closePath();

    /**
	* Paints the stroke for the start and end caps.
	*/
    void outlineStroke(FloatPoint p10, FloatPoint p11, FloatPoint p20, FloatPoint p21, FloatPoint p30, FloatPoint p31);

    /**
	* The current first path.
	*/
    PathFigure2 getFirstFigure();

    /**
	* The current last path.
	*/
    PathFigure2 getLastFigure();
}
