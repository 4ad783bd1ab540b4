// Stand-in for the management server's commands to the CDP backup server.
package org.fenlario.storage.cdp

import org.fenlario.header.agent.AgentResponse

class CdpBackupServerCommands {
    static final String REST_API_PREPARE_CDP_PATH = "/cdp/server/prepare"
    static final String REST_API_STOP_CDP_PATH = "/cdp/server/stop"
    static final String REST_API_DESTROY_CDP_PATH = "/cdp/server/destroy"
    static final String REST_API_DEL_CDP_DATA_PATH = "/cdp/server/data/delete"
    static final String REST_API_RUN_CDP_TASK_WITH_POLICY_PATH = "/cdp/server/task/run"
    static final String REST_API_GET_CDP_STORAGE_USAGE_PATH = "/cdp/server/storage/usage"
    static final String REST_API_EXPORT_RECOVERY_POINTS_PATH = "/cdp/server/recoverypoints/export"
    static final String REST_API_UNEXPORT_RECOVERY_POINTS_PATH = "/cdp/server/recoverypoints/unexport"
    static final String REST_API_PROTECT_RECOVERY_POINTS_PATH = "/cdp/server/recoverypoints/protect"
    static final String REST_API_UNPROTECT_RECOVERY_POINTS_PATH = "/cdp/server/recoverypoints/unprotect"
    static final String REST_API_ADD_VOLUMES_TO_NBD_SERVER_PATH = "/cdp/server/nbd/volumes/add"
    static final String REST_API_DELETE_VOLUMES_FROM_NBD_SERVER_PATH = "/cdp/server/nbd/volumes/delete"

    static class GetCdpStorageResponse extends AgentResponse {
        String cdpStatus
        long storageUsage
    }

    static class RecoveryPointCmd {
        String vmUuid
    }

    static class ExportVolumesRsp extends AgentResponse {
        int nbdPort
        Map<String, String> nbdVols
        Map<String, Long> nbdSizes
    }

    static class AddVolumesToStartNbdServerCmd {
        String vmUuid
    }

    static class AddVolumesToStartNbdServerRsp extends AgentResponse {
        int nbdPort
        Map<String, String> nbdVols
    }

    static class NbdVolume {
        String uuid
    }

    static class DeleteVolumesFromNbdServerCmd {
        String vmUuid
        List<NbdVolume> volumes
    }

    static class DeleteVolumesFromNbdServerRsp extends AgentResponse {
        int nbdPort
        Map<String, String> nbdVols
    }
}
