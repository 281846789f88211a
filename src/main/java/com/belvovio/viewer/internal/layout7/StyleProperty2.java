/*
 * CSS declaration whose name must pass emptiness and name checks. Its value container is
 * initialized on construction if it is not initialized yet. Overloads that take a bare CssValue
 * wrap it in a new container.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

class StyleProperty2 extends CssDeclaration {
    private String styleName;

    StyleProperty2(String name, CssValueContainer value, boolean important) {
        super(value, important);

        // Validate name
        StringUtils.checkNotEmpty(name);
        StringUtil.checkName(name, StringUtil.computeKey(name));

        // Initialize value
        if (!value.isInitialized()) {
            // A container that is already initialized is left untouched.
            value.initialize();
        }

        styleName = name;
    }

    StyleProperty2(String name, CssValueContainer value) {
        this(name, value, false);
    }

    private StyleProperty2(String name, CssValue value, boolean important) {
        this(name, new CssValueContainer(value), false);
    }

    StyleProperty2(String name, CssValue value) {
        this(name, value, false);
    }

    @Override
    final String getName() {
        return styleName;
    }
}
