// Stand-in for the management server's PrimaryStorageVO metamodel: the column names.
package org.fenlario.header.storage.primary

class PrimaryStorageVO_ {
    static final String uuid = "uuid"
}
