// Stand-in for the management server's ZDFS configuration.
package org.fenlario.zdfs

import groovy.transform.TupleConstructor

class ZdfsConfig {
    String version
    Storage storage
    Http http
    Metrics metrics

    @TupleConstructor
    static class Storage {
        String root
        Driver driver
        Backend backend

        @TupleConstructor
        static class Driver {
            String name
            String type
            Metadata metadata
            String ttl

            @TupleConstructor
            static class Metadata {
                String type
                String address
                String masterName
            }
        }
    }

    @TupleConstructor
    static class Backend {
        String type
        String address
        String username
        String password
    }

    @TupleConstructor
    static class Http {
        String address
    }

    @TupleConstructor
    static class Metrics {
        String address
    }
}
