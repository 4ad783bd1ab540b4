// Stand-in for the management server's bare-metal gateway commands.
package org.fenlario.baremetal2.gateway

class BareMetal2GatewayCommands {
    static class PrepareProvisionNetworkInGatewayRsp {
    }

    static class DestroyProvisionNetworkInGatewayRsp {
    }

    static class CreateProvisionConfigurationForInstanceRsp {
    }

    static class DeleteProvisionConfigurationForInstanceRsp {
    }

    static class PrepareVolumeForInstanceRsp {
    }

    static class DestroyVolumeForInstanceRsp {
    }

    static class PrepareConvertVolumeConfigRsp {
    }

    static class GetVolumeLunIdRsp {
    }

    static class CreateConsoleProxyForInstanceRsp {
        String scheme
        int port
    }

    static class PingBareMetal2InstanceRsp {
    }

    static class StopBareMetal2InstanceRsp {
    }

    static class RebootBareMetal2InstanceRsp {
    }

    static class AttachNicToInstanceRsp {
    }

    static class DetachNicFromInstanceRsp {
    }

    static class AttachVolumeToInstanceRsp {
    }

    static class DetachVolumeFromInstanceRsp {
    }

    static class ChangeInstanceDefaultRouteRsp {
    }

    static class ChangeInstanceSystemPasswordRsp {
    }
}
