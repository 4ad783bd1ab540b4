// Stand-in for the management server's CDP commands to the KVM agent.
package org.fenlario.storage.cdp

class CdpBackupKvmCommands {
    static final String REST_API_TAKE_VOLUME_MIRROR_PATH = "/cdp/kvm/volume/mirror/take"
    static final String REST_API_STOP_VOLUME_MIRROR_PATH = "/cdp/kvm/volume/mirror/stop"
}
