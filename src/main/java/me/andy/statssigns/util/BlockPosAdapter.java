/*
 * Lets Gson write a class_2338 as a JSON object whose integer properties x, y and z come from
 * method_10263, method_10264 and method_10260, and rebuilds a new class_2338 from those same three
 * keys.
 */
package me.andy.statssigns.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import net.minecraft.class_2338;

public class BlockPosAdapter implements JsonSerializer<class_2338>, JsonDeserializer<class_2338> {

    @Override
    public JsonElement serialize(class_2338 pos, Type type, JsonSerializationContext context) {
        JsonObject json = new JsonObject();
        json.addProperty("x", pos.method_10263());
        json.addProperty("y", pos.method_10264());
        json.addProperty("z", pos.method_10260());
        return json;
    }

    @Override
    public class_2338 deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        // A non-object element throws in getAsJsonObject, and a missing key makes get return null
        // so getAsInt throws a NullPointerException; {"x":1,"y":64,"z":-3} becomes new
        // class_2338(1, 64, -3).
        JsonObject object = json.getAsJsonObject();
        return new class_2338(object.get("x").getAsInt(), object.get("y").getAsInt(), object.get("z").getAsInt());
    }
}
