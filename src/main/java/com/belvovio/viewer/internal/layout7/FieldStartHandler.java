/*
 * Takes the item at index what from the writer's current heading pages and appends it, cast to
 * FieldStart, to the layout info.
 */
package com.belvovio.viewer.internal.layout7;

final class FieldStartHandler extends LayoutWriterAction
{
    @Override
    protected final void execute(LayoutWriter writer, int what)
    {
        HeadingElement para;
        FieldStart fs;

        para = writer.getHeading();
        fs = (FieldStart) para.getPages().getItem(what);
        writer.getLayoutInfo().add(fs);
    }
}
