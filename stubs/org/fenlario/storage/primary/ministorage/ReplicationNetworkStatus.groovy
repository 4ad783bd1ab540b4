// Stand-in for the management server's mini storage replication network status.
package org.fenlario.storage.primary.ministorage

enum ReplicationNetworkStatus {
    Connected
}
