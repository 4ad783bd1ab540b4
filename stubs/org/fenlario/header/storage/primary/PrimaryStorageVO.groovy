// Stand-in for the management server's primary storage record.
package org.fenlario.header.storage.primary

class PrimaryStorageVO {
    String url
}
