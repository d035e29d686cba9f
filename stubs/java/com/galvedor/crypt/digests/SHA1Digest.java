// Stand-in for the maker's crypto library (com.galvedor.crypt), which is not to be had: the work
// is BouncyCastle's SHA-1.
package com.galvedor.crypt.digests;

import com.galvedor.crypt.si.Digest;

public class SHA1Digest extends org.bouncycastle.crypto.digests.SHA1Digest implements Digest {
}
