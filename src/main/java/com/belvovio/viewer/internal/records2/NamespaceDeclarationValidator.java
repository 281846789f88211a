package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.expressions.AttributeReader;

/**
 * Base class for namespace validators
 */
abstract class NamespaceDeclarationValidator {
    private final AttributeReader reader;

    /**
     * Initializes new instance of {@link NamespaceDeclarationValidator}
     *
     * @param reader XML reader to check namespaces at.
     */
    protected NamespaceDeclarationValidator(AttributeReader reader) {
        this.reader = reader;
    }

    /**
     * Return expected count of namespaces
     */
    protected abstract int expectedCount();

    /**
     * Verifies if namespace is valid.
     *
     * @param prefix    Namespace prefix.
     * @param namespace Namespace URI.
     * @return True if is valid; false otherwise.
     */
    protected abstract boolean isValidNamespace(String prefix, String namespace);

    /**
     * True for an attribute named exactly "xmlns", or for one with an empty local name and prefix
     * "xmlns".
     */
    private static boolean isNamespaceDeclaration(AttributeReader reader) {
        // 2 is the attribute node type
        if (reader.getNodeType() != 2) {
            return false;
        }

        if ("xmlns".equals(reader.getLocalName())) {
            return true;
        }

        return reader.getLocalName().length() == 0 && "xmlns".equals(reader.getPrefix());
    }

    /**
     * Parse namespace declarations from current XML element.
     */
    public void parseNamespaces() {
        // Namespace declarations are skipped. Every other attribute must have an empty value and a
        // namespace that isValidNamespace accepts, otherwise the format is invalid.
        int acceptedCount = 0;

        if (reader.moveToFirstAttribute()) {
            do {
                if (isNamespaceDeclaration(reader)) {
                    continue;
                }

                if (reader.getValue().length() != 0) {
                    throw ExceptionFactory.createInvalidFormat();
                }

                if (this.isValidNamespace(reader.getPrefix(), reader.getNamespaceUri())) {
                    acceptedCount++;
                } else {
                    throw ExceptionFactory.createInvalidFormat();
                }
            } while (reader.moveToNextAttribute());
        }


        // Accepted attributes must match expectedCount exactly; an element with no attributes
        // passes only when expectedCount is 0.
        if (acceptedCount != this.expectedCount()) {
            throw ExceptionFactory.createInvalidFormat();
        }

        // Moves the reader back from the attributes to the element. This step does not run when an
        // exception was thrown above.
        reader.moveToElement();
    }
}
