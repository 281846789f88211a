/*
 * Adds an integer index to StateBase, reports itself as not selectable, and copies the index with
 * the base state, so copyFrom needs an IndexedState source.
 */
package com.belvovio.viewer.internal.shapes;

class IndexedState extends StateBase {
    int index;

    IndexedState(){}

    @Override
    boolean isSelectable(){
        return false;
    }

    int getIndex(){
        return this.index;
    }

    void setIndex(int index){
        this.index = index;
    }

    @Override
    void copyFrom(StateBase other){
        super.copyFrom(other);
        this.index = ((IndexedState)other).index;
    }
}
