// Stand-in for the management server's bare-metal gateway paths.
package org.fenlario.baremetal2.gateway

class BareMetal2GatewayConstant {
    static final String PREPARE_PROVISION_NETWORK_PATH = "/baremetal2/gateway/provision/network/prepare"
    static final String DESTROY_PROVISION_NETWORK_PATH = "/baremetal2/gateway/provision/network/destroy"
    static final String CREATE_CONFIGURATIONS_FOR_INSTANCE_PATH = "/baremetal2/gateway/instance/configurations/create"
    static final String DELETE_CONFIGURATIONS_FOR_INSTANCE_PATH = "/baremetal2/gateway/instance/configurations/delete"
    static final String PREPARE_VOLUME_FOR_INSTANCE_PATH = "/baremetal2/gateway/instance/volume/prepare"
    static final String DESTROY_VOLUME_FOR_INSTANCE_PATH = "/baremetal2/gateway/instance/volume/destroy"
    static final String PREPARE_VOLUME_CONVERT_PATH = "/baremetal2/gateway/volume/convert/prepare"
    static final String DESTROY_VOLUME_CONVERT_PATH = "/baremetal2/gateway/volume/convert/destroy"
    static final String GET_VOLUME_LUNID_FOR_INSTANCE_PATH = "/baremetal2/gateway/instance/volume/lunid"
    static final String CREATE_CONSOLE_PROXY_FOR_INSTANCE_PATH = "/baremetal2/gateway/instance/console/create"
}
