/*
 * Simulates the KVM-side agent for mini storage primary storage, so management-server code can run
 * without real hosts. setupAgentHandler registers one closure per agent command path through the
 * inherited handle method. Each closure deserializes the JSON body when it needs request fields,
 * then builds a canned reply from the fixed CAPACITY plus those fields. No handler keeps state
 * between calls, so the capacities and replication states it reports are the same whatever came
 * before. The private find method links a primary storage uuid in the database to a row in the
 * simulator's sqlite store.
 */
package org.fenlario.simulator2.agents

import org.fenlario.core.db.Q
import org.fenlario.header.storage.primary.PrimaryStorageVO
import org.fenlario.header.storage.primary.PrimaryStorageVO_
import org.fenlario.simulator2.Simulator
import org.fenlario.simulator2.config.primaryStorage.MiniStorage
import org.fenlario.storage.primary.ministorage.ImageStoreBackupStorageKvmDownloader
import org.fenlario.storage.primary.ministorage.ImageStoreBackupStorageKvmDownloader.DownloadFromImageStoreCmd
import org.fenlario.storage.primary.ministorage.MiniStorageKvmCommands
import org.fenlario.storage.primary.ministorage.MiniStorageKvmCommands.ActiveVolumeCmd
import org.fenlario.storage.primary.ministorage.MiniStorageKvmCommands.AgentRsp
import org.fenlario.storage.primary.ministorage.MiniStorageKvmCommands.CheckBitsRsp
import org.fenlario.storage.primary.ministorage.MiniStorageKvmCommands.ConnectCmd
import org.fenlario.storage.primary.ministorage.MiniStorageKvmCommands.ConnectRsp
import org.fenlario.storage.primary.ministorage.MiniStorageKvmCommands.CreateEmptyVolumeCmd
import org.fenlario.storage.primary.ministorage.MiniStorageKvmCommands.CreateVolumeFromCacheCmd
import org.fenlario.storage.primary.ministorage.MiniStorageKvmCommands.DeleteBitsCmd
import org.fenlario.storage.primary.ministorage.MiniStorageKvmCommands.FlushCacheRsp
import org.fenlario.storage.primary.ministorage.MiniStorageKvmCommands.GetVolumeSizeCmd
import org.fenlario.storage.primary.ministorage.MiniStorageKvmCommands.GetVolumeSizeRsp
import org.fenlario.storage.primary.ministorage.MiniStorageKvmCommands.ResizeVolumeCmd
import org.fenlario.storage.primary.ministorage.MiniStorageKvmCommands.ResizeVolumeRsp
import org.fenlario.storage.primary.ministorage.MiniStorageKvmCommands.VolumeRsp
import org.fenlario.storage.primary.ministorage.ReplicationDiskStatus
import org.fenlario.storage.primary.ministorage.ReplicationNetworkStatus
import org.fenlario.storage.primary.ministorage.ReplicationRole
import org.fenlario.utils.data.SizeUnit
import org.fenlario.utils.gson.JSONObjectUtil
import org.springframework.http.HttpEntity

class MiniStorageAgent extends Agent{
    /**
     * Total capacity, 10 terabytes in bytes as computed by SizeUnit. Every handler that reports
     * total capacity uses this value, and the available capacity in the replies is found by
     * subtracting fixed amounts or request sizes from it.
     */
    def CAPACITY = SizeUnit.TERABYTE.toByte(10)

    MiniStorageAgent(Simulator simulator) {
        super(simulator)
    }

    // looks up the simulated mini storage record by the primary storage url, creating it with full capacity if missing
    private MiniStorage find(String uuid){
        // The assert stops the call with this message when no PrimaryStorageVO has the uuid, so
        // the storage must already be persisted before lookup.
        PrimaryStorageVO ps = Q.New(PrimaryStorageVO.class).eq(PrimaryStorageVO_.uuid, uuid).find()
        assert ps != null : "cannot find mini storage[uuid:${uuid}] in database"
        // Rows are keyed by the storage url, not the uuid, so two primary storages with the same
        // url resolve to one record.
        def ret = simulator.sqlite.find("select * from ${MiniStorage.class.simpleName} where path = '${ps.url}'", MiniStorage.class)

        if (ret == null) {
            // A new record starts with total and available capacity both equal to CAPACITY, and
            // its type is fixed to Basic.
            simulator.sqlite.execute("insert into ${MiniStorage.class.simpleName} (`path`, `miniStorageType`, `totalCapacity`, `availableCapacity`) VALUES ('${ps.url}', 'Basic', '${CAPACITY}', '${CAPACITY}')")

            // Querying again after the insert means the returned object is loaded the same way as
            // an existing row would be.
            ret = simulator.sqlite.find("select * from ${MiniStorage.class.simpleName} where path = '${ps.url}'", MiniStorage.class)
        }

        return ret
    }

    @Override
    void setupAgentHandler() {
        // Connect reports the storage as entirely free, and no request field affects the reply.
        handle(MiniStorageKvmCommands.CONNECT_PATH) {HttpEntity<String> e ->
            JSONObjectUtil.toObject(e.body, ConnectCmd.class)

            def rsp = new ConnectRsp()
            rsp.totalCapacity = CAPACITY
            rsp.availableCapacity = CAPACITY
            return rsp
        }

        // This closure takes no parameter, so every disk check gets the same full-capacity reply
        // whatever the request holds.
        handle(MiniStorageKvmCommands.CHECK_DISKS_PATH) {
            def rsp = new AgentRsp()
            rsp.totalCapacity = CAPACITY
            rsp.availableCapacity = CAPACITY
            return rsp
        }

        // Available capacity subtracts only this request's size, so a 1 GB request reports
        // CAPACITY minus 1 GB no matter how many volumes were created earlier. Both replication
        // sides are reported up to date, connected and in the Secondary role.
        handle(MiniStorageKvmCommands.CREATE_EMPTY_VOLUME_PATH) {HttpEntity<String> e ->
            def cmd = JSONObjectUtil.toObject(e.body, CreateEmptyVolumeCmd.class)

            def rsp = new VolumeRsp()
            rsp.totalCapacity = CAPACITY
            rsp.availableCapacity = CAPACITY - cmd.size
            rsp.localDiskStatus = ReplicationDiskStatus.UpToDate.toString()
            rsp.localNetworkStatus = ReplicationNetworkStatus.Connected.toString()
            rsp.localRole = ReplicationRole.Secondary.toString()
            rsp.remoteDiskStatus = ReplicationDiskStatus.UpToDate.toString()
            rsp.remoteNetworkStatus = ReplicationNetworkStatus.Connected.toString()
            rsp.remoteRole = ReplicationRole.Secondary.toString()
            rsp.resourceUuid = cmd.resourceUuid
            rsp.actualSize = cmd.size

            return rsp
        }

        // The download reply reports a fixed available capacity, CAPACITY minus 4 MB minus 5 GB,
        // whatever image is requested.
        handle(ImageStoreBackupStorageKvmDownloader.DOWNLOAD_BIT_PATH) {HttpEntity<String> e ->
            JSONObjectUtil.toObject(e.body, DownloadFromImageStoreCmd.class)

            def rsp = new AgentRsp()
            rsp.totalCapacity = CAPACITY
            rsp.availableCapacity = CAPACITY - SizeUnit.MEGABYTE.toByte(4) - SizeUnit.GIGABYTE.toByte(5)

            return rsp
        }

        // This subtracts a further 4 MB from the download figure, so available capacity is
        // CAPACITY minus 8 MB minus 5 GB. The active-change and volume-size handlers report the
        // same figure, so replies stay consistent across these commands.
        handle(MiniStorageKvmCommands.CREATE_VOLUME_FROM_CACHE_PATH) {HttpEntity<String> e ->
            def cmd = JSONObjectUtil.toObject(e.body, CreateVolumeFromCacheCmd.class)

            def rsp = new VolumeRsp()
            rsp.totalCapacity = CAPACITY
            rsp.availableCapacity = CAPACITY - SizeUnit.MEGABYTE.toByte(4) -
                    SizeUnit.GIGABYTE.toByte(5) - SizeUnit.MEGABYTE.toByte(4)
            rsp.localDiskStatus = ReplicationDiskStatus.UpToDate.toString()
            rsp.localNetworkStatus = ReplicationNetworkStatus.Connected.toString()
            rsp.localRole = ReplicationRole.Secondary.toString()
            rsp.remoteDiskStatus = ReplicationDiskStatus.UpToDate.toString()
            rsp.remoteNetworkStatus = ReplicationNetworkStatus.Connected.toString()
            rsp.remoteRole = ReplicationRole.Secondary.toString()
            rsp.resourceUuid = cmd.resourceUuid
            rsp.actualSize = SizeUnit.MEGABYTE.toByte(4)
            rsp.totalCapacity = CAPACITY

            return rsp
        }

        handle(MiniStorageKvmCommands.CHANGE_VOLUME_ACTIVE_PATH) {HttpEntity<String> e ->
            def cmd = JSONObjectUtil.toObject(e.body, ActiveVolumeCmd.class)

            def rsp = new VolumeRsp()
            rsp.totalCapacity = CAPACITY
            rsp.availableCapacity = CAPACITY - SizeUnit.MEGABYTE.toByte(4) -
                    SizeUnit.GIGABYTE.toByte(5) - SizeUnit.MEGABYTE.toByte(4)
            rsp.localDiskStatus = ReplicationDiskStatus.UpToDate.toString()
            rsp.localNetworkStatus = ReplicationNetworkStatus.Connected.toString()
            rsp.remoteDiskStatus = ReplicationDiskStatus.UpToDate.toString()
            rsp.remoteNetworkStatus = ReplicationNetworkStatus.Connected.toString()
            rsp.resourceUuid = cmd.installPath.split("/")[3]
            rsp.actualSize = SizeUnit.MEGABYTE.toByte(4)
            rsp.totalCapacity = CAPACITY
            // Only an exact match with the Primary string makes the local role Primary. Any other
            // value, null included, yields Secondary, and the remote side is always reported as
            // Secondary.
            if (cmd.role == ReplicationRole.Primary.toString()){
                rsp.localRole = ReplicationRole.Primary.toString()
            }else{
                rsp.localRole = ReplicationRole.Secondary.toString()
            }

            rsp.remoteRole = ReplicationRole.Secondary.toString()
            return rsp

        }

        handle(MiniStorageKvmCommands.GET_VOLUME_SIZE_PATH) {HttpEntity<String> e ->
            def cmd = JSONObjectUtil.toObject(e.body, GetVolumeSizeCmd.class)

            def rsp = new GetVolumeSizeRsp()
            // Every volume reports a virtual size of 20 GB and an actual size of 4 MB, regardless
            // of the volume uuid asked for.
            rsp.size = SizeUnit.GIGABYTE.toByte(20)
            rsp.totalCapacity = CAPACITY
            rsp.availableCapacity = CAPACITY - SizeUnit.MEGABYTE.toByte(4) -
                    SizeUnit.GIGABYTE.toByte(5) - SizeUnit.MEGABYTE.toByte(4)
            rsp.localDiskStatus = ReplicationDiskStatus.UpToDate.toString()
            rsp.localNetworkStatus = ReplicationNetworkStatus.Connected.toString()
            rsp.localRole = ReplicationRole.Secondary.toString()
            rsp.remoteDiskStatus = ReplicationDiskStatus.UpToDate.toString()
            rsp.remoteNetworkStatus = ReplicationNetworkStatus.Connected.toString()
            rsp.remoteRole = ReplicationRole.Secondary.toString()
            rsp.resourceUuid = cmd.volumeUuid
            rsp.actualSize = SizeUnit.MEGABYTE.toByte(4)

            return rsp
        }

        handle(MiniStorageKvmCommands.CHECK_BITS_PATH){
            def rsp = new CheckBitsRsp()
            // Every bits check reports the bits as existing, with the storage entirely free.
            rsp.existing = true
            rsp.totalCapacity = CAPACITY
            rsp.availableCapacity = CAPACITY
            return rsp
        }

        handle(MiniStorageKvmCommands.DELETE_BITS_PATH) {HttpEntity<String> e ->
            JSONObjectUtil.toObject(e.body, DeleteBitsCmd.class)

            // Delete returns an AgentRsp with no capacity fields set.
            return new AgentRsp()
        }

        // Flushing the cache ignores the request and returns a default FlushCacheRsp.
        handle(MiniStorageKvmCommands.FLUSH_CACHE) {HttpEntity<String> e ->
            return new FlushCacheRsp()
        }

        // The requested size is echoed back as the new size, so any resize is accepted, and no
        // capacity fields are set in the reply.
        handle(MiniStorageKvmCommands.RESIZE_VOLUME_PATH) { HttpEntity<String> e ->
            def cmd = JSONObjectUtil.toObject(e.body, ResizeVolumeCmd.class)

            def rsp = new ResizeVolumeRsp()
            rsp.size = cmd.size

            return rsp
        }
    }
}
