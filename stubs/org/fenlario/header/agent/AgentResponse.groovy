// Stand-in for the management server's agent response.
package org.fenlario.header.agent

class AgentResponse {
    boolean success
}
