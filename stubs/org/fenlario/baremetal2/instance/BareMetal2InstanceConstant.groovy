// Stand-in for the management server's bare-metal instance agent paths.
package org.fenlario.baremetal2.instance

class BareMetal2InstanceConstant {
    static final String PING_BAREMETAL2_INSTANCE_PATH = "/baremetal2/instance/ping"
    static final String STOP_BAREMETAL2_INSTANCE_PATH = "/baremetal2/instance/stop"
    static final String REBOOT_BAREMETAL2_INSTANCE_PATH = "/baremetal2/instance/reboot"
    static final String ATTACH_NIC_TO_BM_INSTANCE_PATH = "/baremetal2/instance/nic/attach"
    static final String DETACH_NIC_FROM_BM_INSTANCE_PATH = "/baremetal2/instance/nic/detach"
    static final String ATTACH_VOLUME_TO_BM_INSTANCE_PATH = "/baremetal2/instance/volume/attach"
    static final String DETACH_VOLUME_FROM_BM_INSTANCE_PATH = "/baremetal2/instance/volume/detach"
    static final String CHANGE_BM_INSTANCE_DEFAULT_ROUTE_PATH = "/baremetal2/instance/defaultroute/change"
    static final String CHANGE_BM_INSTANCE_SYSTEM_PASSWORD_PATH = "/baremetal2/instance/password/change"
}
