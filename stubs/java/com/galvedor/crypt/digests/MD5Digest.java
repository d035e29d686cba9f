// Stand-in for the maker's crypto library (com.galvedor.crypt), which is not to be had: the work
// is BouncyCastle's MD5.
package com.galvedor.crypt.digests;

import com.galvedor.crypt.si.Digest;

public class MD5Digest extends org.bouncycastle.crypto.digests.MD5Digest implements Digest {
}
