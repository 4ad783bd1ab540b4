// Stand-in for the management server's ZDFS agent commands.
package org.fenlario.zdfs

class ZdfsBase {
    static final String API_VERSION = "/zdfs/v1"
    static final String PING = "/ping"

    static class PingZdfsRsp {
        ZdfsConfig config
    }
}
