/*
 * Configures a signature descriptor whose key, deformatter, hash and digest algorithms are the
 * class names of specific provider types. It then builds processors from those names. The two
 * create methods instantiate the configured deformatter or formatter by name through TypeFactory,
 * attach the given key and set the digest class name as the hash algorithm.
 * createDocumentProcessor returns a hash from DefaultHash.
 */
package com.belvovio.viewer.internal.c.a.s.c.xmlenc;

import com.belvovio.viewer.internal.ported.net.system.runtime.sha512.KeyProvider;

public class SerializerFactory extends com.belvovio.viewer.internal.ported.net.system.runtime.sha512.SignatureDescriptor {
    /**
     * Shared by the constructor and both processor factories, so all three name the same digest
     * class.
     */
    private static final String serializerClassName = com.belvovio.viewer.internal.ported.net.system.runtime.sha512.DigestProvider.class.getName();

    public SerializerFactory() {
        setKeyAlgorithm(KeyProvider.class.getName());
        // createElementProcessor instantiates whatever class name is stored here, read back
        // through getDeformatterAlgorithm.
        setDeformatterAlgorithm(com.belvovio.viewer.internal.ported.net.system.runtime.sha512.DeformatterProvider.class.getName());
        setHashAlgorithm(com.belvovio.viewer.internal.ported.net.system.runtime.sha512.HashProvider.class.getName());
        setDigestAlgorithm(serializerClassName);
    }

    @Override
    public final com.belvovio.viewer.internal.ported.net.system.runtime.sha512.SignatureDeformatter createElementProcessor(com.belvovio.viewer.internal.c.a.s.c.sha512.AsymmetricKey processingInstruction) {
        com.belvovio.viewer.internal.ported.net.system.runtime.sha512.SignatureDeformatter sp = (com.belvovio.viewer.internal.ported.net.system.runtime.sha512.SignatureDeformatter) com.belvovio.viewer.internal.c.a.s.c.sha512.TypeFactory.createFromName(getDeformatterAlgorithm());
        sp.setKey(processingInstruction);
        sp.setHashAlgorithm(serializerClassName);
        return sp;
    }

    @Override
    public final com.belvovio.viewer.internal.ported.net.system.runtime.sha512.SignatureFormatter createAttributeProcessor(com.belvovio.viewer.internal.c.a.s.c.sha512.AsymmetricKey processingInstruction) {
        // The formatter class comes from getFormatterAlgorithm, which this constructor does not
        // set.
        com.belvovio.viewer.internal.ported.net.system.runtime.sha512.SignatureFormatter sp = (com.belvovio.viewer.internal.ported.net.system.runtime.sha512.SignatureFormatter) com.belvovio.viewer.internal.c.a.s.c.sha512.TypeFactory.createFromName(getFormatterAlgorithm());
        sp.setKey(processingInstruction);
        sp.setHashAlgorithm(serializerClassName);

        return sp;
    }

    @Override
    public final com.belvovio.viewer.internal.c.a.s.c.sha512.KeyedHashBase createDocumentProcessor() {
        // Uses DefaultHash.create directly, not the name stored by setHashAlgorithm.
        return com.belvovio.viewer.internal.ported.net.system.runtime.sha512.DefaultHash.create();
    }
}
