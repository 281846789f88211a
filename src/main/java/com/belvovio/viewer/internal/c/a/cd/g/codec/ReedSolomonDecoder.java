package com.belvovio.viewer.internal.c.a.cd.g.codec;

import com.belvovio.viewer.internal.io.file.ByteStream;

/**
 * Reed-Solomon decoder over GF(256) for 255-byte code words.
 * Derived classes set the data length, the number of correctable errors and the field generator.
 */
abstract class ReedSolomonDecoder {
    private int[] gfExp;    // a^i = exp[i]
    private int[] gfLog;    // gfLog[gfExp[i]] = i
    private int[] genPoly;
    private int blockCount;
    private byte[] input;

    // Variables to be set by derived class.
    protected int dataLength;
    protected int correctableErrors;  // t(ECC)
    protected boolean flatLayout = true;
    protected int tailOffset = 0;
    protected int[] generator;        // field generator bits

    private int[] codeword; // coded block
    private int[] dataBlock;
    private int[] parityBlock;

    public ReedSolomonDecoder() {
    }

    protected final void allocateTables() {
        gfExp = new int[256];
        gfLog = new int[256];
        genPoly = new int[255 - dataLength + 1];
        codeword = new int[255];
        dataBlock = new int[dataLength];
        parityBlock = new int[255 - dataLength];
    }

    protected abstract void initParameters();

    public final byte[] decode(byte[] input, int total_blockCount) {
        this.input = input;
        this.blockCount = total_blockCount;
        initParameters();
        allocateTables();
        ByteStream stream = new ByteStream();
        buildGaloisTables();
        buildGeneratorPoly();

        for (int i = 0; i < total_blockCount; i++) {
            // Copy data including parity from input to coded array.
            clearArray(codeword);
            clearArray(dataBlock);
            clearArray(parityBlock);
            loadBlock(i);
            // Convert a(i) to a^(n)(i).
            for (int j = 0; j < 255; j++) {
                codeword[j] = gfLog[codeword[j]];
            }
            correctErrors();
            // Copy the first dataLength symbols to the output array.
            // These are the actual user data.
            for (int j = 0; j < dataLength; j++) {
                stream.writeByte((byte) codeword[j]);
            }
        }
        return stream.toArray();
    }

    private void buildGaloisTables() {
        // GF(2) => GF(256) table
        int x = 1;
        // gfExp[8] collects the reduction of a^8 given by the generator bits
        gfExp[8] = 0;

        for (int i = 0; i < 8; i++) {
            gfExp[i] = x;
            gfLog[gfExp[i]] = i;
            if (generator[i] != 0) {
                gfExp[8] ^= x;
            }

            x <<= 1;
        }

        gfLog[gfExp[8]] = 8;
        x >>= 1;

        for (int i = 9; i < 255; i++) {
            if (gfExp[i - 1] >= x) {
                gfExp[i] = gfExp[8] ^ ((gfExp[i - 1] ^ x) << 1);
            }
            else {
                gfExp[i] = gfExp[i - 1] << 1;
            }

            gfLog[gfExp[i]] = i;
        }

        gfLog[0] = -1;
    }

    private void buildGeneratorPoly() {
        // Construct generator polynomial, g(x)
        // a(i) = gfExp[i]
        // g(x) = (x + a(1))(x + a(2))...(x + a(n-k))
        genPoly[0] = 2;   // a^(1)
        genPoly[1] = 1;   // a^(0)

        for (int i = 2; i <= 255 - dataLength; i++) {
            genPoly[i] = 1;
            for (int j = i - 1; j > 0; j--) {
                if (genPoly[j] != 0) {
                    genPoly[j] = genPoly[j - 1] ^ gfExp[(gfLog[genPoly[j]] + i) % 255];
                }
                else {
                    genPoly[j] = genPoly[j - 1];
                }
            }

            genPoly[0] = gfExp[(gfLog[genPoly[0]] + i) % 255];
        }

        // convert g(x) to polynomial of n
        for (int i = 0; i <= (255 - dataLength); i++) {
            genPoly[i] = gfLog[genPoly[i]];
        }
    }

    private void correctErrors() {
        // step 1: compute syndromes
        // -------------------------
        int[][] bmat = new int[255 - dataLength + 2][255 - dataLength];
        int[] discr = new int[255 - dataLength + 2]; // discrepancy
        int[] degree = new int[255 - dataLength + 2]; // degree of error location polynomial
        int[] lenDelta = new int[255 - dataLength + 2];

        // syndrome, a^(l)(kh) ==> a^[l*k*h%n]
        int[] syndrome = new int[255 - dataLength + 1]; // syndrome, S(kh) = R(a^kh)
        int syn_error = 0;
        int tag1, count;
        int[] loc = new int[correctableErrors]; // error locator, X(i)
        int[] Z_pos = new int[correctableErrors]; // error postion, Z(i)
        int[] Z_value = new int[correctableErrors + 1]; // error magnitude, Y(i)
        int[] tmp_poly = new int[255];
        int[] tmp_syndrome = new int[correctableErrors + 1];

        for (int i = 1; i <= 255 - dataLength; i++) {
            syndrome[i] = 0;
            for (int j = 0; j < 255; j++) {
                if (codeword[j] != -1) {
                    syndrome[i] ^= gfExp[(codeword[j] + i * j) % 255];
                }
            }

            if (syndrome[i] != 0) // if there's no-error, then S(kh) should be all
            {
                syn_error = 1; // zero
            }

            // convert syndrome to polynomial of n
            syndrome[i] = gfLog[syndrome[i]];
        }

        // problem-2 : find out the error location polynomial
        if (syn_error != 0) // check if S(kh) are all zero
        {
            //Lambda(0) for no-error (i.e. syndromes are all gf_log() format)
            discr[0] = 0;
            discr[1] = syndrome[1]; // so this is no-error if syndrome[1] == -1
            bmat[0][0] = 0;
            bmat[1][0] = 1;

            for (int i = 1; i < 255 - dataLength; i++) {
                bmat[0][i] = -1;
                bmat[1][i] = 0;
            }

            degree[0] = 0;
            degree[1] = 0;
            lenDelta[0] = -1; // len(0)-len(rho)
            lenDelta[1] = 0;

            int u = 0;

            do {
                u++;
                if (discr[u] == -1) {
                    degree[u + 1] = degree[u];
                    for (int i = 0; i <= degree[u]; i++) {
                        bmat[u + 1][i] = bmat[u][i];
                        bmat[u][i] = gfLog[bmat[u][i]];
                    }
                }
                else {
                    // search for words with greatest lenDelta(w)
                    // that has a non-zero discr(w)
                    tag1 = u - 1;
                    while ((discr[tag1] == -1) && (tag1 > 0))
                    {
                        tag1--;
                    }

                    count = tag1;
                    if (tag1 > 0) {
                        do {
                            tag1--;
                            if ((discr[tag1] != -1) && (lenDelta[count] < lenDelta[tag1])) {
                                count = tag1;
                            }
                        }
                        while (tag1 > 0);
                    }

                    if (degree[u] > (degree[count] + u - count)) {
                        degree[u + 1] = degree[u];
                    }
                    else {
                        degree[u + 1] = degree[count] + u - count;
                    }

                    for (int i = 0; i < 255 - dataLength; i++) {
                        bmat[u + 1][i] = 0;
                    }

                    for (int i = 0; i <= degree[count]; i++) {
                        if (bmat[count][i] != -1) {
                            bmat[u + 1][i + u - count] = gfExp[(discr[u] + 255 - discr[count] + bmat[count][i]) % 255];
                        }
                    }

                    for (int i = 0; i <= degree[u]; i++) {
                        bmat[u + 1][i] ^= bmat[u][i];
                        bmat[u][i] = gfLog[bmat[u][i]];
                    }
                }

                lenDelta[u + 1] = u - degree[u + 1];

                if (u < (255 - dataLength)) {
                    if (syndrome[u + 1] != -1) {
                        discr[u + 1] = gfExp[syndrome[u + 1]];
                    }
                    else {
                        discr[u + 1] = 0;
                    }

                    for (int i = 1; i <= degree[u + 1]; i++) {
                        if ((syndrome[u + 1 - i] != -1) && (bmat[u + 1][i] != 0)) {
                            discr[u + 1] ^= gfExp[(syndrome[u + 1 - i] + gfLog[bmat[u + 1][i]]) % 255];
                        }
                    }

                    discr[u + 1] = gfLog[discr[u + 1]]; // put in log form
                }
            }
            while ((u < (255 - dataLength)) && (degree[u + 1] <= correctableErrors));

            u += 1;
            if (degree[u] <= correctableErrors) // to solve for Lambda
            {
                for (int i = 0; i <= degree[u]; i++) {
                    bmat[u][i] = gfLog[bmat[u][i]];
                }

                for (int i = 1; i <= degree[u]; i++) {
                    tmp_syndrome[i] = bmat[u][i];
                }

                count = 0;

                // step 3: Chien search
                // --------------------
                for (int i = 1; i <= 255; i++) {
                    tag1 = 1;
                    for (int j = 1; j <= degree[u]; j++) {
                        if (tmp_syndrome[j] != -1) {
                            tmp_syndrome[j] = (tmp_syndrome[j] + j) % 255;
                            tag1 ^= gfExp[tmp_syndrome[j]];
                        }
                    }

                    if (tag1 == 0) // Lambda(0)
                    {
                        loc[count] = i; // X(count) = a^(i)
                        Z_pos[count] = 255 - i; // a^(Z(i))=a^(-i) (location postion)
                        count++;
                    }
                }

                if (count == degree[u]) // checking algo. fail if Lambda(count)!=degree(Lambda)
                {
                    // step 4: Forney algorithm
                    // ------------------------
                    // (1) Note: the syndrome values changed to
                    // syndrome(u) = SUM [ loc(i)^(u) * Y(i) ]
                    // (2) find the error evaluator polynomial Omega(x)
                    // Omega(x) = SUM[ Y(j)*Product(1+loc(i)*x) where i # j ]
                    // (3) Find Y(j)
                    // Y(j) = Omega(x)/Product(1+loc(i)*x) where i # j
                    // Y(j)= -X(j)*Omega(1/X(j))/Lambda'(1/X(j)) where i # j for FCR
                    // i.e.
                    // X(j) * Omega(a^(-j)) / LambdaDerivative(a^(-j)) where i # j

                    for (int i = 1; i <= degree[u]; i++) {
                        if ((syndrome[i] != -1) && (bmat[u][i] != -1)) {
                            Z_value[i] = gfExp[syndrome[i]] ^ gfExp[bmat[u][i]];
                        }
                        else if ((syndrome[i] != -1) && (bmat[u][i] == -1)) {
                            Z_value[i] = gfExp[syndrome[i]];
                        }
                        else if ((syndrome[i] == -1) && (bmat[u][i] != -1)) {
                            Z_value[i] = gfExp[bmat[u][i]];
                        }
                        else {
                            Z_value[i] = 0;
                        }

                        for (int j = 1; j < i; j++) {
                            if ((syndrome[j] != -1) && (bmat[u][i - j] != -1)) {
                                Z_value[i] ^= gfExp[(bmat[u][i - j] + syndrome[j]) % 255];
                            }
                        }

                        Z_value[i] = gfLog[Z_value[i]];		// Z(i)
                    }

                    for (int i = 0; i < 255; i++) {
                        tmp_poly[i] = 0;
                        if (codeword[i] != -1) {
                            codeword[i] = gfExp[codeword[i]]; // get out of log format
                        }
                        else {
                            codeword[i] = 0;
                        }
                    }

                    for (int i = 0; i < degree[u]; i++) {
                        tmp_poly[Z_pos[i]] = 1;
                        for (int j = 1; j <= degree[u]; j++) {
                            if (Z_value[j] != -1) {
                                tmp_poly[Z_pos[i]] ^= gfExp[(Z_value[j] + j * loc[i]) % 255];
                            }
                        }

                        if (tmp_poly[Z_pos[i]] != 0) {
                            tmp_poly[Z_pos[i]] = gfLog[tmp_poly[Z_pos[i]]];
                            tag1 = 0;
                            for (int j = 0; j < degree[u]; j++) {
                                if (j != i) {
                                    tag1 += gfLog[1 ^ gfExp[(Z_pos[j] + loc[i]) % 255]];
                                }
                            }

                            // in case tag1 overflows
                            tag1 %= 255;
                            tmp_poly[Z_pos[i]] = gfExp[(tmp_poly[Z_pos[i]] - tag1 + 255) % 255];
                            codeword[Z_pos[i]] ^= tmp_poly[Z_pos[i]];
                        }
                    }
                }
                else {
                    for (int i = 0; i < 255; i++) {
                        if (codeword[i] != -1) {
                            codeword[i] = gfExp[codeword[i]];
                        }
                        else {
                            codeword[i] = 0;
                        }
                    }
                }
            }
            // more errors than can be corrected
            else {
                // return to a(i) format
                for (int i = 0; i < 255; i++) {
                    if (codeword[i] != -1) {
                        codeword[i] = gfExp[codeword[i]];
                    }
                    else {
                        codeword[i] = 0;
                    }
                }
            }
        }
        // return to a(i) format
        else {
            for (int i = 0; i < 255; i++) {
                if (codeword[i] != -1) {
                    codeword[i] = gfExp[codeword[i]];
                }
                else {
                    codeword[i] = 0;
                }
            }
        }
    }

    private void clearArray(int[] array) {
        for (int i = 0; i < array.length; i++) {
            array[i] = 0;
        }
    }

    private int loadBlock(int i) {
        // The data and parity blocks are filled here but not used further.
        int readCount = 0;
        if (flatLayout) {
            for (int idx = i; (readCount < 255) && (idx < (input.length));
                    readCount++, idx = (blockCount * readCount) + i) {
                codeword[readCount] = input[idx] & 255;
            }
            readCount = 255;
            // Data block
            for (int idx = 0; idx < (dataLength); idx++) {
                dataBlock[idx] = codeword[idx];
            }
            // Parity block
            for (int idx = 0; idx < (255 - dataLength); idx++) {
                parityBlock[idx] = codeword[idx + dataLength];
            }

            return readCount;
        }
        else {
            int alignedFileSize = (((((255 * blockCount) + (8 - 1)) / 8) * 8));
            int alignedTailOffset = 0;
            if ((input.length < alignedFileSize)) {
                alignedTailOffset = tailOffset;
            }
            else {
                alignedTailOffset = (blockCount * dataLength);
            }

            readCount = (alignedTailOffset - (i * dataLength));
            for (int j = 0; (j < (dataLength)) && (j < (readCount)); j++) {
                // Data block
                dataBlock[j] = input[(i * dataLength) + j] & 255;
                codeword[j] = dataBlock[j];
            }


            for (int j = 0; j < (255 - dataLength); j++) {
                // Parity block
                parityBlock[j] = input[alignedTailOffset + (i * (255 - dataLength)) + j] & 255;
                codeword[dataLength + j] = parityBlock[j];
            }

            return readCount;
        }
    }
}
