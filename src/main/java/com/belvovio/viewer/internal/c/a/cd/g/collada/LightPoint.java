package com.belvovio.viewer.internal.c.a.cd.g.collada;

import com.belvovio.viewer.internal.cad.geometry.Vector4;

/**
 Represents a light point on a scene. */
class LightPoint {

    /**
     Gets the position of the light. */
    private Vector4 position;

    final Vector4 getPosition() {
        return position;
    }

    private void setPosition(Vector4 value) {
        position = value;
    }


    /**
     Gets a value indicating whether <see cref="Position"/> is on the boundary of the virtual area. */
    private boolean boundary;

    final boolean isBoundary() {
        return boundary;
    }

    private void setBoundary(boolean value) {
        boundary = value;
    }


    /**
     Initializes a new instance of <see cref="LightPoint"/> with the specified position and boundary. */
    LightPoint(Vector4 position, boolean boundary) {
        setPosition(position);
        setBoundary(boundary);
    }

}
