/*
 * Lets Gson store a class_2960 as a single JSON string: serialize writes its toString form and
 * deserialize parses that string back with class_2960.method_12829.
 */
package me.andy.statssigns.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import net.minecraft.class_2960;

public class IdentifierAdapter implements JsonSerializer<class_2960>, JsonDeserializer<class_2960> {

    @Override
    public JsonElement serialize(class_2960 id, Type type, JsonSerializationContext context) {
        return new JsonPrimitive(id.toString());
    }

    @Override
    public class_2960 deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        class_2960 id = class_2960.method_12829(json.getAsString());
        // A null from method_12829 becomes a JsonParseException quoting the text, so rejected
        // input fails the Gson read instead of leaving a null value.
        if (id == null) throw new JsonParseException("Invalid identifier: " + json.getAsString());
        return id;
    }
}
