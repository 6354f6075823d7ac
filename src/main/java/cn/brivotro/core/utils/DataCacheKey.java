/*
 * Combines a source key and a signature into one Glide cache key, so two keys match only when both
 * parts match.
 */
package cn.brivotro.core.utils;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

class DataCacheKey implements Key {
    private final Key sourceKey;
    private final Key signature;


    public DataCacheKey(Key sourceKey, Key signature) {
        this.sourceKey = sourceKey;
        this.signature = signature;
    }

    public Key getSourceKey() {
        return sourceKey;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof DataCacheKey) {
            DataCacheKey other = (DataCacheKey) o;
            // Both fields must be non-null, because equals, hashCode and updateDiskCacheKey call
            // methods on them directly.
            if (this.sourceKey.equals(other.sourceKey)&&this.signature.equals(other.signature)){
                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Example: hashes 2 and 5 give 2*31+5 = 67.
        return sourceKey.hashCode() * 31 + signature.hashCode();
    }

    @Override
    public String toString() {
        return "DataCacheKey{sourceKey=" + sourceKey + ", signature=" + signature + '}';
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The source key is written before the signature; swapping them changes the digest and so
        // the disk cache key.
        sourceKey.updateDiskCacheKey(messageDigest);
        signature.updateDiskCacheKey(messageDigest);
    }
}
