/*
 * Simulates the CDP backup agent's REST endpoints so that management-node code can run against
 * canned replies instead of a real KVM host or backup server. Each handler reads at most the
 * request body and the volume table and keeps no state between calls. The export, add-to-NBD and
 * delete-from-NBD handlers derive their reply from the VM's non-shareable volumes in the database.
 * The other handlers return fixed responses.
 */
package org.fenlario.simulator2.agents

import org.springframework.http.HttpEntity
import org.fenlario.core.db.Q
import org.fenlario.header.agent.AgentResponse
import org.fenlario.header.volume.VolumeVO
import org.fenlario.header.volume.VolumeVO_
import org.fenlario.kvm.KVMAgentCommands
import org.fenlario.simulator2.Simulator
import org.fenlario.simulator2.SimulatorGlobalProperty
import org.fenlario.storage.cdp.CdpBackupKvmCommands
import org.fenlario.storage.cdp.CdpBackupServerCommands
import org.fenlario.storage.cdp.CdpBackupStorageGlobalProperty
import org.fenlario.utils.gson.JSONObjectUtil

class CdpBackupStorageAgent extends Agent {
    CdpBackupStorageAgent(Simulator simulator) {
        super(simulator)
        // This redirects the CDP agent port, a static global, to the simulator's agent port on
        // every construction, so it affects all later CDP calls in the process.
        CdpBackupStorageGlobalProperty.AGENT_PORT = SimulatorGlobalProperty.SIMULATOR_AGENT_PORT
    }

    @Override
    void setupAgentHandler() {
        // The mirror start and stop paths always report success and ignore the request body.
        handle(CdpBackupKvmCommands.REST_API_TAKE_VOLUME_MIRROR_PATH) {
            def rsp = new AgentResponse()
            rsp.success = true
            return rsp
        }

        handle(CdpBackupKvmCommands.REST_API_STOP_VOLUME_MIRROR_PATH) {
            def rsp = new AgentResponse()
            rsp.success = true
            return rsp
        }

        // These server-side CDP paths return a freshly built response with none of its fields set.
        handle(CdpBackupServerCommands.REST_API_PREPARE_CDP_PATH) {
            return new AgentResponse()
        }

        handle(CdpBackupServerCommands.REST_API_STOP_CDP_PATH) {
            return new AgentResponse()
        }

        handle(CdpBackupServerCommands.REST_API_DESTROY_CDP_PATH) {
            return new AgentResponse()
        }

        handle(CdpBackupServerCommands.REST_API_DEL_CDP_DATA_PATH) {
            return new AgentResponse()
        }

        handle(CdpBackupServerCommands.REST_API_RUN_CDP_TASK_WITH_POLICY_PATH) {
            return new AgentResponse()
        }

        // Status and usage are constants, so every poll sees the same storage usage whatever was
        // backed up.
        handle(CdpBackupServerCommands.REST_API_GET_CDP_STORAGE_USAGE_PATH) {
            def rsp = new CdpBackupServerCommands.GetCdpStorageResponse()
            rsp.cdpStatus = "running"
            rsp.storageUsage = 171727972
            return rsp
        }

        handle(CdpBackupServerCommands.REST_API_EXPORT_RECOVERY_POINTS_PATH) { HttpEntity<String> e ->
            def cmd = JSONObjectUtil.toObject(e.body, CdpBackupServerCommands.RecoveryPointCmd)
            // Only the VM's non-shareable volumes are exported. A VM with no such volumes yields
            // empty maps, not an error.
            def volUuids = Q.New(VolumeVO.class)
                    .eq(VolumeVO_.vmInstanceUuid, cmd.vmUuid)
                    .eq(VolumeVO_.isShareable, false)
                    .select(VolumeVO_.uuid)
                    .listValues()
            def rsp = new CdpBackupServerCommands.ExportVolumesRsp()
            rsp.nbdPort = 1122
            // Each volume uuid maps to itself with "expt" appended; for example, volume "v1" is
            // exported as "v1expt".
            rsp.nbdVols = volUuids.collectEntries { [it, it+"expt"]}
            // Every exported volume gets the same fixed size, independent of its real size.
            rsp.nbdSizes = volUuids.collectEntries { [it, 1073741824]}
            return rsp
        }

        // These three paths answer with the KVM agent response type rather than the plain agent
        // response used above.
        handle(CdpBackupServerCommands.REST_API_UNEXPORT_RECOVERY_POINTS_PATH) {
            return new KVMAgentCommands.AgentResponse()
        }
        handle(CdpBackupServerCommands.REST_API_PROTECT_RECOVERY_POINTS_PATH) {
            return new KVMAgentCommands.AgentResponse()
        }
        handle(CdpBackupServerCommands.REST_API_UNPROTECT_RECOVERY_POINTS_PATH) {
            return new KVMAgentCommands.AgentResponse()
        }
        // This mirrors the export handler's port and name mapping but sends no sizes.
        handle(CdpBackupServerCommands.REST_API_ADD_VOLUMES_TO_NBD_SERVER_PATH) { HttpEntity<String> e ->
            def cmd = JSONObjectUtil.toObject(e.body, CdpBackupServerCommands.AddVolumesToStartNbdServerCmd)
            def rsp =  new CdpBackupServerCommands.AddVolumesToStartNbdServerRsp()
            def volUuids = Q.New(VolumeVO.class)
                    .eq(VolumeVO_.vmInstanceUuid, cmd.vmUuid)
                    .eq(VolumeVO_.isShareable, false)
                    .select(VolumeVO_.uuid)
                    .listValues()
            rsp.nbdPort = 1122
            rsp.nbdVols = volUuids.collectEntries { [it, it+"expt"]}
            return rsp
        }
        handle(CdpBackupServerCommands.REST_API_DELETE_VOLUMES_FROM_NBD_SERVER_PATH) { HttpEntity<String> e ->
            def cmd = JSONObjectUtil.toObject(e.body, CdpBackupServerCommands.DeleteVolumesFromNbdServerCmd)
            def rsp =  new CdpBackupServerCommands.DeleteVolumesFromNbdServerRsp()
            def volUuids = Q.New(VolumeVO.class)
                    .eq(VolumeVO_.vmInstanceUuid, cmd.vmUuid)
                    .eq(VolumeVO_.isShareable, false)
                    .select(VolumeVO_.uuid)
                    .listValues()
            // A null volume list removes nothing, so every non-shareable volume of the VM stays
            // exported.
            def toBeDeleted = []
            if (cmd.volumes != null) {
                    toBeDeleted = cmd.volumes.collect {it.uuid}
            }
            // For example, if the VM has volumes a, b and c and the request names b, the reply
            // keeps a→"aexpt" and c→"cexpt". Uuids that are not on the VM are simply ignored.
            volUuids.removeAll(toBeDeleted)
            rsp.nbdPort = 1122
            rsp.nbdVols = volUuids.collectEntries { [it, it+"expt"]}
            return rsp
        }
    }
}
