/*
 * Translates a transition between a PointText and a TransitionElement whose filter is a text such
 * as "wipe(left)". Two static sorted dictionaries pair integer codes with type and direction
 * names. importTransition parses the filter into a type code and a direction code stored on the
 * point, and exportTransition builds the filter from those codes again. Unknown or absent names
 * parse as 0, the code whose name is empty.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationBehavior;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.TransitionElement;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class SlideTransitionConverter {
    /**
     * Keys are added in ascending order from 0, and the parsers turn the position returned by
     * indexOfValue back into a key through keyCollection. Code 0 has the empty name, meaning no
     * type.
     */
    private static final SortedDictionary2<Integer, String> transitionTypeNames = new SortedDictionary2<Integer, String>();
    /**
     * Direction code 0 has the empty name and is written with no bracket at all; codes 18 to 22
     * use digit names rather than words.
     */
    private static final SortedDictionary2<Integer, String> transitionDirectionNames = new SortedDictionary2<Integer, String>();

    static {
        transitionTypeNames.addItem(Integer.valueOf(0), "");
        transitionTypeNames.addItem(Integer.valueOf(1), "barn");
        transitionTypeNames.addItem(Integer.valueOf(2), "blinds");
        transitionTypeNames.addItem(Integer.valueOf(3), "box");
        transitionTypeNames.addItem(Integer.valueOf(4), "checkerboard");
        transitionTypeNames.addItem(Integer.valueOf(5), "circle");
        transitionTypeNames.addItem(Integer.valueOf(6), "diamond");
        transitionTypeNames.addItem(Integer.valueOf(7), "dissolve");
        transitionTypeNames.addItem(Integer.valueOf(8), "fade");
        transitionTypeNames.addItem(Integer.valueOf(9), "image");
        transitionTypeNames.addItem(Integer.valueOf(10), "pixelate");
        transitionTypeNames.addItem(Integer.valueOf(11), "plus");
        transitionTypeNames.addItem(Integer.valueOf(12), "randombar");
        transitionTypeNames.addItem(Integer.valueOf(13), "slide");
        transitionTypeNames.addItem(Integer.valueOf(14), "stretch");
        transitionTypeNames.addItem(Integer.valueOf(15), "strips");
        transitionTypeNames.addItem(Integer.valueOf(16), "wedge");
        transitionTypeNames.addItem(Integer.valueOf(17), "wheel");
        transitionTypeNames.addItem(Integer.valueOf(18), "wipe");
        transitionDirectionNames.addItem(Integer.valueOf(0), "");
        transitionDirectionNames.addItem(Integer.valueOf(1), "across");
        transitionDirectionNames.addItem(Integer.valueOf(2), "down");
        transitionDirectionNames.addItem(Integer.valueOf(3), "downLeft");
        transitionDirectionNames.addItem(Integer.valueOf(4), "downRight");
        transitionDirectionNames.addItem(Integer.valueOf(5), "fromBottom");
        transitionDirectionNames.addItem(Integer.valueOf(6), "fromLeft");
        transitionDirectionNames.addItem(Integer.valueOf(7), "fromRight");
        transitionDirectionNames.addItem(Integer.valueOf(8), "fromTop");
        transitionDirectionNames.addItem(Integer.valueOf(9), "horizontal");
        transitionDirectionNames.addItem(Integer.valueOf(10), "in");
        transitionDirectionNames.addItem(Integer.valueOf(11), "inHorizontal");
        transitionDirectionNames.addItem(Integer.valueOf(12), "inVertical");
        transitionDirectionNames.addItem(Integer.valueOf(13), "left");
        transitionDirectionNames.addItem(Integer.valueOf(14), "out");
        transitionDirectionNames.addItem(Integer.valueOf(15), "outHorizontal");
        transitionDirectionNames.addItem(Integer.valueOf(16), "outVertical");
        transitionDirectionNames.addItem(Integer.valueOf(17), "right");
        transitionDirectionNames.addItem(Integer.valueOf(18), "1");
        transitionDirectionNames.addItem(Integer.valueOf(19), "2");
        transitionDirectionNames.addItem(Integer.valueOf(20), "3");
        transitionDirectionNames.addItem(Integer.valueOf(21), "4");
        transitionDirectionNames.addItem(Integer.valueOf(22), "8");
        transitionDirectionNames.addItem(Integer.valueOf(23), "up");
        transitionDirectionNames.addItem(Integer.valueOf(24), "upLeft");
        transitionDirectionNames.addItem(Integer.valueOf(25), "upRight");
        transitionDirectionNames.addItem(Integer.valueOf(26), "vertical");
    }

    /**
     * Copies the element's transition byte to the point's rotation and its property list to the
     * inner text state, then parses the filter twice, once for the type and once for the
     * direction. The point must also be a FillParameters, since its inner state is reached through
     * that cast.
     */
    public static void importTransition(PointText point1, TransitionElement transition) {
        TextValueHolder transitionInfo = ((FillParameters) point1).getInnerState();
        point1.setRotation(transition.getTransition());
        transitionInfo.setText(transition.getPropertyList());
        point1.setType(parseTransitionType(transition.getFilter()));
        point1.setLightness(parseTransitionDirection(transition.getFilter()));
    }

    /**
     * Creates a new "animEffect" element from the factory and returns its behavior through the
     * first slot of typeHolder, so that array needs at least one element. The rotation is narrowed
     * to a byte when written as the transition.
     */
    public static void exportTransition(PointText point1, ElementHolder.Factory o5CMainFactory, AnimationBehavior[] typeHolder) {
        TextValueHolder transitionInfo = ((FillParameters) point1).getInnerState();
        TransitionElement transition = (TransitionElement) o5CMainFactory.create("animEffect").getElement();
        typeHolder[0] = transition.getBehavior();
        transition.setTransition((byte) point1.getRotation());
        transition.setPropertyList(transitionInfo.getText());
        String transitionFilter = "";
        // Filter is written as "type" or "type(direction)"
        if (point1.getLightness() == 0)
            transitionFilter = transitionTypeNames.get_Item(point1.getType());
        else
            transitionFilter = StringUtil.concat(transitionTypeNames.get_Item(point1.getType()), Character.valueOf('('), transitionDirectionNames.get_Item(point1.getLightness()), Character.valueOf(')'));
        transition.setFilter(transitionFilter);
    }

    /**
     * Returns the type code for the trimmed name before any '('; for "wipe(left)" that name is
     * "wipe", code 18. A null filter or a name not in the table gives 0.
     */
    private static int parseTransitionType(String transitionFilterString) {
        if (transitionFilterString == null)
            return 0;
        transitionFilterString = StringUtil.trim(transitionFilterString);
        int brIdx = StringUtil.indexOf(transitionFilterString, '(');
        if (brIdx != -1)
            transitionFilterString = StringUtil.substring(transitionFilterString, 0, brIdx);
        brIdx = transitionTypeNames.indexOfValue(transitionFilterString);
        if (brIdx == -1) {
            return 0;
        } else {
            int transitionType = transitionTypeNames.keyCollection().get_Item(brIdx);
            return transitionType;
        }
    }

    /**
     * Returns the direction code named between the brackets. A null filter, no '(', the literal
     * text "null", or a name not in the table gives 0.
     */
    private static int parseTransitionDirection(String transitionFilterString) {
        if (transitionFilterString == null)
            return 0;
        transitionFilterString = StringUtil.trim(transitionFilterString);
        int brIdx = StringUtil.indexOf(transitionFilterString, '(');
        if (brIdx == -1)
            return 0;
        // The third argument is the distance from '(' to the first ')' less one, the length of the
        // bracketed text: for "wipe(left)" it is 9 - 4 - 1 = 4, giving "left".
        transitionFilterString = StringUtil.substring(transitionFilterString, brIdx + 1, StringUtil.indexOf(transitionFilterString, ')') - brIdx - 1);
        if ("null".equals(transitionFilterString))
            return 0;
        brIdx = transitionDirectionNames.indexOfValue(transitionFilterString);
        if (brIdx == -1) {
            return 0;
        } else {
            int transitionDirection = transitionDirectionNames.keyCollection().get_Item(brIdx);
            return transitionDirection;
        }
    }
}
