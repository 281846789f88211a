/*
 * Tracks the nearest enclosing renderable LayoutStyle as styles are entered and left, and picks
 * black or white paint that contrasts with that style's fill or pattern. pushStyle and popStyle
 * must be called in matching pairs. resolvePaint keeps a non-empty paint and otherwise asks the
 * top of the stack. isEffectivelyVisible checks whether a fill stands out from what lies beneath
 * it.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;

final class PaintStack {

    PaintStack() {
        // The null base entry means no renderable ancestor; field initializers run before this
        // body, so the stack already exists.
        stack.push(null);
    }

    private NodeStack<LayoutStyle> stack = new NodeStack<>();

    final void pushStyle(LayoutStyle style) {
        // A non-renderable style repeats the current top, so every push still has one pop and the
        // top is always the nearest renderable style or null.
        stack.push(isRenderable(style) ? style : stack.peek());
    }

    final void popStyle() {
        stack.pop();
    }

    final DrColor2 resolvePaint(DrColor2 elementPaint) {
        return resolvePaintOrDefault(elementPaint, DrColor2.BLACK);
    }

    /**
     * The second argument is returned only when the paint is empty and no renderable style is on
     * the stack.
     */
    final DrColor2 resolvePaintOrDefault(DrColor2 paint, DrColor2 elementPaint) {
        if (!paint.isEmpty()) return paint;

        LayoutStyle parent;
        if ((parent = stack.peek()) == null)
            return elementPaint;
        return resolveElementPaint(parent);
    }

    private static DrColor2 defaultPaint = DrColor2.WHITE;

    /**
     * Expects the element's own style on top of the stack. A patterned fill always counts as
     * visible; a plain fill counts only when its colour differs from the enclosing fill, or from
     * white at the root.
     */
    final boolean isEffectivelyVisible(LayoutStyle element, boolean isFillPaint) {
        if (!isFillPaint) return true;

        if (!isRenderable(element)) return false;

        if (element.getPattern() != 0 && element.getPattern() != 65535)
            return true;

        // Compare with the enclosing style while this one is temporarily removed from the stack
        LayoutStyle parent;
        LayoutStyle stored = null;
        if (stack.size() > 0)
            stored = stack.peek();

        popStyle();
        if (stack.size() > 0)
            parent = stack.peek();
        else
            parent = null;

        boolean result;
        if (parent != null && parent.getPattern() != 0 && parent.getPattern() != 65535) {
            result = true;
        } else {
            DrColor2 elementPaint = parent != null
                    ? parent.getFillColor()
                    : defaultPaint;
            result = !DrColor2.sameArgb(elementPaint, element.getFillColor());
        }

        // Restores the entry removed above, so the caller's later popStyle still balances.
        stack.push(stored);
        return result;
    }

    static DrColor2 orRootPaint(DrColor2 element) {
        if (element.isEmpty())
            return defaultPaint;

        return element;
    }

    static DrColor2 orFallbackPaint(DrColor2 element) {
        if (element.isEmpty())
            return DrColor2.BLACK;
        return element;
    }

    static DrColor2 resolveElementPaint(LayoutStyle element) {
        int opacity = element.getPattern();
        if (opacity != 0 && opacity != 65535) {
            if (PatternUtil.isDarkPattern(opacity))
                return DrColor2.BLACK;

            // For example, density 0.25 with background luminance 0.1 and foreground luminance 0.9
            // gives 0.025 + 0.675 = 0.7, which is above 0.2345, so black is chosen.
            float alpha = (float) PatternUtil.getDensity(opacity);
            DrColor2 background = orFallbackPaint(element.getPatternColor());
            DrColor2 foreground = orRootPaint(element.getFillColor());
            float luminescence = background.getLuminance() * alpha + foreground.getLuminance() * (1.0f - alpha);
            return paintForLuminance(luminescence);
        }

        if (element.getFillColor().isEmpty())
            return DrColor2.BLACK;

        float luminescence = element.getFillColor().getLuminance();
        return paintForLuminance(luminescence);
    }

    private static DrColor2 paintForLuminance(float luminescence) {
        if (luminescence > 0.2345f)
            return DrColor2.BLACK;
        return DrColor2.WHITE;
    }

    private static boolean isRenderable(LayoutStyle style) {
        return style != null && style.isDefined();
    }
}
