package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

/**
 * Resolves a name against two lists and returns an untyped result.
 */
public interface HyperlinkResolver {
    Object resolve(String name, ArrayList firstList, ArrayList secondList);
}
