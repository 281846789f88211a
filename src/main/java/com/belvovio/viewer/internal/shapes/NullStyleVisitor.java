/*
 * A StyleVisitor whose apply leaves the given path sink untouched.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.archive.PathSink;

class NullStyleVisitor extends StyleVisitor {
    @Override
    void apply(PathSink builder) { }
}
