// Stand-in for App Inventor's runtime, which loads the extension and no registry serves.
package com.google.appinventor.components.runtime.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

public class YailList {
    private final List<Object> items;

    private YailList(List<Object> items) {
        this.items = items;
    }

    /** Makes a list of the given items; an item may itself be a YailList. */
    public static YailList makeList(Object... items) {
        return new YailList(new ArrayList<Object>(Arrays.asList(items)));
    }

    public int size() {
        return items.size();
    }

    public String getString(int index) {
        return String.valueOf(items.get(index));
    }

    /** The list as a JSON array, nested lists as nested arrays. */
    public String toJSONString() {
        return toJSONArray().toString();
    }

    private JSONArray toJSONArray() {
        JSONArray array = new JSONArray();
        for (Object item : items) {
            array.put(item instanceof YailList ? ((YailList) item).toJSONArray() : item);
        }
        return array;
    }
}
