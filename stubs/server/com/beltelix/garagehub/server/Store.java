// Stand-in for the GarageHub web server (tests and the start command): its in-memory state,
// seeded from stubs/data/garagehub-data.json. Writes change only this copy.
package com.beltelix.garagehub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Named tables of rows; every row is a JSONObject whose values are strings. */
public class Store {
    public final Map<String, List<JSONObject>> tables = new LinkedHashMap<String, List<JSONObject>>();

    /** Takes every array-valued key of the data file as a table (other keys, e.g. "_comment", are skipped). */
    public Store(JSONObject data) throws JSONException {
        load(data);
    }

    /** Replaces every table with those of the data file. */
    public synchronized void load(JSONObject data) throws JSONException {
        tables.clear();
        JSONArray names = data.names();
        for (int i = 0; names != null && i < names.length(); i++) {
            JSONArray rows = data.optJSONArray(names.getString(i));
            if (rows == null) continue;
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (int j = 0; j < rows.length(); j++) list.add(rows.getJSONObject(j));
            tables.put(names.getString(i), list);
        }
    }

    /** A copy of the table's row list (the rows themselves are live); empty for an unknown table. */
    public synchronized List<JSONObject> rows(String table) {
        return new ArrayList<JSONObject>(table(table));
    }

    /** The first row whose {@code key} equals {@code value}, or null. */
    public synchronized JSONObject find(String table, String key, String value) {
        for (JSONObject row : table(table)) if (row.optString(key).equals(value)) return row;
        return null;
    }

    /** All rows whose {@code key} equals {@code value}, in table order. */
    public synchronized List<JSONObject> filter(String table, String key, String value) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject row : table(table)) if (row.optString(key).equals(value)) out.add(row);
        return out;
    }

    /** Appends the row, first setting {@code idColumn} to one more than the largest numeric id there. */
    public synchronized JSONObject insert(String table, String idColumn, JSONObject row) throws JSONException {
        long max = 0;
        for (JSONObject r : table(table)) {
            try { max = Math.max(max, Long.parseLong(r.optString(idColumn))); } catch (NumberFormatException ignored) { }
        }
        row.put(idColumn, String.valueOf(max + 1));
        table(table).add(row);
        return row;
    }

    private List<JSONObject> table(String name) {
        List<JSONObject> list = tables.get(name);
        if (list == null) tables.put(name, list = new ArrayList<JSONObject>());
        return list;
    }
}
