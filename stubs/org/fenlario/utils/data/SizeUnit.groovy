// Stand-in for the management server's size unit: 1024-based byte counts.
package org.fenlario.utils.data

enum SizeUnit {
    MEGABYTE(1024L * 1024),
    GIGABYTE(1024L * 1024 * 1024),
    TERABYTE(1024L * 1024 * 1024 * 1024)

    private final long bytes

    SizeUnit(long bytes) {
        this.bytes = bytes
    }

    long toByte(long n) {
        return n * bytes
    }
}
