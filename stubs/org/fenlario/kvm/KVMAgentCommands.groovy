// Stand-in for the management server's KVM agent commands.
package org.fenlario.kvm

class KVMAgentCommands {
    static class AgentResponse {
    }
}
