/*
 * Copies every field except extra, which stays with the stored task only.
 */
package com.tencent.klevin.download;

class TaskInfoConverterImpl implements TaskInfoConverter {
    @Override
    public CachedMaterial convert(MaterialInfo info) {
        return new CachedMaterial(info.url, info.filePath, info.fileName, info.fileSize, info.priority, info.state);
    }
}
