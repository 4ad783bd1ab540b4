// Stand-in for the management server's query builder: runs
// "select <column> from <VO's simple name> where <column> = ? and ..." on the SQLite database
// named by the system property simulator.db.url (default jdbc:sqlite:simulator.db).
package org.fenlario.core.db

import java.sql.Connection
import java.sql.DriverManager

class Q {
    private static final Map<String, String> TABLES = [
            VolumeVO: "create table if not exists VolumeVO (uuid varchar(32), vmInstanceUuid varchar(32), isShareable boolean)"
    ]

    private final Class voClass
    private final List<List> conditions = []
    private String column

    private Q(Class voClass) {
        this.voClass = voClass
    }

    static Q New(Class voClass) {
        return new Q(voClass)
    }

    Q eq(String column, Object value) {
        conditions.add([column, value])
        return this
    }

    Q select(String column) {
        this.column = column
        return this
    }

    List listValues() {
        String table = voClass.simpleName
        String sql = "select ${column} from ${table}" +
                (conditions ? " where " + conditions.collect { "${it[0]} = ?" }.join(" and ") : "")
        Connection conn = DriverManager.getConnection(System.getProperty("simulator.db.url", "jdbc:sqlite:simulator.db"))
        conn.withCloseable {
            if (TABLES[table]) {
                conn.createStatement().withCloseable { it.execute(TABLES[table]) }
            }
            return conn.prepareStatement(sql).withCloseable { st ->
                conditions.eachWithIndex { c, i -> st.setObject(i + 1, c[1]) }
                def values = []
                def rs = st.executeQuery()
                while (rs.next()) {
                    values.add(rs.getObject(1))
                }
                return values
            }
        }
    }
}
