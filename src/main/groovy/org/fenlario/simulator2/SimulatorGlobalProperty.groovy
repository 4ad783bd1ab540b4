package org.fenlario.simulator2

class SimulatorGlobalProperty {
    // The HTTP port the simulator serves every agent path on.
    static int SIMULATOR_AGENT_PORT = 8989
}
