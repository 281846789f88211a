/*
 * Sets the loader's layout object id to the writer's object id at the end of the given position.
 */
package com.belvovio.viewer.internal.layout7;

final class ValueSetter extends ValueHandlerBase {


    @Override
    protected final void applyValue(DocumentLoader2 loader, int position) {
        CommentsWriter stream = loader.getWriter();
        loader.getLayoutInfo().setObjectId(stream.getObjectIdAtEnd(position));
    }

}
