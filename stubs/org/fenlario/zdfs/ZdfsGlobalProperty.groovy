// Stand-in for the management server's ZDFS settings.
package org.fenlario.zdfs

class ZdfsGlobalProperty {
    static int AGENT_PORT
}
