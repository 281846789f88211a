/*
 * A declaration that forwards each accept call to the NamedRule given at construction, passing its
 * own getValue() result along with the node, and reports that rule's name as its own. The
 * constructor's name and flag go to the CssDeclaration base, while parentValue is only stored and
 * returned by getParent.
 */
package com.belvovio.viewer.internal.layout7;

class VisitableShape extends CssDeclaration {
    private NamedRule visitor;
    private CssValueContainer parent;

    VisitableShape(NamedRule visitor, CssValueContainer name, boolean flag, CssValueContainer parentValue) {
        super(name, flag);
        this.visitor = visitor;
        parent = parentValue;
    }

    final void acceptGroup(FieldBegin block) throws Exception {
        visitor.onBlock(getValue(), block);
    }

    final void acceptFragment(ShapeWrapper fragment) throws Exception {
        visitor.onFragment(getValue(), fragment);
    }

    final void acceptShape(BaseRecord unit) throws Exception {
        visitor.onUnit(getValue(), unit);
    }

    final void acceptImage(Section section) {
        // Unlike most forwarders here, this one and acceptOle declare no checked exception.
        visitor.onAt(getValue(), section);
    }

    final void acceptTextBox(PictureBullet box) throws Exception {
        visitor.onFont(getValue(), box);
    }

    final void acceptTextBoxRemoval(PictureBullet box) throws Exception {
        visitor.afterFont(getValue(), box);
    }

    final void acceptOle(LayoutTarget target) {
        visitor.onEvent(getValue(), target);
    }

    final CssValueContainer getParent() {
        return parent;
    }

    @Override
    final String getName() {
        return visitor.getName();
    }
}
