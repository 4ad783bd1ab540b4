/*
 * Base of every simulated agent: an agent registers one closure per command path on the
 * simulator that built it, and the simulator calls it with the request entity.
 */
package org.fenlario.simulator2.agents

import org.fenlario.simulator2.Simulator

abstract class Agent {
    Simulator simulator

    Agent(Simulator simulator) {
        this.simulator = simulator
    }

    abstract void setupAgentHandler()

    void handle(String path, Closure c) {
        simulator.handlers[path] = c
    }
}
