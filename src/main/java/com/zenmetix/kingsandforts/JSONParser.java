package com.zenmetix.kingsandforts;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Fetches a web-service URL and parses its body as a JSON object. Its callers catch any failure.
 */
public class JSONParser {
    public JSONObject getJSONFromUrl(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }
}
