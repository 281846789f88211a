package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.encoding4.Encoding2;

/**
 * Declares an abstract getter and setter pair for an Encoding2 model.
 */
abstract class ModelAccessor {
    abstract Encoding2 getModel();

    abstract void setModel(Encoding2 encoding2);
}
