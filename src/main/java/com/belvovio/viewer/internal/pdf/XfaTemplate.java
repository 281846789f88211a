/*
 * Models the XFA template root, whose only declared child is subform. deepClone yields null and
 * isLocked always reports true.
 */
package com.belvovio.viewer.internal.pdf;

class XfaTemplate extends CompositeElement {

    @Override
    Element newElement() {
        return new XfaTemplate();
    }

    @Override
    String getElementName() {
        return "template";
    }

    @Override
    String[] getChildNames() {
        return new String[]{"subform"};
    }

    @Override
    public Object deepClone() {
        // Returns null, so callers that clone elements get no copy of a template.
        return null;
    }

    @Override
    public boolean isLocked() {
        return true;
    }
}
