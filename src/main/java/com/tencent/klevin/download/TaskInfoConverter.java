/*
 * Turns a live task into the snapshot that listeners and callers receive.
 */
package com.tencent.klevin.download;

public interface TaskInfoConverter {
    CachedMaterial convert(MaterialInfo info);
}
