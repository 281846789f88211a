/*
 * Equality and hashing for ShapeTyped keys by kind, start point and end point, with points
 * compared and hashed through FillStyleComparer. computeHash and compareValues adapt these to
 * Object arguments by casting, so a non-ShapeTyped value throws ClassCastException.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumConverter;

class ItemKeyComparer2 extends HashComparerBase {
    public static final ItemKeyComparer2 INSTANCE = new ItemKeyComparer2();

    protected boolean keysEqual(ShapeTyped x, ShapeTyped y) {
        return x.getKind() == y.getKind() &&
                FillStyleComparer.INSTANCE.equals(x.getStartPoint(), y.getStartPoint()) &&
                FillStyleComparer.INSTANCE.equals(x.getEndPoint(), y.getEndPoint());
    }

    protected int keyHash(ShapeTyped e) {
        // Multiply-add hash over the three parts; int overflow wraps silently, which is acceptable
        // for a hash.
        int hashCode = -324743029;
        hashCode = (hashCode + EnumConverter.hashOf(e.getKind())) * 486187739;
        hashCode = (hashCode + FillStyleComparer.INSTANCE.hashOfObject(e.getStartPoint())) * 486187739;
        hashCode = hashCode + FillStyleComparer.INSTANCE.hashOfObject(e.getEndPoint());
        return hashCode;
    }

    @Override
    protected int computeHash(Object obj0) {
        return keyHash((ShapeTyped) obj0);
    }

    @Override
    protected boolean compareValues(Object obj0, Object obj1) {
        return keysEqual((ShapeTyped) obj0, (ShapeTyped) obj1);
    }
}
