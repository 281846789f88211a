/*
 * Describes the list-style shorthand as a StyleListBuilder: createGroup gathers the three
 * list-style longhands from a declaration set into one CombinedChain, and getChildren lists those
 * same longhands.
 */
package com.belvovio.viewer.internal.layout7;

final class ListStyleProperty extends StyleListBuilder {

    /**
     * Initializes a new instance of the {@link ListStyleProperty} class.
     */
    ListStyleProperty() {
        super("list-style", true);
    }


    // ──── Methods ────

    /**
     * Creates and returns the new style group.
     *
     * @param styles The list of style declarations.
     */
    @Override
    protected final CssValueContainer createGroup(StyleDeclarations styles) {
        // A missing longhand yields null in its slot; present ones contribute their value text,
        // passed in type, image, position order.
        CssDeclaration listStyleTypeStyle = styles.getEntry("list-style-type");
        CssDeclaration listStyleImageStyle = styles.getEntry("list-style-image");
        CssDeclaration listStylePositionStyle = styles.getEntry("list-style-position");
        return new CombinedChain(
                listStyleTypeStyle != null ? listStyleTypeStyle.getValue().getText() : null,
                listStyleImageStyle != null ? listStyleImageStyle.getValue().getText() : null,
                listStylePositionStyle != null ? listStylePositionStyle.getValue().getText() : null);
    }

    /**
     * Gets the style children.
     */
    private ImageWrapper[] longhands;
    @Override
    protected final ImageWrapper[] getChildren() {
        // Built on the first call and cached, so later calls return the same array instance.
        if (longhands == null) {
            longhands = new ImageWrapper[]{
                    new ImageWrapper("list-style-type", false),
                    new ImageWrapper("list-style-image", false),
                    new ImageWrapper("list-style-position", false)
            };
        }
        return longhands;
    }
}
