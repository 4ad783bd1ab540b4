// Stand-in for the management server's mini storage commands to the KVM agent.
package org.fenlario.storage.primary.ministorage

class MiniStorageKvmCommands {
    static final String CONNECT_PATH = "/ministorage/connect"
    static final String CHECK_DISKS_PATH = "/ministorage/disks/check"
    static final String CREATE_EMPTY_VOLUME_PATH = "/ministorage/volume/createempty"
    static final String CREATE_VOLUME_FROM_CACHE_PATH = "/ministorage/volume/createfromcache"
    static final String CHANGE_VOLUME_ACTIVE_PATH = "/ministorage/volume/active"
    static final String GET_VOLUME_SIZE_PATH = "/ministorage/volume/size"
    static final String CHECK_BITS_PATH = "/ministorage/bits/check"
    static final String DELETE_BITS_PATH = "/ministorage/bits/delete"
    static final String FLUSH_CACHE = "/ministorage/cache/flush"
    static final String RESIZE_VOLUME_PATH = "/ministorage/volume/resize"

    static class AgentRsp {
        Long totalCapacity
        Long availableCapacity
    }

    static class VolumeRsp extends AgentRsp {
        String localDiskStatus
        String localNetworkStatus
        String localRole
        String remoteDiskStatus
        String remoteNetworkStatus
        String remoteRole
        String resourceUuid
        Long actualSize
    }

    static class ConnectCmd {
    }

    static class ConnectRsp extends AgentRsp {
    }

    static class CheckBitsRsp extends AgentRsp {
        boolean existing
    }

    static class CreateEmptyVolumeCmd {
        String resourceUuid
        long size
    }

    static class CreateVolumeFromCacheCmd {
        String resourceUuid
    }

    static class ActiveVolumeCmd {
        String installPath
        String role
    }

    static class GetVolumeSizeCmd {
        String volumeUuid
    }

    static class GetVolumeSizeRsp extends VolumeRsp {
        Long size
    }

    static class DeleteBitsCmd {
    }

    static class FlushCacheRsp extends AgentRsp {
    }

    static class ResizeVolumeCmd {
        long size
    }

    static class ResizeVolumeRsp extends AgentRsp {
        Long size
    }
}
