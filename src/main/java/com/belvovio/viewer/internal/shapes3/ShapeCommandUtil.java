/*
 * Transfers command data in both directions between a hyperlink and a command behavior element.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationBehavior;
import com.belvovio.viewer.internal.c.a.s.c.elements.CommandBehavior;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;

class ShapeCommandUtil {
    /**
     * Copies the command text and type, sets the style's thickness from the behavior duration
     * parsed as seconds and its alpha from the common time node, and resolves the target through
     * TimingBuilder2. The field must also be a TextMarker, or the cast throws.
     */
    public static void copyCommandData(Hyperlink field, CommandBehavior command, ResourceResolver context) {
        EffectSettings load = ((TextMarker) field).getStyle();
        field.setCommand(command.getCommand());
        field.setCommandType(command.getType());
        load.setThickness(AnimationTimelineLoader.parseSeconds(command.getBehavior().getCommonTimeNode().getDuration()));
        load.setAlpha(command.getBehavior().getCommonTimeNode().getAlpha());
        field.setTarget(TimingBuilder2.build(context, command.getBehavior().getTargetElement()));
    }

    /**
     * Creates a cmd element through the factory, hands its behavior back through command[0] for
     * the caller to fill in, and copies the hyperlink's command type and text onto it.
     */
    public static void extractCommand(Hyperlink direction, ElementHolder.Factory horizon, AnimationBehavior[] command) {
        CommandBehavior commandBehavior = (CommandBehavior) horizon.create("cmd").getElement();
        command[0] = commandBehavior.getBehavior();
        ((TextMarker) direction).getStyle();
        commandBehavior.setType(direction.getCommandType());
        commandBehavior.setCommand(direction.getCommand());
    }
}
