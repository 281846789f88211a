/*
 * Wires GOST-style elliptic-curve keys into a generic key and signature framework. Parameter
 * classes carry the shared algorithm identifier and either a digest choice or a curve parameter
 * set. The key pair generator seeds one engine at construction, then for each pair runs a
 * sign-and-verify self-test before wrapping the raw values. The operator factory builds signers,
 * whose engine is initialized once a random source is attached, and verifiers, whose engine is
 * initialized at once with the public point.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.math.BigInteger;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.SecureRandom;

public final class EcGostKeys {

    enum Algorithm {
        ECGOST3410(0);

        Algorithm(int value) {
        }
    }

    /**
     * Shared identifier passed to every parameter class constructor below, so all of them report
     * the same algorithm.
     */
    public static final CipherAlgorithm curveParameters = new CipherAlgorithm("ECGOST3410", Algorithm.ECGOST3410);
    /**
     * Uses the default digest choice from DigestAlgorithms.Standard.
     */
    public static final DomainParams defaultParameters = new DomainParams();

    public final static class DomainParams extends BaseParameters {
        private final AlgorithmId domainParams;

        DomainParams() {
            this(DigestAlgorithms.Standard.DEFAULT);
        }

        private DomainParams(AlgorithmId domainParams) {
            super(EcGostKeys.curveParameters);
            this.domainParams = domainParams;
        }

        public final AlgorithmId getDomainParams() {
            return domainParams;
        }
    }

    public final static class KeyGenParams extends BaseParameters {
        private final KeyParameterSet<EcDomain> publicKey;

        public KeyGenParams(KeyParameterSet<EcDomain> publicKey) {
            super(EcGostKeys.curveParameters);
            this.publicKey = publicKey;
        }

        public final KeyParameterSet<EcDomain> getPublicKey() {
            return publicKey;
        }
    }

    public final static class KeyPairGenerator extends KeyPairGeneratorBase<KeyGenParams, EcGostPublicKey, EcGostPrivateKey> {
        private final SecureRandomKeyGenerator engine = new SecureRandomKeyGenerator();
        private final KeyParameterSet<EcDomain> curveKey;
        private final EcKeyGenerationParameters keyGenerator;

        /**
         * The engine is initialized once, from the parameter set's domain and the given random
         * source; each later createKeyPair call reuses that state.
         */
        public KeyPairGenerator(KeyGenParams params, SecureRandom random) {
            super(params);
            curveKey = params.getPublicKey();
            keyGenerator = new EcKeyGenerationParameters(wrapKey(curveKey.getDomain()), random);
            engine.init(keyGenerator);
        }

        @Override
        protected final GeneratedKeyPair<EcGostPublicKey, EcGostPrivateKey> createKeyPair() {
            // The self-test runs on every fresh pair before its values are unwrapped into key
            // objects.
            AsymmetricKeyPair pair = engine.generateKeyPair();
            registerVerifier(pair);
            PublicPoint publicKey = (PublicPoint) pair.getPublic();
            EcPrivateKeyParameters privateKey = (EcPrivateKeyParameters) pair.getPrivate();
            // Both keys receive the same identifier and parameter set, taken from the generator's
            // parameters.
            AlgorithmId domainParams = ((KeyGenParams) getParameters()).getAlgorithm();
            return new GeneratedKeyPair<>(
                    new EcGostPublicKey(domainParams, curveKey, publicKey.getPoint()),
                    new EcGostPrivateKey(domainParams, curveKey, privateKey.getValue()));
        }
    }

    /**
     * Despite the name, this factory produces signature calculators and verifiers; the operator
     * parameters must be DomainParams or the cast fails.
     */
    public final static class AgreementFactory extends SignatureOperatorFactory {
        @Override
        public SignatureCalculator newSigner(AsymmetricPrivateKey params, OperatorParameters agreementParams) {
            return createSigner(params, (DomainParams) agreementParams);
        }

        /**
         * The digest comes from the domain parameters. The private key is unwrapped now, but the
         * engine is initialized for signing only when the calculator supplies a SecureRandom
         * through the randomizer callback.
         */
        private TypedSignatureCalculator<DomainParams> createSigner(AsymmetricPrivateKey params, DomainParams agreementParams) {
            EcGostSigner engine = new EcGostSigner();
            Digest signer = DigestFactory.createDigest(
                    agreementParams.getDomainParams());

            EcGostPrivateKey privateKeyInfo = (EcGostPrivateKey) params;
            EcPrivateKeyParameters privateKey = extractPrivateKey(privateKeyInfo);

            return new EcSigner<>(engine, signer, agreementParams, new EcSigner.Randomizer() {
                public final void attachRandom(SignerEngine signer, SecureRandom random) {
                    signer.init(true, new RandomizedParameters(privateKey, random));
                }
            });
        }

        @Override
        public SignatureVerifier newVerifier(AsymmetricKeys.PublicKey params, OperatorParameters agreementParams) {
            return createVerifier(params, (DomainParams) agreementParams);
        }

        /**
         * The public point is rebuilt over the key's own domain, kept named when the domain is
         * named, and the engine is set to verify mode before the verifier is returned.
         */
        private static SignatureVerifier<DomainParams> createVerifier(AsymmetricKeys.PublicKey params,
                                                                      DomainParams agreementParams) {
            SignerEngine engine = new EcGostSigner();
            Digest signer = DigestFactory.createDigest(
                    agreementParams.getDomainParams());

            EcGostPublicKey publicKeyInfo = (EcGostPublicKey) params;
            PublicPoint publicKey = new PublicPoint(
                    publicKeyInfo.getPoint(),
                    wrapKey((EcDomain) publicKeyInfo
                            .getParameterSet()
                            .getDomain()));

            engine.init(false, publicKey);

            return new EcVerifier<>(engine, signer, agreementParams);
        }
    }

    /**
     * Builds the engine-level private key from the scalar S and the wrapped domain inside
     * AccessController.doPrivileged.
     */
    private static EcPrivateKeyParameters extractPrivateKey(final EcGostPrivateKey keyInfo) {
        return (EcPrivateKeyParameters) AccessController.doPrivileged(new PrivilegedAction() {
            private EcPrivateKeyParameters createPrivateKey() {
                return new EcPrivateKeyParameters(
                        keyInfo.getS(),
                        wrapKey((EcDomain)
                                keyInfo.getParameterSet()
                                .getDomain()));
            }

            public final Object run() {
                return createPrivateKey();
            }
        });
    }

    /**
     * Hands the pair and a self-test to ConsistencyChecker under this algorithm's identifier; the
     * test signs a fixed digest-sized message and checks that the public key accepts it.
     */
    private static void registerVerifier(AsymmetricKeyPair pair) {
        ConsistencyChecker.validate(curveParameters, pair, new KeyPairTest() {
            // signs a fixed message with the private key and verifies it with the public key
            private static boolean isConsistent(AsymmetricKeyPair keyPair) {
                byte[] msg = HexEncoder.decode(
                        "576a1f885e3420128c8a656097ba7d8bb4c6f1b1853348cf2ba976971dbdbefc");
                EcGostSigner s = new EcGostSigner();
                s.init(true, new RandomizedParameters(keyPair.getPrivate(), DefaultRandom.INSTANCE));
                BigInteger[] sig = s.generateSignature(msg);
                s.init(false, keyPair.getPublic());
                s.verifySignature(msg, sig[0], sig[1]);
                return s.verifySignature(msg, sig[0], sig[1]);
            }

            public final boolean test(Object obj) throws Exception {
                return isConsistent((AsymmetricKeyPair) obj);
            }
        });
    }

    /**
     * Named domains are wrapped in the named variant so the curve name is kept; any other domain
     * gets the plain wrapper.
     */
    private static EcDomainParameters wrapKey(EcDomain key) {
        return key instanceof NamedEcDomain
                ? new NamedEcDomainParameters((NamedEcDomain) key)
                : new EcDomainParameters(key);
    }
}
