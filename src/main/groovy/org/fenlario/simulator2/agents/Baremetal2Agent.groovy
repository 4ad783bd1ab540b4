/*
 * Simulates the bare-metal gateway agent so the simulator can answer gateway and instance requests
 * without real hardware. Each route registered in setupAgentHandler is tied to a closure that
 * builds a fresh response object for that path. Closures never look at the request, keep no state,
 * and share nothing, so the order of calls does not matter. Only the console proxy reply carries
 * filled-in values.
 */
package org.fenlario.simulator2.agents

import org.fenlario.baremetal2.gateway.BareMetal2GatewayCommands
import org.fenlario.baremetal2.gateway.BareMetal2GatewayConstant
import org.fenlario.baremetal2.instance.BareMetal2InstanceConstant
import org.fenlario.simulator2.Simulator

/**
 * Passes the given Simulator up to Agent unchanged, and adds nothing beyond the route table built
 * in setupAgentHandler.
 */
class Baremetal2Agent extends Agent {
    Baremetal2Agent(Simulator simulator) {
        super(simulator)
    }

    /**
     * Registers each provisioning, volume, console and instance path once. Because no closure
     * reads its input, every request to a path gets an equivalent default reply, whatever it
     * contains.
     */
    @Override
    void setupAgentHandler() {
        handle(BareMetal2GatewayConstant.PREPARE_PROVISION_NETWORK_PATH) {
            return new BareMetal2GatewayCommands.PrepareProvisionNetworkInGatewayRsp()
        }

        handle(BareMetal2GatewayConstant.DESTROY_PROVISION_NETWORK_PATH) {
            return new BareMetal2GatewayCommands.DestroyProvisionNetworkInGatewayRsp()
        }

        handle(BareMetal2GatewayConstant.CREATE_CONFIGURATIONS_FOR_INSTANCE_PATH) {
            return new BareMetal2GatewayCommands.CreateProvisionConfigurationForInstanceRsp()
        }

        handle(BareMetal2GatewayConstant.DELETE_CONFIGURATIONS_FOR_INSTANCE_PATH) {
            return new BareMetal2GatewayCommands.DeleteProvisionConfigurationForInstanceRsp()
        }

        handle(BareMetal2GatewayConstant.PREPARE_VOLUME_FOR_INSTANCE_PATH) {
            return new BareMetal2GatewayCommands.PrepareVolumeForInstanceRsp()
        }

        handle(BareMetal2GatewayConstant.DESTROY_VOLUME_FOR_INSTANCE_PATH) {
            return new BareMetal2GatewayCommands.DestroyVolumeForInstanceRsp()
        }

        handle(BareMetal2GatewayConstant.PREPARE_VOLUME_CONVERT_PATH) {
            return new BareMetal2GatewayCommands.PrepareConvertVolumeConfigRsp()
        }

        handle(BareMetal2GatewayConstant.DESTROY_VOLUME_CONVERT_PATH) {
            return new BareMetal2GatewayCommands.DestroyVolumeForInstanceRsp()
        }

        handle(BareMetal2GatewayConstant.GET_VOLUME_LUNID_FOR_INSTANCE_PATH) {
            return new BareMetal2GatewayCommands.GetVolumeLunIdRsp()
        }

        // This is the only reply with fields set. The scheme "vnc" and port 5900 give callers a
        // concrete console endpoint to work with instead of empty values.
        handle(BareMetal2GatewayConstant.CREATE_CONSOLE_PROXY_FOR_INSTANCE_PATH) {
            def rsp = new BareMetal2GatewayCommands.CreateConsoleProxyForInstanceRsp()
            rsp.scheme = "vnc"
            rsp.port = 5900
            return rsp
        }

        // The paths from here down are taken from BareMetal2InstanceConstant, but their response
        // classes still come from BareMetal2GatewayCommands, the same as the gateway paths above.
        handle(BareMetal2InstanceConstant.PING_BAREMETAL2_INSTANCE_PATH) {
            return new BareMetal2GatewayCommands.PingBareMetal2InstanceRsp()
        }

        handle(BareMetal2InstanceConstant.STOP_BAREMETAL2_INSTANCE_PATH) {
            return new BareMetal2GatewayCommands.StopBareMetal2InstanceRsp()
        }

        handle(BareMetal2InstanceConstant.REBOOT_BAREMETAL2_INSTANCE_PATH) {
            return new BareMetal2GatewayCommands.RebootBareMetal2InstanceRsp()
        }

        handle(BareMetal2InstanceConstant.ATTACH_NIC_TO_BM_INSTANCE_PATH) {
            return new BareMetal2GatewayCommands.AttachNicToInstanceRsp()
        }

        handle(BareMetal2InstanceConstant.DETACH_NIC_FROM_BM_INSTANCE_PATH) {
            return new BareMetal2GatewayCommands.DetachNicFromInstanceRsp()
        }

        handle(BareMetal2InstanceConstant.ATTACH_VOLUME_TO_BM_INSTANCE_PATH) {
            return new BareMetal2GatewayCommands.AttachVolumeToInstanceRsp()
        }

        handle(BareMetal2InstanceConstant.DETACH_VOLUME_FROM_BM_INSTANCE_PATH) {
            return new BareMetal2GatewayCommands.DetachVolumeFromInstanceRsp()
        }

        handle(BareMetal2InstanceConstant.CHANGE_BM_INSTANCE_DEFAULT_ROUTE_PATH) {
            return new BareMetal2GatewayCommands.ChangeInstanceDefaultRouteRsp()
        }

        handle(BareMetal2InstanceConstant.CHANGE_BM_INSTANCE_SYSTEM_PASSWORD_PATH) {
            return new BareMetal2GatewayCommands.ChangeInstanceSystemPasswordRsp()
        }
    }

}
