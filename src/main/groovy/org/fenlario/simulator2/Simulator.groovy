/*
 * Starts the simulated agents and serves the paths they register over HTTP on
 * SIMULATOR_AGENT_PORT. A request body is handed to the path's closure as an HttpEntity<String>;
 * the returned object is answered as JSON.
 */
package org.fenlario.simulator2

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.fenlario.simulator2.agents.Baremetal2Agent
import org.fenlario.simulator2.agents.CdpBackupStorageAgent
import org.fenlario.simulator2.agents.MiniStorageAgent
import org.fenlario.simulator2.agents.OvnControllerAgent
import org.fenlario.simulator2.agents.ZdfsAgent
import org.fenlario.utils.gson.JSONObjectUtil
import org.springframework.http.HttpEntity

import java.nio.charset.StandardCharsets

class Simulator {
    /**
     * Keys are exact request paths: no prefix matching, and query strings play no part. Agents
     * fill the map through Agent.handle, and a later registration of the same path replaces the
     * earlier closure.
     */
    Map<String, Closure> handlers = [:]

    static void main(String[] args) {
        new Simulator().start()
    }

    void start() {
        // Every agent registers its handlers before the server is created, so no request can reach
        // serve while the map is still being filled.
        [new Baremetal2Agent(this), new CdpBackupStorageAgent(this), new MiniStorageAgent(this),
         new OvnControllerAgent(this), new ZdfsAgent(this)].each { it.setupAgentHandler() }

        def server = HttpServer.create(new InetSocketAddress(SimulatorGlobalProperty.SIMULATOR_AGENT_PORT), 0)
        // The root context catches every path, so a request reaches serve whatever its path or
        // HTTP method, and routing happens there by exact lookup.
        server.createContext("/") { HttpExchange ex -> serve(ex) }
        server.start()
        println("simulator listening on port ${SimulatorGlobalProperty.SIMULATOR_AGENT_PORT}")
    }

    private void serve(HttpExchange ex) {
        Closure c = handlers[ex.requestURI.path]
        int status = 200
        String reply
        if (c == null) {
            status = 404
            reply = "no handler for ${ex.requestURI.path}"
        } else {
            try {
                // The body is read as UTF-8 text and wrapped, and the closure's result is turned
                // into the JSON reply.
                reply = JSONObjectUtil.toJsonString(c.call(new HttpEntity<String>(ex.requestBody.getText("UTF-8"))))
            } catch (Throwable t) {
                // Any Throwable from reading, the closure or serializing becomes a 500 with the
                // message as plain text. String.valueOf turns a null message into "null".
                status = 500
                reply = String.valueOf(t.message)
            }
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8)
        ex.responseHeaders.add("Content-Type", status == 200 ? "application/json" : "text/plain")
        // The length passed is the UTF-8 byte count rather than the character count, so replies
        // with non-ASCII text are framed correctly.
        ex.sendResponseHeaders(status, bytes.length)
        ex.responseBody.withCloseable { it.write(bytes) }
    }
}
