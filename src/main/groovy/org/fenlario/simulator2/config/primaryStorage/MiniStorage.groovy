package org.fenlario.simulator2.config.primaryStorage

// One row of the simulated mini storage table, keyed by the primary storage url in path.
class MiniStorage {
    String path
    String miniStorageType
    long totalCapacity
    long availableCapacity
}
