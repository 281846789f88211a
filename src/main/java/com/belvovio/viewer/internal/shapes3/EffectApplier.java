/*
 * Attaches an animation effect to a target name that is looked up in two maps. A shape name adds
 * the shape to the effect's timing sequence. A paragraph name adds the paragraph's host shape and
 * builds a level node that limits the effect to that one paragraph.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.converters.formats.slides.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class EffectApplier
{
    public static void applyEffect(AnimationEffect effect, String targetName, StyleHolder2 lookupTable)
    {
        if (effect == null)
            throw new ArgumentNullException3("effect");
        // An empty target name leaves the effect untouched, and so does a name found in neither
        // map.
        if (StringUtil.isEmpty(targetName))
            return;

        if (lookupTable.getFirstStyleMap().containsKey(targetName))
        {
            effect.getTimingSequence().addShape((ShapeElement) lookupTable.getFirstStyleMap().get_Item(targetName));
        }
        else if (lookupTable.getSecondStyleMap().containsKey(targetName))
        {
            Paragraph2 para = (Paragraph2) lookupTable.getSecondStyleMap().get_Item(targetName);
            ShapeElement shape = TypeUtil.cast(para.getParentCollection().getHostGroup()
                    .getElement(), ShapeElement.class);
            if (shape == null)
                return;

            // Both early returns happen before anything is registered, so a paragraph with no host
            // shape or no index leaves the effect unchanged.
            int paraIndex = para.getIndexInCollection();
            if (paraIndex == -1)
                return;

            effect.getTimingSequence().addShape(shape);
            LevelNode level = new LevelNode();
            level.setDocument((DocumentModel) effect.getHost());
            level.changed = true;

            LevelCollection levels = (LevelCollection) shape.getOwnerNode().getNodeCollection().getNode();
            levels.addLevel(level);
            level.getChildren().addEffect(effect);
            level.getChildren().addShape(shape);
            level.getChildren().getItems().addItem(effect);

            effect.getTimingSequence().addLevel(level);
            // Start and end are both paraIndex, so the effect covers exactly one paragraph; for
            // example, index 2 binds the range 2..2.
            effect.bindParagraphs(paraIndex, paraIndex, para.getParentCollection());
        }
    }
}
