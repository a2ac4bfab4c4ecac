/* Stand-in for xUtils3's RequestParams (not served here): the URL and its parameters in order. */
package org.xutils.http;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestParams {
    private final String uri;
    private final List<Map.Entry<String, Object>> params = new ArrayList<>();

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public List<Map.Entry<String, Object>> getParams() {
        return params;
    }

    public void addBodyParameter(String name, Object value) {
        params.add(new AbstractMap.SimpleEntry<>(name, value));
    }

    /**
     * Adds to the same list as body parameters; get() sends every entry as a query parameter,
     * post() as body.
     */
    public void addParameter(String name, Object value) {
        addBodyParameter(name, value);
    }
}
