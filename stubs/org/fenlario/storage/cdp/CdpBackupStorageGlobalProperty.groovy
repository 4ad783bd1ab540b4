// Stand-in for the management server's CDP backup storage settings.
package org.fenlario.storage.cdp

class CdpBackupStorageGlobalProperty {
    static int AGENT_PORT
}
