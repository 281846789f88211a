/*
 * Converts alternate-content markup to and from shape objects. buildShape takes the primary
 * element from the first non-empty choice, optionally builds a fallback shape from the fallback's
 * first child, creates the primary shape, and links the fallback to it as its parent shape.
 * applyAlternateContent writes a shape back out as a choice requiring a14, plus an sp fallback
 * built from the shape's parent shape.
 */
package com.belvovio.viewer.internal.shapes3;

class ShapeLoader2
{
    static ShapeElement buildShape( com.belvovio.viewer.internal.c.a.s.c.elements.AlternateContent4 alternateContent, Portion portion, com.belvovio.viewer.internal.shapes3.ObjectRegistry registry )
    {
        com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder shape = null;
        // Only the first item of the first choice that has items is used; later choices are
        // ignored.
        for ( com.belvovio.viewer.internal.c.a.s.c.elements.MarkupChoice choice : alternateContent.getChoices() )
        {
            if ( choice.getItems().size() > 0 )
            {
                shape = (com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder) choice.getItems().get_Item( 0 );
                break;
            }
        }

        ShapeElement fallbackShape = null;
        if ( alternateContent.getFallback() != null )
        {
            final com.belvovio.viewer.internal.c.a.s.c.elements.AlternateContent5 fallback = alternateContent.getFallback();
            if ( fallback.getChildren().length > 0 )
            {
                // A non-empty fallback puts the registry into group mode, which is cleared only
                // after a primary entry is created.
                registry.getOptions().setInGroup( true );
                final com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder firstChild = fallback.getChildren()[ 0 ];
                // Without a choice item, the fallback's first child becomes the primary shape and
                // no separate fallback shape is built.
                if ( shape == null )
                    shape = firstChild;
                else if ( com.belvovio.viewer.internal.arrays2.StringUtil.equals( firstChild.getName(), "sp" ) )
                {
                    // An sp fallback becomes an AutoShape on the portion's shape collection,
                    // styled from the child's element; that collection must be a ShapeCollection6.
                    final ShapeCollection6 newShapes = (ShapeCollection6) portion.getShapes();
                    fallbackShape = new AutoShape( newShapes );
                    ShapeStyler.applyAutoShape( (AutoShape) fallbackShape, (com.belvovio.viewer.internal.c.a.s.c.elements.ChartElementBase2) firstChild.getElement(), registry );
                }
                else
                {
                    // Other fallback kinds go through the general factory; if the shape was left
                    // in the portion's list, it is removed so it exists only as the entry's parent
                    // shape.
                    fallbackShape = ShapeTreeSerializer.createShape( firstChild, portion, registry );
                    if ( portion.getShapes().indexOf( fallbackShape ) >= 0 )
                        portion.getShapes().remove( fallbackShape );
                }
            }
        }

        // With no choice item and no fallback child there is nothing to build.
        if ( shape == null )
            return null;

        // Both the created shape and the fallback are cast to Shape5; a null fallbackShape sets a
        // null parent.
        final Shape5 entry = (Shape5) ShapeTreeSerializer.createShape( shape, portion, registry );
        if ( entry != null )
        {
            // Registers the entry and leaves group mode before the fallback is linked as its
            // parent.
            registry.setNamedItem( entry );
            registry.getOptions().setInGroup( false );
            entry.setParentShape( (Shape5) fallbackShape );
        }
        return entry;
    }

    /**
     * Writes autoShape into a new choice requiring a14, and its parent shape into a new fallback,
     * each as an sp element.
     */
    static void applyAlternateContent( AutoShape autoShape, com.belvovio.viewer.internal.c.a.s.c.elements.AlternateContent4 alternateContent, RenderContext3 context, com.belvovio.viewer.internal.shapes3.ShapeIdCache idCache )
    {
        final com.belvovio.viewer.internal.c.a.s.c.elements.MarkupChoice choice = alternateContent.createChoice();
        choice.setRequires( "a14" );
        final com.belvovio.viewer.internal.c.a.s.c.elements.SlideShape sp = (com.belvovio.viewer.internal.c.a.s.c.elements.SlideShape) choice.addChoice( "sp" ).getElement();
        ShapeStyler.applyShapeProperties( autoShape, sp, context, idCache );

        final com.belvovio.viewer.internal.c.a.s.c.elements.SlideShape fallbackSp = (com.belvovio.viewer.internal.c.a.s.c.elements.SlideShape) alternateContent.createFallback().addChildByName( "sp" ).getElement();
        // reset runs when there is no parent shape or the placeholder is empty, before the parent
        // shape's properties are written to the fallback; the parent shape must be a LevelOwner.
        if ( autoShape.getParentShape() == null || ( autoShape.getPlaceholder() != null && autoShape.getPlaceholder().isEmpty() ) )
            autoShape.reset();
        ShapeStyler.applyShapeProperties( (LevelOwner) autoShape.getParentShape(), fallbackSp, context, idCache );

        // copy the custom data tags to the fallback shape when it has none
        final com.belvovio.viewer.internal.c.a.s.c.elements.CustomDataList customDataList = sp.getLayout().getProperties().getCustomData();
        // Runs after the fallback is written, so tags the fallback already has are never replaced;
        // a choice with two tags and a fallback with none copies both.
        if ( customDataList != null && customDataList.getTags() != null && fallbackSp.getLayout().getProperties().getCustomData() == null )
            fallbackSp.getLayout().getProperties().getOwner().createTags().addAll( customDataList.getTags().toArray() );
    }
}
