/*
 * Registers Blowfish services with the registry passed to registerAlgorithms: a cipher with many
 * modes and paddings, a CBC-only cipher bound to an identifier, a key generator, a CMAC, a secret
 * key factory, algorithm parameters and a parameter generator. Each registration pairs a service
 * name with a class-name string made from providerClassName plus a suffix, and a callback whose
 * create method builds the service object. Both cipher registrations reuse the engineFactory and
 * paramTypes fields. Identifier and alias calls map extra names onto the entries registered before
 * them.
 */
package com.belvovio.viewer.internal.cipher.blowfish;

import com.belvovio.viewer.internal.crypto.shared.security.library.api.jca.jce.core.EvaluationException;
import com.belvovio.viewer.internal.crypto.shared.security.library.api.jca.jce.core.KeyedParameters;
import com.belvovio.viewer.internal.crypto.shared.security.library.api.jca.jce.core.PbeParametersBase;
import com.belvovio.viewer.internal.crypto.shared.security.library.api.jca.jce.core.ciphers.Blowfish;
import com.belvovio.viewer.internal.crypto.shared.security.library.api.jca.jce.identifiers.objects.AlgorithmIdentifiers;

import javax.crypto.spec.IvParameterSpec;

class BlowfishProvider extends ArchiveException {
    /**
     * Prefix for every class-name string passed to the registry; suffixes such as "$ECB" or
     * "$CMAC" tell the entries apart.
     */
    private static final String providerClassName = BlowfishProvider.class.getName();
    /**
     * Both cipher entries receive this same array instance, so IvParameterSpec is the only spec
     * type they are given, and a change to the array reaches both.
     */
    private Class[] paramTypes = new Class[]{IvParameterSpec.class};
    // Wraps the parameters in the initializer that matches their kind.
    private ColorConvertingConverter<PbeParametersBase> engineFactory = new ColorConvertingConverter<PbeParametersBase>() {
        public ConverterFactory wrap(PbeParametersBase parameter) {
            // Any parameter whose kind is not keyed must be an EvaluationException, or the cast
            // below throws ClassCastException.
            if (ParameterKinds.isKeyed(parameter.getKind())) {
                return new ModeInitializer<KeyedParameters>((KeyedParameters) parameter);
            }

            return new OneArgOperation<EvaluationException>((EvaluationException) parameter);
        }
    };

    @Override
    public void registerAlgorithms(final CacheAwareAllocator registry) {
        // This entry lists ECB along with the other modes and paddings, and it is the only cipher
        // entry given Blowfish.EcbFactory as its third factory.
        registry.addAlgorithm("Cipher.BLOWFISH", providerClassName + "$ECB", new LightingSpec(new ChartRootContext() //$NON-NLS-1$
        {
            @Override
            public Object create(Object input) {
                return new ArcTo.ContentAfterPart(registry, 64, Blowfish.ECB, Blowfish.NO_PADDING, Blowfish.PKCS5_PADDING,
                        Blowfish.PKCS7_PADDING, Blowfish.ISO10126_PADDING, Blowfish.ISO7816_PADDING, Blowfish.X923_PADDING,
                        Blowfish.CBC, Blowfish.CFB, Blowfish.CFB8, Blowfish.OFB,
                        Blowfish.CTR, Blowfish.CTS, Blowfish.SIC, Blowfish.OPENPGP_CFB, Blowfish.PGP_CFB, Blowfish.GOFB,
                        Blowfish.GCFB, Blowfish.ZERO_BYTE_PADDING, Blowfish.TBC_PADDING, Blowfish.CS3_PADDING)
                        .withFactories(engineFactory, new Blowfish.EngineFactory(), new Blowfish.EcbFactory())
                        .withParameterSpecs(paramTypes)
                        .build();

            }
        }));

        registry.addAlgorithmForIdentifier("Cipher", AlgorithmIdentifiers.BLOWFISH_CBC, providerClassName + "$CBC", new LightingSpec(new ChartRootContext() //$NON-NLS-1$
        {
            @Override
            public Object create(Object input) {
                // Only CBC is listed here, and null takes the place of the third factory.
                return new ArcTo.ContentAfterPart(registry, 64, Blowfish.CBC)
                        .withFactories(engineFactory, new Blowfish.EngineFactory(), null)
                        .withParameterSpecs(paramTypes)
                        .build();
            }
        }));
        // Key generation is built by KeyGeneratorFactory, which gets this provider and the
        // registry.
        registry.addAlgorithm("KeyGenerator.BLOWFISH", providerClassName + "$KeyGen", new LightingSpec(new KeyGeneratorFactory(this, registry)));

        // The BLOWFISH_CBC identifier also resolves to the BLOWFISH key generator.
        registry.addIdentifier("KeyGenerator", "BLOWFISH", AlgorithmIdentifiers.BLOWFISH_CBC);

        registry.addAlgorithm("Mac.BLOWFISHCMAC", providerClassName + "$CMAC", new LightingSpec(new ChartRootContext() //$NON-NLS-1$
        {
            @Override
            public Object create(Object input) {
                return new PairOperandsB(Blowfish.CMAC, new Blowfish.MacEngine(), new ModeInitializer(Blowfish.CMAC));
            }
        }));

        // Lets "BLOWFISH-CMAC" resolve to the BLOWFISHCMAC entry.
        registry.addAlias("Mac", "BLOWFISHCMAC", "BLOWFISH-CMAC");


        // KeyFactoryCreator builds the factory that checks key lengths.
        registry.addAlgorithm("SecretKeyFactory.BLOWFISH", providerClassName + "$BLOWFISHKFACT", new LightingSpec(new KeyFactoryCreator(this)));


        registry.addAlgorithm("AlgorithmParameters.BLOWFISH", providerClassName + "$AlgParams", new LightingSpec(new ChartRootContext() //$NON-NLS-1$
        {
            @Override
            public Object create(Object input) {
                return new AdaptiveResampler("Blowfish");
            }
        }));

        registry.addIdentifier("AlgorithmParameters", "BLOWFISH", AlgorithmIdentifiers.BLOWFISH_CBC);


        // The parameter generator is registered only under the identifier, not under a plain name.
        registry.addAlgorithmForIdentifier("AlgorithmParameterGenerator", AlgorithmIdentifiers.BLOWFISH_CBC, providerClassName + "$AlgParamGen", new LightingSpec(new ChartRootContext() //$NON-NLS-1$
        {
            @Override
            public Object create(Object input) {
                return new LongHash(registry, "Blowfish", 8);
            }
        }));
    }

}
