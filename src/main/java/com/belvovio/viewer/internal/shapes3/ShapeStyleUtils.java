/*
 * Moves animation timing into a slide's timing structure. applyFill writes the descriptor's root
 * time node into a freshly created time node list on the slide. applyShape expects an existing
 * timing list holding exactly one container of node type 8, appends the time node's atom and
 * property list to it, and then writes the node's child tree. Each method returns without change
 * when its inputs are absent; applyShape throws ImageFormatException for a malformed structure.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationTiming2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.Slide;
import com.belvovio.viewer.internal.c.a.s.c.elements.TimingContainer;
import com.belvovio.viewer.internal.shapes3.core.timing.SlideProperties;
import com.belvovio.viewer.internal.shapes3.core.timing.TimeNode;
import com.belvovio.viewer.internal.shapes3.exceptions.ImageFormatException;

class ShapeStyleUtils {
    public static void applyFill(Slide slide, SlideDescriptor descriptor) {
        SlideProperties slideProperties = (SlideProperties) descriptor.getSlideProperties();
        // Nothing is written when the properties, their animation info or its root node is null.
        if (slideProperties == null || slideProperties.getAnimationInfo() == null || slideProperties.getAnimationInfo().getRootNode() == null) {
            return;
        }
        TimeNodeWriter.writeTimeNodes(slide.createTiming().createTimeNodeList(), new TimeNode[]{slideProperties.getAnimationInfo().getRootNode()}, true, descriptor);
    }

    public static void applyShape(AnimationTiming2 timingList, TimeNode timeNode, ShapeLookup idTable) {
        if (timingList != null && timingList.getTimeNodeList() != null) {
            // A null children list, an empty one or one with two or more entries all throw.
            if (timingList.getTimeNodeList().getChildren() == null || timingList.getTimeNodeList().getChildren().size() != 1) {
                throw new ImageFormatException();
            }
            TimingContainer timingTree = TypeUtil.cast(((ElementHolder) timingList.getTimeNodeList().getChildren().get_Item(0)).getElement(), TimingContainer.class);
            if (timingTree == null) {
                throw new ImageFormatException();
            }
            // A container of any node type other than 8 is rejected.
            if (timingTree.getTimingNode().getNodeType() != 8) {
                throw new ImageFormatException();
            }
            // The atom goes in first, then the property list, and finally the child tree built
            // from timeNode using idTable.
            TimeNodeConverter.appendTimeNodeAtom(timingTree.getTimingNode(), timeNode, 0);
            TimeNodeConverter.appendTimePropertyList(timingTree.getTimingNode(), timeNode);
            TimeNodeWriter.writeTimeNodeTree(timingTree.getTimingNode().getChildNodes(), timeNode, idTable);
        } else {
            // A null timing list, or one without a time node list, leaves everything unchanged.
            return;
        }
    }
}
