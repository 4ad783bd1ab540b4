// Stand-in for the management server's volume record; its columns are named in VolumeVO_.
package org.fenlario.header.volume

class VolumeVO {
}
