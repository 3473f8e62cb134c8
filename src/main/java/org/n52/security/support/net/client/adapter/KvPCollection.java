/*
 * Stores a sorted multimap from names, compared case-insensitively, to ordered string values, used
 * for HTTP headers and parameters. set and setAll replace a name's values, while add and both
 * addAll overloads append. Readers get the first value or "" and never null.
 */
package org.n52.security.support.net.client.adapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class KvPCollection {
    private Map<String, List<String>> m_kvps;

    public KvPCollection() {
        // "Content-Type" and "content-type" share one value list.
        m_kvps = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
    }

    public KvPCollection set(String name, String value) {
        List<String> vals = values(name);
        vals.clear();
        vals.add(value);

        return this;
    }

    public KvPCollection setAll(Map<String, ? extends Object> kvps) {
        // An Iterable value replaces the key's list with one string per element; any other value
        // becomes a single String.valueOf string, so null is stored as "null".
        for(String key : kvps.keySet()) {
            Object value = kvps.get(key);

            if(value instanceof Iterable<?>) {
                values(key).clear();
                for(Object val : (Iterable<?>)value) {
                    add(key, String.valueOf(val));
                }
            } else {
                set(key, String.valueOf(value));
            }
        }

        return this;
    }

    public KvPCollection add(String name, String value) {
        // Null values are stored as "", so readers never see null.
        if(value == null) {
            value = "";
        }

        values(name).add(value);

        return this;
    }

    // entries alternate: key, value, key, value, ...
    public KvPCollection addAll(Iterable<String> kvps) {
        Iterator<String> kvpIt = kvps.iterator();
        // Takes two elements per round; an odd count makes the second next() throw
        // NoSuchElementException.
        while(kvpIt.hasNext()) {
            add(kvpIt.next(), kvpIt.next());
        }

        return this;
    }

    public KvPCollection addAll(Map<String, ? extends Object> kvps) {
        for(String key : kvps.keySet()) {
            Object value = kvps.get(key);

            if(value instanceof Iterable<?>) {
                for(Object val : (Iterable<?>)value) {
                    add(key, String.valueOf(val));
                }
            } else {
                add(key, String.valueOf(value));
            }
        }

        return this;
    }

    @Override
    public KvPCollection clone() {
        // Rebuilding through addAll gives the copy its own value lists, so changes to either
        // collection leave the other untouched.
        return new KvPCollection().addAll(asMap());
    }

    /**
     * A key whose list was emptied, e.g. by setAll with an empty Iterable, still counts, so this
     * can be false while no values exist.
     */
    public boolean isEmtpy() {
        return m_kvps.isEmpty();
    }

    public Iterable<String> keys() {
        return asMap().keySet();
    }

    public String getValue(String name) {
        Iterator<String> values = getValues(name).iterator();
        // Returns the first value, or "" when the name is absent; callers test that with
        // isEmpty().
        return values.hasNext() ? values.next() : "";
    }

    public Iterable<String> getValues(String name) {
        // A null name is looked up as "null", matching how values() stores it.
        name = String.valueOf(name);

        List<String> values = m_kvps.get(name);
        return values == null ? Collections.<String>emptyList() : values;
    }

    public Map<String, Iterable<String>> asMap() {
        // The view is read-only but live: later changes to this collection show through it.
        return Collections.<String, Iterable<String>>unmodifiableMap(m_kvps);
    }

    private List<String> values(String name) {
        name = String.valueOf(name);

        List<String> values = m_kvps.get(name);
        if(values == null) {
            values = new ArrayList<String>();

            m_kvps.put(name, values);
        }

        return values;
    }
}
