// Stand-in for the management server's image store downloader to mini storage.
package org.fenlario.storage.primary.ministorage

class ImageStoreBackupStorageKvmDownloader {
    static final String DOWNLOAD_BIT_PATH = "/ministorage/imagestore/download"

    static class DownloadFromImageStoreCmd {
    }
}
