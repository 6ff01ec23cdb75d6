/*
 * Decodes a response body with a Gson TypeAdapter after rewriting empty-string "result" values to
 * null.
 */
package com.dordarix.bycar.common.net.rx;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.StringReader;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Converts the response body into {@code T}.
 */
public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // Reads the whole body into memory so it can be patched as text before parsing.
        String jsonString = value.string();

        // An empty "result" is read as null, wherever it stands
        if (jsonString.contains("\"result\":\"\"")) {
            jsonString = jsonString.replace("\"result\":\"\"", "\"result\":null");
        }

        JsonReader jsonReader = gson.newJsonReader(new StringReader(jsonString));
        // Lenient mode accepts slightly malformed JSON rather than failing.
        jsonReader.setLenient(true);
        try {
            return adapter.read(jsonReader);
        } finally {
            // Closes the body even when parsing throws.
            value.close();
        }
    }
}
