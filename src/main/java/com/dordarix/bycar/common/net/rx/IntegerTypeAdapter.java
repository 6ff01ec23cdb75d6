/*
 * Gson adapter for int and Integer that reads an empty JSON string as 0 and writes numbers
 * unchanged.
 */
package com.dordarix.bycar.common.net.rx;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class IntegerTypeAdapter implements JsonDeserializer<Integer>, JsonSerializer<Integer> {

    @Override
    public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return deserializeInt(json, typeOfT, context);
    }

    @Override
    public JsonElement serialize(Integer src, Type typeOfSrc, JsonSerializationContext context) {
        return serializeInt(src, typeOfSrc, context);
    }

    public Integer deserializeInt(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // "" becomes 0, while "12" or 12 becomes 12 through getAsInt. Other non-numeric text fails
        // inside getAsInt.
        return json.getAsString().equals("") ? 0 : json.getAsInt();
    }

    public JsonElement serializeInt(Integer src, Type typeOfSrc, JsonSerializationContext context) {
        // Writes the value back as a plain JSON number.
        return new JsonPrimitive(src);
    }
}
