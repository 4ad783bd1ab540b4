/*
 * Simulates a ZDFS agent whose only handler answers pings with a fixed configuration. The
 * constructor points the ZDFS agent port at the simulator's port. Handler paths are the API
 * version prefix joined to the command path.
 */
package org.fenlario.simulator2.agents

import org.fenlario.simulator2.Simulator
import org.fenlario.simulator2.SimulatorGlobalProperty
import org.fenlario.zdfs.ZdfsBase
import org.fenlario.zdfs.ZdfsConfig
import org.fenlario.zdfs.ZdfsGlobalProperty

class ZdfsAgent extends Agent {

    ZdfsAgent(Simulator simulator) {
        super(simulator)
        // Assigns a static property, so the change is global rather than held by this instance.
        ZdfsGlobalProperty.AGENT_PORT = SimulatorGlobalProperty.SIMULATOR_AGENT_PORT
    }

    String buildAgentUrl(String path) {
        // Plain concatenation with no separator inserted between the version prefix and the path.
        return String.format("%s%s", ZdfsBase.API_VERSION, path)
    }

    @Override
    void setupAgentHandler() {
        handle(buildAgentUrl(ZdfsBase.PING), {
            ZdfsBase.PingZdfsRsp rsp = new ZdfsBase.PingZdfsRsp()
            ZdfsConfig config = new ZdfsConfig()
            config.setVersion("1.0")
            // Every ping returns the same hard-coded storage, driver, metadata and backend values.
            config.setStorage(new ZdfsConfig.Storage("/root/",
                    new ZdfsConfig.Storage.Driver("bentoml", "juicefs",
                            new ZdfsConfig.Storage.Driver.Metadata("redis",
                                    "172.20.9.1:5666,172.20.9.5:5666,172.20.9.6:5666", "mymaster"), "24h"),
                    new ZdfsConfig.Backend("nfs", "172.20.1.163:/nfs/nfs1", "", "")))
             config.setHttp(new ZdfsConfig.Http(":8866"))
             config.setMetrics(new ZdfsConfig.Metrics("0.0.0.0:9567"))

             rsp.config = config
            return rsp
        })
    }
}
