// Stand-in for the management server's OVN controller commands.
package org.fenlario.network.ovn

class OvnControllerCommands {
    static final String OVN_PING_PATH = "/ovn/ping"
    static final String OVN_NETWORKS_PATH = "/ovn/networks"
    static final String OVN_VM_NICS_PATH = "/ovn/vm/nics"

    static class PingRsp {
    }

    static class LogicalSwitchRsp {
    }

    static class LogicalSwitchPortRsp {
    }
}
