/*
 * Simulates an OVN controller agent by registering handlers for the ping, networks and VM NIC
 * paths. Each handler ignores the request and returns a new, empty response of the matching type.
 */
package org.fenlario.simulator2.agents

import org.fenlario.network.ovn.OvnControllerCommands
import org.fenlario.simulator2.Simulator

class OvnControllerAgent extends Agent {

    OvnControllerAgent(Simulator simulator) {
        super(simulator)
    }

    @Override
    void setupAgentHandler() {
        handle(OvnControllerCommands.OVN_PING_PATH, {
            return new OvnControllerCommands.PingRsp()
        })

        handle(OvnControllerCommands.OVN_NETWORKS_PATH, {
            return new OvnControllerCommands.LogicalSwitchRsp()
        })

        handle(OvnControllerCommands.OVN_VM_NICS_PATH, {
            return new OvnControllerCommands.LogicalSwitchPortRsp()
        })
    }
}
