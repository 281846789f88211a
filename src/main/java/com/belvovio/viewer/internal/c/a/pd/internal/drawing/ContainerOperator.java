/*
 * Executes a container node by replaying its children in list order. Each child operator is mapped
 * to a render command through PatternFactory, and only commands that are non-null and enabled are
 * executed.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.commands.Operator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ContainerNode;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class ContainerOperator extends RenderCommand {

    public ContainerOperator(ContainerNode container) {
        super(container);
    }

    @Override
    protected void applyCommand() {
        ContainerNode parentNode = TypeHelper.cast(getCommand(), ContainerNode.class);
        for (Operator actualCommand : parentNode.getChildren()) {
            RenderCommand command = PatternFactory.createPattern(actualCommand);
            // An operator with no pattern comes back null and is skipped, so one unsupported child
            // does not stop its siblings from running.
            if (command != null && command.isEnabled()) {
                command.execute();
            }
        }
    }
}
