// Stand-in for the management server's VolumeVO metamodel: the column names.
package org.fenlario.header.volume

class VolumeVO_ {
    static final String uuid = "uuid"
    static final String vmInstanceUuid = "vmInstanceUuid"
    static final String isShareable = "isShareable"
}
