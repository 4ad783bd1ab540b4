package org.fenlario.simulator2

import groovy.json.JsonSlurper
import org.fenlario.zdfs.ZdfsBase
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test

import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.nio.file.Files

import static org.junit.jupiter.api.Assertions.assertEquals

class SimulatorTest {
    @BeforeAll
    static void start() {
        System.setProperty("simulator.db.url", "jdbc:sqlite:" + Files.createTempFile("simulator", ".db"))
        Simulator.main()
    }

    static HttpResponse<String> send(String path, String body) {
        def request = HttpRequest.newBuilder(URI.create("http://localhost:${SimulatorGlobalProperty.SIMULATOR_AGENT_PORT}${path}"))
                .POST(HttpRequest.BodyPublishers.ofString(body)).build()
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString())
    }

    static Map post(String path, String body = "{}") {
        def rsp = send(path, body)
        assertEquals(200, rsp.statusCode(), rsp.body())
        return new JsonSlurper().parseText(rsp.body()) as Map
    }

    @Test
    void zdfsPingAnswersTheConfig() {
        assertEquals("1.0", post(ZdfsBase.API_VERSION + ZdfsBase.PING).config.version)
    }

    @Test
    void unregisteredPathIs404() {
        assertEquals(404, send("/no/such/path", "{}").statusCode())
    }
}
