/*
 * An immutable request built through DownloadInfoBuilder. StartTask reads the package-private
 * fields to choose the file and to build the stored task.
 */
package com.tencent.klevin.download;

/**
 * What to download. The file is filePath when given, else fileName (or the url's last segment)
 * in the configured folder. The extra is kept with the task for its owner.
 */
public class DownloadInfo {
    public final String url;
    final String filePath;
    final String fileName;
    final String extra;
    final DownloadPriority priority;

    /**
     * Copies the builder's values, so setting the builder again does not change an info that was
     * already built.
     */
    private DownloadInfo(DownloadInfoBuilder builder) {
        this.url = builder.url;
        this.filePath = builder.filePath;
        this.fileName = builder.fileName;
        this.extra = builder.extra;
        this.priority = builder.priority;
    }

    public static class DownloadInfoBuilder {
        private final String url;
        private String filePath;
        private String fileName;
        private String extra;
        /**
         * A download counts as NORMAL unless it is marked APK; an APK download is installed when
         * it completes.
         */
        private DownloadPriority priority = DownloadPriority.NORMAL;

        public DownloadInfoBuilder(String url) {
            this.url = url;
        }

        public DownloadInfoBuilder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public DownloadInfoBuilder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public DownloadInfoBuilder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public DownloadInfoBuilder setPriority(DownloadPriority priority) {
            this.priority = priority;
            return this;
        }

        /**
         * build checks nothing, so any field except those given a default may still be null here.
         */
        public DownloadInfo build() {
            return new DownloadInfo(this);
        }
    }
}
