// Stand-in for the management server's mini storage replication role.
package org.fenlario.storage.primary.ministorage

enum ReplicationRole {
    Primary,
    Secondary
}
