// Stand-in for the management server's mini storage replication disk status.
package org.fenlario.storage.primary.ministorage

enum ReplicationDiskStatus {
    UpToDate
}
