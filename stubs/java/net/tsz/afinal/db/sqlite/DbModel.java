// Replacement for afinal's DbModel, written for this app: one row of a raw SQL query,
// kept as a column name to value map.
package net.tsz.afinal.db.sqlite;

import java.util.HashMap;
import java.util.Map;

public class DbModel {
    private final Map<String, Object> values;

    public DbModel(Map<String, Object> values) {
        this.values = new HashMap<String, Object>(values);
    }

    /** The value of the named column (String, Long, Double, byte[] or null). */
    public Object get(String column) {
        return values.get(column);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
