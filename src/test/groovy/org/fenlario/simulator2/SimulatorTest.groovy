/*
 * Starts one simulator for the whole class against a temporary SQLite database seeded with four
 * volumes. It then posts JSON bodies to each agent's paths over real HTTP and checks the decoded
 * replies. The database URL goes through the simulator.db.url system property, which Q reads on
 * every query, so it is set before the server starts. Every test shares the one server, and the
 * CDP tests rely on the seeded rows. post demands a 200 and parses the reply, while send is used
 * directly where another status is expected.
 */
package org.fenlario.simulator2

import groovy.json.JsonSlurper
import org.fenlario.baremetal2.gateway.BareMetal2GatewayConstant
import org.fenlario.baremetal2.instance.BareMetal2InstanceConstant
import org.fenlario.network.ovn.OvnControllerCommands
import org.fenlario.storage.cdp.CdpBackupKvmCommands
import org.fenlario.storage.cdp.CdpBackupServerCommands
import org.fenlario.storage.cdp.CdpBackupStorageGlobalProperty
import org.fenlario.storage.primary.ministorage.ImageStoreBackupStorageKvmDownloader
import org.fenlario.storage.primary.ministorage.MiniStorageKvmCommands
import org.fenlario.zdfs.ZdfsBase
import org.fenlario.zdfs.ZdfsGlobalProperty
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test

import java.lang.reflect.Modifier
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.nio.file.Files
import java.sql.DriverManager

import static org.junit.jupiter.api.Assertions.assertEquals

class SimulatorTest {
    /**
     * This is 10 TiB, 10995116277760 bytes, which the mini storage replies are expected to report
     * as total and available capacity.
     */
    static final long CAPACITY = 10L * 1024 * 1024 * 1024 * 1024

    @BeforeAll
    static void start() {
        String url = "jdbc:sqlite:" + Files.createTempFile("simulator", ".db")
        System.setProperty("simulator.db.url", url)
        DriverManager.getConnection(url).withCloseable { conn ->
            conn.createStatement().withCloseable {
                // The schema matches the one Q creates when the table is missing, so Q's
                // create-if-not-exists leaves these rows alone.
                it.execute("create table VolumeVO (uuid varchar(32), vmInstanceUuid varchar(32), isShareable boolean)")
                // Volumes a and b are vm1's non-shareable volumes, s is vm1's shareable one and o
                // belongs to vm2. The CDP tests expect only a and b back for vm1.
                it.execute("insert into VolumeVO values ('a', 'vm1', 0), ('b', 'vm1', 0), ('s', 'vm1', 1), ('o', 'vm2', 0)")
            }
        }
        // main returns once the server is listening, because HttpServer serves on its own threads.
        // The server is never stopped, so port 8989 must be free when the class runs.
        Simulator.main()
    }

    static HttpResponse<String> send(String path, String body) {
        def request = HttpRequest.newBuilder(URI.create("http://localhost:${SimulatorGlobalProperty.SIMULATOR_AGENT_PORT}${path}"))
                .POST(HttpRequest.BodyPublishers.ofString(body)).build()
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString())
    }

    static Map post(String path, String body = "{}") {
        def rsp = send(path, body)
        // Passing the body as the message means a 404 or 500 reply shows its text when the
        // assertion fails.
        assertEquals(200, rsp.statusCode(), rsp.body())
        // JsonSlurper yields Integer for numbers within int range and Long above it. That is why
        // small expectations below are int literals and capacities are long.
        return new JsonSlurper().parseText(rsp.body()) as Map
    }

    @Test
    void bareMetalAnswersEveryPathAndTheConsoleProxy() {
        // This collects the values of the static String fields of both constant classes. The
        // synthetic fields Groovy adds are skipped, and each value is read through the class by
        // name. The two classes declare 10 and 9 such paths, so the count is 19.
        def paths = [BareMetal2GatewayConstant, BareMetal2InstanceConstant].collectMany { c ->
            c.declaredFields.findAll { Modifier.isStatic(it.modifiers) && it.type == String && !it.synthetic }.collect { f -> c."${f.name}" }
        }
        assertEquals(19, paths.size())
        // Each path only needs to answer 200 to the default body "{}".
        paths.each { post(it) }
        def rsp = post(BareMetal2GatewayConstant.CREATE_CONSOLE_PROXY_FOR_INSTANCE_PATH)
        // The whole reply must be exactly these two fields.
        assertEquals([scheme: "vnc", port: 5900], rsp)
    }

    @Test
    void cdpControlPaths() {
        // The CDP settings must name the simulator's port when the test runs.
        assertEquals(SimulatorGlobalProperty.SIMULATOR_AGENT_PORT, CdpBackupStorageGlobalProperty.AGENT_PORT)
        assertEquals(true, post(CdpBackupKvmCommands.REST_API_TAKE_VOLUME_MIRROR_PATH).success)
        assertEquals(true, post(CdpBackupKvmCommands.REST_API_STOP_VOLUME_MIRROR_PATH).success)
        [CdpBackupServerCommands.REST_API_PREPARE_CDP_PATH, CdpBackupServerCommands.REST_API_STOP_CDP_PATH,
         CdpBackupServerCommands.REST_API_DESTROY_CDP_PATH, CdpBackupServerCommands.REST_API_DEL_CDP_DATA_PATH,
         CdpBackupServerCommands.REST_API_RUN_CDP_TASK_WITH_POLICY_PATH, CdpBackupServerCommands.REST_API_UNEXPORT_RECOVERY_POINTS_PATH,
         CdpBackupServerCommands.REST_API_PROTECT_RECOVERY_POINTS_PATH, CdpBackupServerCommands.REST_API_UNPROTECT_RECOVERY_POINTS_PATH].each { post(it) }
        def usage = post(CdpBackupServerCommands.REST_API_GET_CDP_STORAGE_USAGE_PATH)
        assertEquals("running", usage.cdpStatus)
        // The usage is an exact fixed figure, so any other number fails the test.
        assertEquals(171727972, usage.storageUsage)
    }

    @Test
    void cdpExportTakesOnlyTheVmsNonShareableVolumes() {
        def rsp = post(CdpBackupServerCommands.REST_API_EXPORT_RECOVERY_POINTS_PATH, '{"vmUuid":"vm1"}')
        assertEquals(1122, rsp.nbdPort)
        // Each volume uuid maps to uuid plus "expt". Shareable s and vm2's o are left out.
        assertEquals([a: "aexpt", b: "bexpt"], rsp.nbdVols)
        // 1073741824 is 1 GiB, reported for each exported volume.
        assertEquals([a: 1073741824, b: 1073741824], rsp.nbdSizes)
        assertEquals([a: "aexpt", b: "bexpt"], post(CdpBackupServerCommands.REST_API_ADD_VOLUMES_TO_NBD_SERVER_PATH, '{"vmUuid":"vm1"}').nbdVols)
    }

    @Test
    void cdpDeleteFromNbdLeavesOutTheNamedVolumes() {
        def path = CdpBackupServerCommands.REST_API_DELETE_VOLUMES_FROM_NBD_SERVER_PATH
        // Naming a and o removes a. Naming o changes nothing, since o is not vm1's, which leaves
        // only b.
        assertEquals([b: "bexpt"], post(path, '{"vmUuid":"vm1","volumes":[{"uuid":"a"},{"uuid":"o"}]}').nbdVols)
        // With no volumes list, nothing is removed.
        assertEquals([a: "aexpt", b: "bexpt"], post(path, '{"vmUuid":"vm1"}').nbdVols)
    }

    @Test
    void miniStorageCapacities() {
        // 10995116277760 − 8388608 − 5368709120 = 10989739180032, which is 10 TiB less 8 MiB and 5
        // GiB.
        long used = CAPACITY - 8L * 1024 * 1024 - 5L * 1024 * 1024 * 1024
        assertEquals(CAPACITY, post(MiniStorageKvmCommands.CONNECT_PATH).availableCapacity)
        assertEquals(CAPACITY, post(MiniStorageKvmCommands.CHECK_DISKS_PATH).totalCapacity)
        def rsp = post(MiniStorageKvmCommands.CREATE_EMPTY_VOLUME_PATH, '{"resourceUuid":"r","size":1024}')
        // The later expectations do not include these 1024 bytes. The test therefore expects each
        // reply to be computed afresh, with no running balance across calls.
        assertEquals(CAPACITY - 1024, rsp.availableCapacity)
        assertEquals("r", rsp.resourceUuid)
        // Expected here is 10 TiB less 4 MiB and 5 GiB, which is 4 MiB more than used.
        assertEquals(used + 4L * 1024 * 1024, post(ImageStoreBackupStorageKvmDownloader.DOWNLOAD_BIT_PATH).availableCapacity)
        assertEquals(used, post(MiniStorageKvmCommands.CREATE_VOLUME_FROM_CACHE_PATH, '{"resourceUuid":"c"}').availableCapacity)
        def size = post(MiniStorageKvmCommands.GET_VOLUME_SIZE_PATH, '{"volumeUuid":"v"}')
        // 20 GiB is 21474836480 bytes, and resourceUuid echoes the requested volumeUuid.
        assertEquals([20L * 1024 * 1024 * 1024, "v"], [size.size, size.resourceUuid])
        assertEquals(true, post(MiniStorageKvmCommands.CHECK_BITS_PATH).existing)
        // An empty map means the reply had no non-null fields, since Gson leaves out null fields
        // by default.
        assertEquals([:], post(MiniStorageKvmCommands.DELETE_BITS_PATH))
        assertEquals([:], post(MiniStorageKvmCommands.FLUSH_CACHE))
        assertEquals(2048, post(MiniStorageKvmCommands.RESIZE_VOLUME_PATH, '{"size":2048}').size)
    }

    @Test
    void miniStorageChangeActiveRole() {
        def path = MiniStorageKvmCommands.CHANGE_VOLUME_ACTIVE_PATH
        def primary = post(path, '{"installPath":"mini://ps/vol1/data","role":"Primary"}')
        assertEquals("Primary", primary.localRole)
        assertEquals("vol1", primary.resourceUuid)
        // Lowercase "primary" does not give Primary, so only the exact spelling "Primary" is
        // expected to set that role.
        assertEquals("Secondary", post(path, '{"installPath":"mini://ps/vol1/data","role":"primary"}').localRole)
    }

    @Test
    void ovnPaths() {
        [OvnControllerCommands.OVN_PING_PATH, OvnControllerCommands.OVN_NETWORKS_PATH, OvnControllerCommands.OVN_VM_NICS_PATH].each {
            assertEquals([:], post(it))
        }
    }

    @Test
    void zdfsPingAnswersTheConfig() {
        assertEquals(SimulatorGlobalProperty.SIMULATOR_AGENT_PORT, ZdfsGlobalProperty.AGENT_PORT)
        // The two constants join into /zdfs/v1/ping.
        def config = post(ZdfsBase.API_VERSION + ZdfsBase.PING).config
        assertEquals("1.0", config.version)
        assertEquals(":8866", config.http.address)
        assertEquals("0.0.0.0:9567", config.metrics.address)
        assertEquals("redis", config.storage.driver.metadata.type)
    }

    @Test
    void unregisteredPathIs404() {
        // send is used directly because post would fail on any status other than 200.
        assertEquals(404, send("/no/such/path", "{}").statusCode())
    }
}
